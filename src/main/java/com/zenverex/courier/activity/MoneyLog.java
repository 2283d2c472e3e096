/*
 * Keeps one bill line's icon, title, remark, creation time and income as strings, with getters but
 * no setters; amounts and times are not parsed here.
 */
package com.zenverex.courier.activity;

/**
 * One line of the bill log.
 */
public class MoneyLog {

    private String icon;
    private String title;
    private String remark;
    private String createTime;
    private String income;

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getIncome() {
        return income;
    }
}
