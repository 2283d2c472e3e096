package com.zenverex.courier.domin;

/**
 * A description page: type "0" or "1" picks HTML text or a link.
 */
public class ManagementDetailBean {

    private String type;
    private String content;
    private String href;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getHref() {
        return href;
    }
}
