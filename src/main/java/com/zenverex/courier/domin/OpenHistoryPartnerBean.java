/*
 * Read-only application record with the same fields as OpenHistoryBean, except that the name is
 * held in partner_name.
 */
package com.zenverex.courier.domin;

/**
 * A partner application in the history list.
 */
public class OpenHistoryPartnerBean {

    private String id;
    /**
     * The snake_case name carries over into the getter, getPartner_name, so callers use that exact
     * name.
     */
    private String partner_name;
    private String createTime;
    private String state;
    private String refuseReason;

    public String getId() {
        return id;
    }

    public String getPartner_name() {
        return partner_name;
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
