/*
 * One leaderboard entry as six text values: courier_id, username, total, total_income, rank and
 * photoUrl. The explicit no-argument constructor is the only constructor, so instances start empty
 * and are filled through the setters.
 */
package com.zenverex.courier.domin;

/**
 * 个人排行榜
 */

public class MyRankBean {
    private String courier_id;
    private String username;
    private String total;
    private String total_income;
    /**
     * rank is text, so ordering entries by it needs parsing first; compared as strings, "10" comes
     * before "2".
     */
    private String rank;
    private String photoUrl;
    public MyRankBean(){}

    public void setCourier_id(String courier_id) {
        this.courier_id = courier_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setTotal_income(String total_income) {
        this.total_income = total_income;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getCourier_id() {
        return courier_id;
    }

    public String getUsername() {
        return username;
    }

    public String getTotal() {
        return total;
    }

    public String getTotal_income() {
        return total_income;
    }

    public String getRank() {
        return rank;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
