/*
 * Read-only feedback entry: id, parent type name, state code, creation time and template view id.
 * The numbers are ints and the time is a long, so each is 0 when never set.
 */
package com.zenverex.courier.domin;

/**
 * One feedback in the feedback history list.
 */
public class Feedback1Bean {

    private int feedbackId;
    private String parentTypeName;
    private int feedbackState;
    private long ctime;
    private int templateViewId;

    public int getFeedbackId() {
        return feedbackId;
    }

    public String getParentTypeName() {
        return parentTypeName;
    }

    public int getFeedbackState() {
        return feedbackState;
    }

    public long getCtime() {
        return ctime;
    }

    public int getTemplateViewId() {
        return templateViewId;
    }
}
