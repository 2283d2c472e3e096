package com.zenverex.courier.domin;

/**
 * A training item with its link.
 */
public class TrainingBean {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
