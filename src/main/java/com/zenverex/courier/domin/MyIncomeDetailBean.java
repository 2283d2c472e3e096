/*
 * Holds one period's pay breakdown as eight text values: the salary parts, subsidyAndReward,
 * other, deduct, the year and month it covers, and a state string. Each setter stores its argument
 * as given, so any parsing of amounts or of the period is left to callers.
 */
package com.zenverex.courier.domin;

/**
 * 服务费基本工资
 */

public class MyIncomeDetailBean {
    private String attendanceSalary;
    private String realPaySalary;
    private String subsidyAndReward;
    private String other;
    private String deduct;
    /**
     * year and month are separate strings rather than one date, so callers combine them to know
     * which period a record covers.
     */
    private String year;
    private String month;
    /**
     * state is free text here; no set of allowed values is enforced.
     */
    private String state;

    public void setAttendanceSalary(String attendanceSalary) {
        this.attendanceSalary = attendanceSalary;
    }

    public void setRealPaySalary(String realPaySalary) {
        this.realPaySalary = realPaySalary;
    }

    public void setSubsidyAndReward(String subsidyAndReward) {
        this.subsidyAndReward = subsidyAndReward;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public void setDeduct(String deduct) {
        this.deduct = deduct;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAttendanceSalary() {
        return attendanceSalary;
    }

    public String getRealPaySalary() {
        return realPaySalary;
    }

    public String getSubsidyAndReward() {
        return subsidyAndReward;
    }

    public String getOther() {
        return other;
    }

    public String getDeduct() {
        return deduct;
    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getState() {
        return state;
    }
}
