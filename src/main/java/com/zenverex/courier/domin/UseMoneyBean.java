/*
 * Read-only record of budget type, money, state and state time, all as strings; money needs
 * parsing before any arithmetic.
 */
package com.zenverex.courier.domin;

/**
 * One withdrawal or deduction.
 */
public class UseMoneyBean {

    private String budgetType;
    private String money;
    private String state;
    private String stateTime;

    public String getBudgetType() {
        return budgetType;
    }

    public String getMoney() {
        return money;
    }

    public String getState() {
        return state;
    }

    public String getStateTime() {
        return stateTime;
    }
}
