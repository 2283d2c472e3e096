/*
 * Holds the card's bank name, number, phone and username as strings. No code here assigns them, so
 * each is null until filled from outside the class.
 */
package com.zenverex.courier.domin;

/**
 * The courier's bank card.
 */
public class BankBean {

    private String bankname;
    private String card_no;
    private String phone;
    private String username;

    public String getBankname() {
        return bankname;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }
}
