/*
 * Read-only message fields, all strings including read_status; Serializable, so a message can be
 * put in an intent or bundle.
 */
package com.zenverex.courier.domin;

import java.io.Serializable;

/**
 * A system message.
 */
public class Message implements Serializable {

    private String id;
    private String title;
    private String content;
    private String time;
    private String type;
    /**
     * read_status is text, and its getter keeps the underscore as getRead_status.
     */
    private String read_status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getType() {
        return type;
    }

    public String getRead_status() {
        return read_status;
    }
}
