/*
 * An id and title pair, both strings, with getters only.
 */
package com.zenverex.courier.domin;

/**
 * A management description title.
 */
public class ManagementBean {

    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
