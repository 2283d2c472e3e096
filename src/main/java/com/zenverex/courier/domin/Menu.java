/*
 * Name, unit price and quantity of one line; Serializable, so it can be put in an intent or
 * bundle.
 */
package com.zenverex.courier.domin;

import java.io.Serializable;

/**
 * One goods line of an order.
 */
public class Menu implements Serializable {

    private String name;
    private double price;
    private int quantity;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }
}
