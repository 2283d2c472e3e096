/*
 * Carries six text figures for a summary view: totalRank and totalOrders next to the my-prefixed
 * values myRank, myIncome, myOrders and myTrans. Each setter stores its argument unchanged and the
 * matching getter returns it.
 */
package com.zenverex.courier.domin;

/**
 * 我的概要类bean（myDetail）
 */

public class MyDetailBean {
    /**
     * Every field starts as null and stays null until its setter runs; nothing here converts these
     * values to numbers or checks one against another.
     */
    private String totalRank;
    private String myIncome;
    private String myOrders;
    private String myRank;
    private String myTrans;
    private String totalOrders;

    public String getTotalRank() {
        return totalRank;
    }

    public void setTotalRank(String totalRank) {
        this.totalRank = totalRank;
    }

    public String getMyRank() {
        return myRank;
    }

    public void setMyRank(String myRank) {
        this.myRank = myRank;
    }

    public String getMyTrans() {
        return myTrans;
    }

    public void setMyTrans(String myTrans) {
        this.myTrans = myTrans;
    }

    public String getTotalOrders() {
        return totalOrders;
    }

    public void setTotalOrders(String totalOrders) {
        this.totalOrders = totalOrders;
    }

    public String getMyIncome() {
        return myIncome;
    }

    public void setMyIncome(String myIncome) {
        this.myIncome = myIncome;
    }

    public String getMyOrders() {
        return myOrders;
    }

    public void setMyOrders(String myOrders) {
        this.myOrders = myOrders;
    }
}
