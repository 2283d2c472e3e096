package com.zenverex.courier.activity;

/**
 * A bank branch address in the branch picker.
 */
public class BankAddressSearch {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
