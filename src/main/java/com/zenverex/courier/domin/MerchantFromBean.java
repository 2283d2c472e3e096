package com.zenverex.courier.domin;

/**
 * A merchant group or sale type, also used for plain named choices.
 */
public class MerchantFromBean {

    private String id;
    private String name;
    private String codeName;
    private String codeValue;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCodeName() {
        return codeName;
    }

    public String getCodeValue() {
        return codeValue;
    }
}
