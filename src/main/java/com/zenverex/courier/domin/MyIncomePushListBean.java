/*
 * One day's deduct record: accountDate, quantity and everydayDeduct, all as text; MyIncomePushBean
 * keeps a list of these, one entry per record.
 */
package com.zenverex.courier.domin;

/**
 * 每日提成记录列表
 */

public class MyIncomePushListBean {
    private String accountDate;
    private String quantity;
    private String everydayDeduct;

    public void setAccountDate(String accountDate) {
        this.accountDate = accountDate;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setEverydayDeduct(String everydayDeduct) {
        this.everydayDeduct = everydayDeduct;
    }

    public String getAccountDate() {
        return accountDate;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getEverydayDeduct() {
        return everydayDeduct;
    }
}
