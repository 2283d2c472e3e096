/*
 * Read-only record of one application: id, name, creation time, state and refusal reason, all as
 * strings.
 */
package com.zenverex.courier.domin;

/**
 * A merchant application in the history lists.
 */
public class OpenHistoryBean {

    private String id;
    private String merchantName;
    private String createTime;
    /**
     * State is free text; this class neither checks nor defines its values.
     */
    private String state;
    private String refuseReason;

    public String getId() {
        return id;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getState() {
        return state;
    }

    public String getRefuseReason() {
        return refuseReason;
    }
}
