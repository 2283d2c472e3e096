/*
 * Read-only comment data; time is a long and score a string, so callers format the time and parse
 * the score themselves.
 */
package com.zenverex.courier.domin;

/**
 * A customer's comment on an order.
 */
public class CommentBean {

    private int orderId;
    private String headIcon;
    private String userName;
    private long time;
    /**
     * Held as text, not as a number.
     */
    private String score;
    private String content;

    public int getOrderId() {
        return orderId;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getUserName() {
        return userName;
    }

    public long getTime() {
        return time;
    }

    public String getScore() {
        return score;
    }

    public String getContent() {
        return content;
    }
}
