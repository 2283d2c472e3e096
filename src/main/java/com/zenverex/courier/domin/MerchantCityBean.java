/*
 * A cityId and orgName pair; only cityId has a setter, so orgName cannot be changed from code.
 */
package com.zenverex.courier.domin;

/**
 * A city the company works in.
 */
public class MerchantCityBean {

    private String cityId;
    private String orgName;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getOrgName() {
        return orgName;
    }
}
