package com.zenverex.courier.domin;

import java.util.List;

/**
 * One day of the month tips with its clock records.
 */
public class AttendanceTipBean {

    private String date;
    private List<AttendanceRecordBean> attendanceList;

    public String getDate() {
        return date;
    }

    public List<AttendanceRecordBean> getAttendanceList() {
        return attendanceList;
    }
}
