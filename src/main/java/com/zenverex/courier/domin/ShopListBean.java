package com.zenverex.courier.domin;

/**
 * A building in the courier's delivery scope.
 */
public class ShopListBean {

    private String orgName;
    private String address;

    public String getOrgName() {
        return orgName;
    }

    public String getAddress() {
        return address;
    }
}
