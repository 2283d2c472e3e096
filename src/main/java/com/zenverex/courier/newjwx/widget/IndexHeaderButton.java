package com.zenverex.courier.newjwx.widget;

/**
 * One advertisement of the management desk's top banner: image, link, title and the ids it
 * refers to.
 */
public class IndexHeaderButton {
    private String pic;
    private String url;
    private String name;
    private long firstItemTypeId;
    private int refId;
    private long industryId;

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFirstItemTypeId(long firstItemTypeId) {
        this.firstItemTypeId = firstItemTypeId;
    }

    public void setRefId(int refId) {
        this.refId = refId;
    }

    public void setIndustryId(long industryId) {
        this.industryId = industryId;
    }
}
