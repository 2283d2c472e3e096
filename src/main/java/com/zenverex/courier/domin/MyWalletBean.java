/*
 * Wallet figures as three text values, balance, withdrawal and deduct, each stored and returned
 * unchanged; nothing ties balance to the other two.
 */
package com.zenverex.courier.domin;

/**
 * 我的钱包bean
 */

public class MyWalletBean {
    private String balance;
    private String withdrawal;
    private String deduct;

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setDeduct(String deduct) {
        this.deduct = deduct;
    }

    public void setWithdrawal(String withdrawal) {
        this.withdrawal = withdrawal;
    }

    public String getBalance() {
        return balance;
    }

    public String getDeduct() {
        return deduct;
    }

    public String getWithdrawal() {
        return withdrawal;
    }
}
