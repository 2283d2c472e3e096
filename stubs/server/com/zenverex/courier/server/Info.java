package com.zenverex.courier.server;

/** News, help and FAQ, system messages and notices, training, share. */
public class Info {

    Info(CourierServer server) {
    }
}
