/*
 * Read-only pair of a type code and its display name.
 */
package com.zenverex.courier.domin;

/**
 * A shop photo type.
 */
public class ShopTypeBean {

    private String type;
    private String typeName;

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }
}
