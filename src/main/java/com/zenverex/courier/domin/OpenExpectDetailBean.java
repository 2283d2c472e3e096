/*
 * Carries one submission as eleven text values: devId and courierId, merchantName, merchantHolder
 * and merchantMobile, the ids and order numbers of the phase and sub-task just completed,
 * checkedSubTasks and a remark. Every field is written by a setter and read back unchanged; the
 * bean validates and converts nothing.
 */
package com.zenverex.courier.domin;

/**
 * 每一次提交的对象
 */

public class OpenExpectDetailBean {

    private String devId;
    private String courierId;
    private String merchantName;
    private String merchantHolder;
    private String merchantMobile;
    /**
     * Phase and sub-task each carry both an id and an order number, set by separate setters, so
     * callers set each pair together to keep it consistent.
     */
    private String curComletePhaseId;
    private String curCompleteSubTaskId;
    private String curComletePhaseOrderNo;
    private String curCompleteSubTaskOrderNo;
    /**
     * checkedSubTasks is a single String, not a list; any grouping of several sub-tasks into it is
     * up to the code that fills it.
     */
    private String checkedSubTasks;
    /**
     * remark stays null when nothing is set.
     */
    private String remark;

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public void setCourierId(String courierId) {
        this.courierId = courierId;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantHolder(String merchantHolder) {
        this.merchantHolder = merchantHolder;
    }

    public void setMerchantMobile(String merchantMobile) {
        this.merchantMobile = merchantMobile;
    }

    public void setCurComletePhaseId(String curComletePhaseId) {
        this.curComletePhaseId = curComletePhaseId;
    }

    public void setCurCompleteSubTaskId(String curCompleteSubTaskId) {
        this.curCompleteSubTaskId = curCompleteSubTaskId;
    }

    public void setCurComletePhaseOrderNo(String curComletePhaseOrderNo) {
        this.curComletePhaseOrderNo = curComletePhaseOrderNo;
    }

    public void setCurCompleteSubTaskOrderNo(String curCompleteSubTaskOrderNo) {
        this.curCompleteSubTaskOrderNo = curCompleteSubTaskOrderNo;
    }

    public void setCheckedSubTasks(String checkedSubTasks) {
        this.checkedSubTasks = checkedSubTasks;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getDevId() {
        return devId;
    }

    public String getCourierId() {
        return courierId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantHolder() {
        return merchantHolder;
    }

    public String getMerchantMobile() {
        return merchantMobile;
    }

    public String getCurComletePhaseId() {
        return curComletePhaseId;
    }

    public String getCurCompleteSubTaskId() {
        return curCompleteSubTaskId;
    }

    public String getCurComletePhaseOrderNo() {
        return curComletePhaseOrderNo;
    }

    public String getCurCompleteSubTaskOrderNo() {
        return curCompleteSubTaskOrderNo;
    }

    public String getCheckedSubTasks() {
        return checkedSubTasks;
    }

    public String getRemark() {
        return remark;
    }
}
