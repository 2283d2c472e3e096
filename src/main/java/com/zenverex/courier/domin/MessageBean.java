package com.zenverex.courier.domin;

/**
 * The unread message count.
 */
public class MessageBean {

    private String countUnread;

    public String getCountUnread() {
        return countUnread;
    }
}
