/*
 * Mutable row description with a getter and a setter for each field: name, parameter, hint, input
 * type, length, required flag and entered content, so a row can be built first and then filled in
 * place.
 */
package com.zenverex.courier.domin;

/**
 * One input row of the feedback form.
 */
public class SubmitIssueBean {

    private String name;
    private String parameter;
    private String hint;
    /**
     * inputType and length are plain ints with no range checks; each is 0 until set.
     */
    private int inputType;
    private int length;
    private boolean required;
    /**
     * content stays null until setContent is called, and nothing here checks it against required
     * or length.
     */
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getInputType() {
        return inputType;
    }

    public void setInputType(int inputType) {
        this.inputType = inputType;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
