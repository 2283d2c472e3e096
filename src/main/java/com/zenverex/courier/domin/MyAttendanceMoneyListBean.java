/*
 * Holds one attendance pay row as three text values: a date, the hours worked and the pay for that
 * day, each set and read through plain accessors.
 */
package com.zenverex.courier.domin;

/**
 * 服务费具体信息列表
 */

public class MyAttendanceMoneyListBean {
    /**
     * All three values stay as text; nothing here parses them or checks their format.
     */
    private String attendanceDate;
    private String workingHours;
    private String daySalary;

    public void setAttendanceDate(String attendanceDate) {
        this.attendanceDate = attendanceDate;
    }

    public void setWorkingHours(String workingHours) {
        this.workingHours = workingHours;
    }

    public void setDaySalary(String daySalary) {
        this.daySalary = daySalary;
    }

    public String getAttendanceDate() {
        return attendanceDate;
    }

    public String getWorkingHours() {
        return workingHours;
    }

    public String getDaySalary() {
        return daySalary;
    }
}
