package com.zenverex.courier.utils;

import com.zenverex.courier.App;
import com.zenverex.courier.domin.MyOrderBean;

import java.util.regex.Pattern;

public class StringUtil {

    /** An 11-digit mainland mobile number. */
    public static boolean isMobile(String str) {
        return Pattern.matches("^1[3-9]\\d{9}$", str);
    }

    /** A shop phone: a mobile number or a landline with area code, e.g. 0755-12345678. */
    public static boolean isMobiles(String str) {
        return isMobile(str) || Pattern.matches("^0\\d{2,3}-?\\d{7,8}$", str);
    }

    /** An account name: a letter followed by 3 to 19 letters, digits or underscores. */
    public static boolean isUserName(String str) {
        return Pattern.matches("^[a-zA-Z][a-zA-Z0-9_]{3,19}$", str);
    }

    /** At least 6 characters. */
    public static boolean isPassWord(String str) {
        return str.length() >= 6;
    }

    /** True when str holds at least one Chinese character. */
    public static boolean isContainsWords(String str) {
        return Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
    }

    /** True when str is made of Chinese characters only. */
    public static boolean isChinese(String str) {
        return Pattern.matches("^[\u4e00-\u9fa5]+$", str);
    }

    /** A 15-digit, or 18-character ID card number whose last character may be X. */
    public static boolean isIDCard(String str) {
        return Pattern.matches("^(\\d{15}|\\d{17}[\\dXx])$", str);
    }

    /** Null, empty, or only blanks. */
    public static boolean strIsEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Null, empty, or the text "null" that a JSON null becomes. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0 || "null".equals(str);
    }

    /**
     * Straight-line distance in metres from the courier's last location fix to the order's
     * merchant (shipping) location.
     */
    public static long getDistance(MyOrderBean bean) {
        double lat1 = Math.toRadians(App.latitude);
        double lat2 = Math.toRadians(Double.parseDouble(bean.getM_latitude()));
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(Double.parseDouble(bean.getM_longitude()) - App.lontitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
