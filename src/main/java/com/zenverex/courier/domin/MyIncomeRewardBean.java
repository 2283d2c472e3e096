/*
 * Holds subsidy and reward details as six text values: the combined subsidyAndReward, mealSubsidy,
 * lodgingSubsidy, attendenceReward and the required and real attendance day counts. The class does
 * not add the parts into subsidyAndReward or compare the two day counts; whatever the setters
 * receive is what the getters return.
 */
package com.zenverex.courier.domin;

/**
 * 补贴与奖励
 */

public class MyIncomeRewardBean {
    private String subsidyAndReward;
    private String mealSubsidy;
    private String lodgingSubsidy;
    private String attendenceReward;
    /**
     * Day counts are strings too, so comparing them needs parsing by the caller; compared as text,
     * "9" sorts after "22".
     */
    private String requiredAttendanceDays;
    private String realAttendanceDays;

    public void setSubsidyAndReward(String subsidyAndReward) {
        this.subsidyAndReward = subsidyAndReward;
    }

    public void setMealSubsidy(String mealSubsidy) {
        this.mealSubsidy = mealSubsidy;
    }

    public void setLodgingSubsidy(String lodgingSubsidy) {
        this.lodgingSubsidy = lodgingSubsidy;
    }

    public void setAttendenceReward(String attendenceReward) {
        this.attendenceReward = attendenceReward;
    }

    public void setRequiredAttendanceDays(String requiredAttendanceDays) {
        this.requiredAttendanceDays = requiredAttendanceDays;
    }

    public void setRealAttendanceDays(String realAttendanceDays) {
        this.realAttendanceDays = realAttendanceDays;
    }

    public String getSubsidyAndReward() {
        return subsidyAndReward;
    }

    public String getMealSubsidy() {
        return mealSubsidy;
    }

    public String getLodgingSubsidy() {
        return lodgingSubsidy;
    }

    public String getAttendenceReward() {
        return attendenceReward;
    }

    public String getRequiredAttendanceDays() {
        return requiredAttendanceDays;
    }

    public String getRealAttendanceDays() {
        return realAttendanceDays;
    }
}
