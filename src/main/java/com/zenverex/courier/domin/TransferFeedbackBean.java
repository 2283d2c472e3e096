/*
 * Serializable read-only record of transfer, distribution and content strings plus ytime, a long
 * whose unit this class does not define.
 */
package com.zenverex.courier.domin;

import java.io.Serializable;

/**
 * One handover of a feedback.
 */
public class TransferFeedbackBean implements Serializable {

    private String transfer;
    private String distribution;
    private String content;
    private long ytime;

    public String getTransfer() {
        return transfer;
    }

    public String getDistribution() {
        return distribution;
    }

    public String getContent() {
        return content;
    }

    public long getYtime() {
        return ytime;
    }
}
