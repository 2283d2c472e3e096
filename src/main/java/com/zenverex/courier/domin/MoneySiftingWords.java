/*
 * Read-only holder pairing a group name with one MoneySelectWords of key and label arrays.
 */
package com.zenverex.courier.domin;

/**
 * One bill filter group.
 */
public class MoneySiftingWords {

    private String name;
    private MoneySelectWords type;

    public String getName() {
        return name;
    }

    public MoneySelectWords getType() {
        return type;
    }
}
