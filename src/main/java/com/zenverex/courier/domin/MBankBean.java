package com.zenverex.courier.domin;

/**
 * A bank branch found by city and keyword.
 */
public class MBankBean {

    private String bankName;

    public String getBankName() {
        return bankName;
    }
}
