package com.zenverex.courier.domin;

/**
 * A store bound to the courier.
 */
public class StoreBean {

    private String title;

    public String getTitle() {
        return title;
    }
}
