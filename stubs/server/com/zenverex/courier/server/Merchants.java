package com.zenverex.courier.server;

/** Adding merchants, market records, network development and the management desk. */
public class Merchants {

    Merchants(CourierServer server) {
    }
}
