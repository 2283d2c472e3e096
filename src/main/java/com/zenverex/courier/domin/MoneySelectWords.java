package com.zenverex.courier.domin;

/**
 * The keys and their labels of one bill filter.
 */
public class MoneySelectWords {

    private String[] key;
    private String[] value;

    public String[] getKey() {
        return key;
    }

    public String[] getValue() {
        return value;
    }
}
