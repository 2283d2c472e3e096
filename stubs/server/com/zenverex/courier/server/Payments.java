package com.zenverex.courier.server;

/** Paying for orders, recharging and delivery evidence photos. */
public class Payments {

    Payments(CourierServer server) {
    }
}
