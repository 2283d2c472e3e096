/*
 * Serializable read-only record of a visit: user, time, log text, address, image, link, comment
 * and comment time, all as strings.
 */
package com.zenverex.courier.domin;

import java.io.Serializable;

/**
 * A visit record with the owner's comment.
 */
public class VisitingBean implements Serializable {

    private String userName;
    /**
     * Both times, this one and commentTime, stay as text; nothing here parses or orders them.
     */
    private String vistTime;
    private String visitLog;
    private String address;
    private String img;
    private String url;
    /**
     * comment and commentTime are independent fields, so one can be set without the other.
     */
    private String comment;
    private String commentTime;

    public String getUserName() {
        return userName;
    }

    public String getVistTime() {
        return vistTime;
    }

    public String getVisitLog() {
        return visitLog;
    }

    public String getAddress() {
        return address;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getComment() {
        return comment;
    }

    public String getCommentTime() {
        return commentTime;
    }
}
