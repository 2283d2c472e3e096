/*
 * Describes one long-running development task as fourteen text values: identifiers, merchant
 * fields, stage and sub-task markers, state and status, and two pairs of time fields. It is a
 * plain holder: setters store what they are given and getters hand it back, with no checks.
 * Snake_case and camelCase fields sit side by side, such as create_date with createTime and state
 * with status, and each such pair is two independent fields that no code here keeps in step.
 */
package com.zenverex.courier.domin;

/**
 * 常规长期开发
 */

public class OpenExpectBean {

    /**
     * dev_id and id are separate fields; setting one never changes the other.
     */
    private String dev_id;
    private String merchant_title;
    /**
     * ongoing_stage and stage are also distinct fields, each holding whatever string was last set.
     */
    private String ongoing_stage;
    private String sub_task;
    private String courier_id;
    /**
     * create_date, done_date, createTime and updateTime are strings, so their format depends on
     * whoever fills the bean, and a null means not set.
     */
    private String create_date;
    private String done_date;
    private String state;
    private String id;
    private String stage;
    /**
     * merchant_title and targetMerchant are likewise separate values; nothing fills one from the
     * other.
     */
    private String targetMerchant;
    private String status;
    private String createTime;
    private String updateTime;

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public void setMerchant_title(String merchant_title) {
        this.merchant_title = merchant_title;
    }

    public void setOngoing_stage(String ongoing_stage) {
        this.ongoing_stage = ongoing_stage;
    }

    public void setSub_task(String sub_task) {
        this.sub_task = sub_task;
    }

    public void setCourier_id(String courier_id) {
        this.courier_id = courier_id;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setDone_date(String done_date) {
        this.done_date = done_date;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public void setTargetMerchant(String targetMerchant) {
        this.targetMerchant = targetMerchant;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getDev_id() {
        return dev_id;
    }

    public String getMerchant_title() {
        return merchant_title;
    }

    public String getOngoing_stage() {
        return ongoing_stage;
    }

    public String getSub_task() {
        return sub_task;
    }

    public String getCourier_id() {
        return courier_id;
    }

    public String getCreate_date() {
        return create_date;
    }

    public String getDone_date() {
        return done_date;
    }

    public String getState() {
        return state;
    }

    public String getId() {
        return id;
    }

    public String getStage() {
        return stage;
    }

    public String getTargetMerchant() {
        return targetMerchant;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
