package com.zenverex.courier.server;

import java.util.HashMap;
import java.util.Map;

/** Wallet, balance, bill log, withdrawals, bank cards, income and salary. */
public class Money {

    /** Wallet balances by courier user id, in yuan; paying from the balance lowers it too. */
    public final Map<String, Double> balances = new HashMap<>();

    Money(CourierServer server) {
        balances.put("1001", 500.0);
    }
}
