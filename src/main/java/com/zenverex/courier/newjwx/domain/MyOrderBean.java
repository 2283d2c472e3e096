/*
 * Read-only order record of a payment id, merchant, warehouse name and address, target user and
 * address, and remark, all as strings.
 */
package com.zenverex.courier.newjwx.domain;

/**
 * A warehouse order.
 */
public class MyOrderBean {

    private String payId;
    private String merchantName;
    private String warehouseName;
    private String warehouseAddress;
    private String targetUser;
    private String targetAddress;
    /**
     * remark can be null or empty, and nothing here substitutes a default.
     */
    private String remark;

    public String getPayId() {
        return payId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getWarehouseName() {
        return warehouseName;
    }

    public String getWarehouseAddress() {
        return warehouseAddress;
    }

    public String getTargetUser() {
        return targetUser;
    }

    public String getTargetAddress() {
        return targetAddress;
    }

    public String getRemark() {
        return remark;
    }
}
