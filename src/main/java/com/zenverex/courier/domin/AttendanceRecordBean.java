package com.zenverex.courier.domin;

/**
 * One clock-in or clock-out record; type "0" is clock-in, "1" clock-out.
 */
public class AttendanceRecordBean {

    private String type;
    private String address;
    private String createTime;

    public String getType() {
        return type;
    }

    public String getAddress() {
        return address;
    }

    public String getCreateTime() {
        return createTime;
    }
}
