/*
 * Read-only customer id, name and address; userId is an int, so it is 0 when never set.
 */
package com.zenverex.courier.domin;

/**
 * A customer in the courier's customer list.
 */
public class ClientTypeBean {

    private int userId;
    private String userName;
    private String address;

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAddress() {
        return address;
    }
}
