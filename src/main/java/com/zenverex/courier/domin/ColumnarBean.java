package com.zenverex.courier.domin;

/**
 * One month bar of the sales chart.
 */
public class ColumnarBean {

    private String time;
    private double money;

    public String getTime() {
        return time;
    }

    public double getMoney() {
        return money;
    }
}
