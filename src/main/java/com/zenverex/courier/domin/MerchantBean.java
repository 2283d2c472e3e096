/*
 * Carries every field of one merchant application as a string with a getter only. Nothing in the
 * class sets a field, so each stays null until filled from outside, and callers parse numbers,
 * coordinates and flags themselves.
 */
package com.zenverex.courier.domin;

/**
 * A merchant application as the server holds it.
 */
public class MerchantBean {

    private String accountHolder;
    private String address;
    /**
     * Ten fields ending in ImgUrl, plus the four contract slots, hold image addresses as text.
     */
    private String bankCardFrontImgUrl;
    private String bankCardNo;
    /**
     * cityId and orgName below pair up as in MerchantCityBean, both strings.
     */
    private String bankCity;
    private String bankId;
    private String bankName;
    private String business;
    private String businessLicense;
    private String businessLicenseImgUrl;
    private String businessName;
    private String businessType;
    private String checkoutCounterImgUrl;
    private String cityId;
    /**
     * Snake-case fields such as company_flag keep the underscore in their getter names, for
     * example getCompany_flag.
     */
    private String company_flag;
    /**
     * Four numbered contract image slots, 0 to 3, each read through its own getter rather than as
     * a list.
     */
    private String contractImgUrl0;
    private String contractImgUrl1;
    private String contractImgUrl2;
    private String contractImgUrl3;
    private String contractNo;
    private String courierId;
    private String courierImgUrl;
    /**
     * deduction and deduction_type are separate fields with separate getters; the class does not
     * relate them.
     */
    private String deduction;
    private String deduction_type;
    private String foodServiceLicense;
    private String foodServiceLicenseImgUrl;
    /**
     * groupId and groupName are stored side by side, and nothing here checks that they match.
     */
    private String groupId;
    private String groupName;
    /**
     * Ids such as id, cityId, groupId and courierId are strings here, unlike the int ids of
     * ClientTypeBean and MerchantMapBean.
     */
    private String id;
    private String idCardBackImgUrl;
    private String idCardFrontImgUrl;
    private String idCardNo;
    private String income_date;
    /**
     * Coordinates are strings, unlike the doubles of MerchantMapBean, and must be parsed before
     * use on a map; null or empty text makes Double.parseDouble throw.
     */
    private String latitude;
    private String longitude;
    private String merchantHoldIdCardImgUrl;
    private String merchantImgUrl;
    private String merchantName;
    private String merchantSource;
    private String merchant_nature;
    private String mobile;
    private String orgName;
    private String otherIndustly;
    private String profession_type;
    private String qrcodeLibraryId;
    private String service_phone;
    private String shopIndoorSceneImgUrl;
    private String shopkeeper;
    private String sourceBank;
    private String state;
    private String supportSaleType;

    /**
     * Each getter returns its field as stored, with no trimming or default, so an empty or null
     * value reaches the caller unchanged.
     */
    public String getAccountHolder() {
        return accountHolder;
    }

    public String getAddress() {
        return address;
    }

    public String getBankCardFrontImgUrl() {
        return bankCardFrontImgUrl;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankCity() {
        return bankCity;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBusiness() {
        return business;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public String getBusinessLicenseImgUrl() {
        return businessLicenseImgUrl;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getCheckoutCounterImgUrl() {
        return checkoutCounterImgUrl;
    }

    public String getCityId() {
        return cityId;
    }

    public String getCompany_flag() {
        return company_flag;
    }

    public String getContractImgUrl0() {
        return contractImgUrl0;
    }

    public String getContractImgUrl1() {
        return contractImgUrl1;
    }

    public String getContractImgUrl2() {
        return contractImgUrl2;
    }

    public String getContractImgUrl3() {
        return contractImgUrl3;
    }

    public String getContractNo() {
        return contractNo;
    }

    public String getCourierId() {
        return courierId;
    }

    public String getCourierImgUrl() {
        return courierImgUrl;
    }

    public String getDeduction() {
        return deduction;
    }

    public String getDeduction_type() {
        return deduction_type;
    }

    public String getFoodServiceLicense() {
        return foodServiceLicense;
    }

    public String getFoodServiceLicenseImgUrl() {
        return foodServiceLicenseImgUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getId() {
        return id;
    }

    public String getIdCardBackImgUrl() {
        return idCardBackImgUrl;
    }

    public String getIdCardFrontImgUrl() {
        return idCardFrontImgUrl;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getIncome_date() {
        return income_date;
    }

    /**
     * Returns the latitude text as stored; it has to be parsed before use as a number.
     */
    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getMerchantHoldIdCardImgUrl() {
        return merchantHoldIdCardImgUrl;
    }

    public String getMerchantImgUrl() {
        return merchantImgUrl;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantSource() {
        return merchantSource;
    }

    public String getMerchant_nature() {
        return merchant_nature;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getOtherIndustly() {
        return otherIndustly;
    }

    public String getProfession_type() {
        return profession_type;
    }

    public String getQrcodeLibraryId() {
        return qrcodeLibraryId;
    }

    public String getService_phone() {
        return service_phone;
    }

    public String getShopIndoorSceneImgUrl() {
        return shopIndoorSceneImgUrl;
    }

    public String getShopkeeper() {
        return shopkeeper;
    }

    public String getSourceBank() {
        return sourceBank;
    }

    /**
     * state is text, so compare it with equals rather than ==.
     */
    public String getState() {
        return state;
    }

    public String getSupportSaleType() {
        return supportSaleType;
    }
}
