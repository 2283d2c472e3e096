/*
 * Read-only holder of a partner application's account, bank card, identity, contract and region
 * details, in twenty-two String fields with one getter each. Nothing in the class assigns a field,
 * so each getter returns null unless the fields are set from outside.
 */
package com.zenverex.courier.domin;

/**
 * A partner application as the server holds it.
 */
public class OpenPartnerBean {

    /**
     * An amount kept as text, so any sum or comparison needs parsing first, and an empty or
     * malformed value fails there, not here.
     */
    private String accountAmount;
    private String bankId;
    private String bankOfDeposit;
    private String bankcardPhoto;
    private String businessPhone;
    private String cardHolder;
    private String cardNo;
    private String cityCode;
    /**
     * The four contract images sit in four fixed fields rather than a list, so a fifth would need
     * a new field and getter.
     */
    private String contractImgUrl0;
    private String contractImgUrl1;
    private String contractImgUrl2;
    private String contractImgUrl3;
    private String contractNo;
    private String id;
    private String idCard;
    private String idcardPhotoBack;
    private String idcardPhotoFront;
    private String partnerName;
    private String phone;
    /**
     * Region codes are strings, so leading zeros, if present, are kept.
     */
    private String provCode;
    private String realName;
    /**
     * State is not interpreted anywhere in this class.
     */
    private String state;

    public String getAccountAmount() {
        return accountAmount;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankOfDeposit() {
        return bankOfDeposit;
    }

    public String getBankcardPhoto() {
        return bankcardPhoto;
    }

    public String getBusinessPhone() {
        return businessPhone;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCityCode() {
        return cityCode;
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

    public String getId() {
        return id;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getIdcardPhotoBack() {
        return idcardPhotoBack;
    }

    public String getIdcardPhotoFront() {
        return idcardPhotoFront;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvCode() {
        return provCode;
    }

    public String getRealName() {
        return realName;
    }

    public String getState() {
        return state;
    }
}
