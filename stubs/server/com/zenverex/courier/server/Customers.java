package com.zenverex.courier.server;

/** Customers and visits, customer service and work orders, feedback. */
public class Customers {

    Customers(CourierServer server) {
    }
}
