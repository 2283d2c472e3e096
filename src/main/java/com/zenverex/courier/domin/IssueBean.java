package com.zenverex.courier.domin;

/**
 * A feedback category; type picks the submit form.
 */
public class IssueBean {

    private int id;
    private String name;
    private int type;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
