/*
 * Read-only holder of a month's salary summary: the salary and the lowest daily work hours as
 * text, plus a list of MyAttendanceMoneyListBean records.
 */
package com.zenverex.courier.domin;

import java.util.List;

/**
 * The attendance salary of a month.
 */
public class MyAttendanceMoneyBean {

    private String attendanceSalary;
    private String lowestWorkhoursPerday;
    /**
     * Can be null, since nothing in this class assigns it.
     */
    private List<MyAttendanceMoneyListBean> attendanceSalaryRecord;

    public String getAttendanceSalary() {
        return attendanceSalary;
    }

    public String getLowestWorkhoursPerday() {
        return lowestWorkhoursPerday;
    }

    public List<MyAttendanceMoneyListBean> getAttendanceSalaryRecord() {
        return attendanceSalaryRecord;
    }
}
