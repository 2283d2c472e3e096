/*
 * Holder of one news item's id, title, title image, ty, creation time and content. Every field
 * except content has a setter, and content can only be read.
 */
package com.zenverex.courier.newjwx.domain;

/**
 * A company news item.
 */
public class JfNewsBean {

    /**
     * A boxed Integer, so getId can return null, and unboxing that into an int throws
     * NullPointerException; ty, a primitive, defaults to 0 instead.
     */
    private Integer id;
    private String title;
    private String titleImgUrl;
    private int ty;
    private String ctime;
    private String content;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleImgUrl() {
        return titleImgUrl;
    }

    public void setTitleImgUrl(String titleImgUrl) {
        this.titleImgUrl = titleImgUrl;
    }

    public int getTy() {
        return ty;
    }

    public void setTy(int ty) {
        this.ty = ty;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getContent() {
        return content;
    }
}
