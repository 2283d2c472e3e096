/*
 * Pairs a deduct total with its list of per-day MyIncomePushListBean records.
 */
package com.zenverex.courier.domin;

import java.util.List;

/**
 * 提成及每日提成记录
 */

public class MyIncomePushBean {
    private String deduct;
    /**
     * The setter keeps the caller's list reference, so later changes to that list show through the
     * getter; null stays null.
     */
    private List<MyIncomePushListBean> everydayDeductRecord;

    public void setDeduct(String deduct) {
        this.deduct = deduct;
    }

    public void setEverydayDeductRecord(List<MyIncomePushListBean> everydayDeductRecord) {
        this.everydayDeductRecord = everydayDeductRecord;
    }

    public String getDeduct() {
        return deduct;
    }

    public List<MyIncomePushListBean> getEverydayDeductRecord() {
        return everydayDeductRecord;
    }
}
