package com.zenverex.courier.domin;

/**
 * One slice of the category sales pie chart.
 */
public class ChartBean {

    private String name;
    private float money;

    public String getName() {
        return name;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
