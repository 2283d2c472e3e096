/*
 * Read-only pair of an int id and a name.
 */
package com.zenverex.courier.domin;

/**
 * A training video type.
 */
public class TrainVideoTypeBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
