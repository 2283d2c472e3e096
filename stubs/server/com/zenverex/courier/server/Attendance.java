package com.zenverex.courier.server;

import java.util.HashSet;
import java.util.Set;

/** Attendance, delivery scope and bound stores, location uploads. */
public class Attendance {

    /** The user ids of the couriers on duty. */
    public final Set<String> onDuty = new HashSet<>();

    Attendance(CourierServer server) {
        server.route("ci/attendanceController.do?isOnDuty", p ->
                CourierServer.ok(CourierServer.map("isOnduty", onDuty.contains(p.get("courierId")))));
    }
}
