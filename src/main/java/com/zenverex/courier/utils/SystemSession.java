package com.zenverex.courier.utils;

/**
 * Screen size in pixels, recorded once at application start.
 */
public class SystemSession {

    private static int screenWidth;
    private static int screenHeight;

    public static void setScreenWidth(int width) {
        screenWidth = width;
    }

    public static void setScreenHeight(int height) {
        screenHeight = height;
    }
}
