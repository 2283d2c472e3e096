/*
 * Read-only visit time, user name, log text and img, all strings and each null until set from
 * outside the class.
 */
package com.zenverex.courier.domin;

/**
 * One visit to a customer.
 */
public class ClientVisitBean {

    private String visitTime;
    private String userName;
    private String visitLog;
    private String img;

    public String getVisitTime() {
        return visitTime;
    }

    public String getUserName() {
        return userName;
    }

    public String getVisitLog() {
        return visitLog;
    }

    public String getImg() {
        return img;
    }
}
