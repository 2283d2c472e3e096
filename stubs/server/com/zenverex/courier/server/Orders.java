package com.zenverex.courier.server;

/** Orders of the courier: the home tabs, grabbing, delivery, supply orders and search (ci/orderController.do, ci/supplyOrderController.do, ...). */
public class Orders {

    Orders(CourierServer server) {
    }
}
