package com.zenverex.courier.newjwx.domain;

/**
 * A photo slot of the feedback form; img is false for the add button.
 */
public class QuestionBean {

    private boolean img;
    private String url;

    public boolean isImg() {
        return img;
    }

    public void setImg(boolean img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
