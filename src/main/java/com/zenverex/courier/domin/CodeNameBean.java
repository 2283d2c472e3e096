package com.zenverex.courier.domin;

/**
 * A code with its display name.
 */
public class CodeNameBean {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
