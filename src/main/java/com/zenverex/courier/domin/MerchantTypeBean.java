/*
 * An idStr and name pair, both strings, with getters only.
 */
package com.zenverex.courier.domin;

/**
 * A merchant type.
 */
public class MerchantTypeBean {

    private String idStr;
    private String name;

    public String getIdStr() {
        return idStr;
    }

    public String getName() {
        return name;
    }
}
