/*
 * Groups six text amounts for a service-fee summary: orderDeduct, indirectDeduct, reward, total
 * and two order counts. The class only stores what its setters receive and does not check that
 * total agrees with the other parts.
 */
package com.zenverex.courier.domin;

/**
 * 我的服务费用
 */

public class MyIncomeBean {
    /**
     * orderDeduct pairs with orders and indirectDeduct with indirectOrders by name only; no code
     * here links or recalculates them.
     */
    private String orderDeduct;
    private String indirectDeduct;
    private String reward;
    private String total;
    private String orders;
    private String indirectOrders;

    public void setOrderDeduct(String orderDeduct) {
        this.orderDeduct = orderDeduct;
    }

    public void setIndirectDeduct(String indirectDeduct) {
        this.indirectDeduct = indirectDeduct;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public void setIndirectOrders(String indirectOrders) {
        this.indirectOrders = indirectOrders;
    }

    public String getOrderDeduct() {
        return orderDeduct;
    }

    public String getIndirectDeduct() {
        return indirectDeduct;
    }

    public String getReward() {
        return reward;
    }

    public String getTotal() {
        return total;
    }

    public String getOrders() {
        return orders;
    }

    public String getIndirectOrders() {
        return indirectOrders;
    }
}
