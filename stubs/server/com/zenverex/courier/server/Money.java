package com.zenverex.courier.server;

/** Wallet, balance, bill log, withdrawals, bank cards, income and salary. */
public class Money {

    Money(CourierServer server) {
    }
}
