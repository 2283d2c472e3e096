package com.zenverex.courier;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name formed from the app package com.zenverex.courier.
         */
        public static final String JPUSH_MESSAGE = "com.zenverex.courier.permission.JPUSH_MESSAGE";
    }
}
