/*
 * Read-only record of a community's name and address with the record's creation time, all kept as
 * text.
 */
package com.zenverex.courier.domin;

/**
 * A network development record.
 */
public class ShopHistoryBean {

    private String communityName;
    private String communityAddress;
    private String createTime;

    public String getCommunityName() {
        return communityName;
    }

    public String getCommunityAddress() {
        return communityAddress;
    }

    public String getCreateTime() {
        return createTime;
    }
}
