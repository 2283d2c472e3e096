/*
 * Holds further pay adjustments as five text values: personalIncomeTax, personalSoicalInsurance,
 * otherDebit, otherSupply and other. Nothing here sums them or enforces a sign, so callers decide
 * which ones reduce pay.
 */
package com.zenverex.courier.domin;

/**
 * 服务费其他
 */

public class MyOtherMoneyBean {
    /**
     * Each field is null until set, and the getters then return null rather than a zero amount.
     */
    private String personalIncomeTax;
    private String personalSoicalInsurance;
    private String otherDebit;
    private String otherSupply;
    private String other;

    public void setPersonalIncomeTax(String personalIncomeTax) {
        this.personalIncomeTax = personalIncomeTax;
    }

    public void setPersonalSoicalInsurance(String personalSoicalInsurance) {
        this.personalSoicalInsurance = personalSoicalInsurance;
    }

    public void setOtherDebit(String otherDebit) {
        this.otherDebit = otherDebit;
    }

    public void setOtherSupply(String otherSupply) {
        this.otherSupply = otherSupply;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public String getPersonalIncomeTax() {
        return personalIncomeTax;
    }

    public String getPersonalSoicalInsurance() {
        return personalSoicalInsurance;
    }

    public String getOtherDebit() {
        return otherDebit;
    }

    public String getOtherSupply() {
        return otherSupply;
    }

    public String getOther() {
        return other;
    }
}
