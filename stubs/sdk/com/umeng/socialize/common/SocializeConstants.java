// Stand-in for the Umeng share SDK's SocializeConstants: the app key.
package com.umeng.socialize.common;

public class SocializeConstants {

    public static String APPKEY;
}
