/*
 * Serializable holder of a feedback's contact, content, type, image and handover list fields, read
 * only through getters.
 */
package com.zenverex.courier.newjwx.domain;

import com.zenverex.courier.domin.TransferFeedbackBean;
import java.io.Serializable;
import java.util.List;

/**
 * A feedback with its handling state and handovers.
 */
public class FeedbackBean implements Serializable {

    private String back_name;
    private String back_tel;
    private String t;
    /**
     * c_content and content are two separate text fields, and neither is derived from the other
     * here.
     */
    private String c_content;
    private String content;
    private String type_id;
    private String img;
    /**
     * Elements are TransferFeedbackBean, which is itself Serializable; Java serialization of this
     * object needs that once the list holds entries.
     */
    private List<TransferFeedbackBean> handoverRecord;

    public String getBack_name() {
        return back_name;
    }

    public String getBack_tel() {
        return back_tel;
    }

    public String getT() {
        return t;
    }

    public String getC_content() {
        return c_content;
    }

    public String getContent() {
        return content;
    }

    public String getType_id() {
        return type_id;
    }

    public String getImg() {
        return img;
    }

    public List<TransferFeedbackBean> getHandoverRecord() {
        return handoverRecord;
    }
}
