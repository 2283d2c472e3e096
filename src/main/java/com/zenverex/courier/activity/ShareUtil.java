/*
 * Holds two static app credential fields, null until assigned.
 */
package com.zenverex.courier.activity;

public class ShareUtil {
	public static String Appid = null;
	public static String AppSecret = null;
}
