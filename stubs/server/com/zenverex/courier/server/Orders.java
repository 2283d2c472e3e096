package com.zenverex.courier.server;

import java.util.LinkedHashMap;
import java.util.Map;

/** Orders of the courier: the home tabs, grabbing, delivery, supply orders and search. */
public class Orders {

    /**
     * The orders by order id, each as the app reads it (the keys of domin.MyOrderBean); paying and
     * delivery evidence change them too.
     */
    public final Map<String, Map<String, Object>> byId = new LinkedHashMap<>();

    Orders(CourierServer server) {
    }
}
