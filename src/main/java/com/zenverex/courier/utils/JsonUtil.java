package com.zenverex.courier.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the server's answers. The main server answers
 * {"success": true|false, "stateCode": "00", "msg": "...", "obj": ...}: "success" tells whether
 * the call worked, "stateCode" gives the state ("00" logged in, "10001" session expired) and
 * "obj" carries the data.
 */
public class JsonUtil {

    private static final Gson gson = new Gson();

    public static boolean isSuccess(String json) throws JSONException {
        return new JSONObject(json).optBoolean("success");
    }

    /** The "stateCode" value, "" when absent. */
    public static String getStateCode(String json) throws JSONException {
        return new JSONObject(json).optString("stateCode");
    }

    /** The session key of a controller.do?login answer: obj.sessionkey, null when absent. */
    public static String getSessionKey(String json) throws JSONException {
        JSONObject obj = new JSONObject(json).optJSONObject("obj");
        return obj == null ? null : obj.optString("sessionkey", null);
    }

    /** The value under key at the top level; throws when it is absent. */
    public static Object getRootValueByAction(String json, String key) throws JSONException {
        return new JSONObject(json).get(key);
    }

    /** "obj" parsed as T; null when "obj" is absent or null. */
    public static <T> T getRootObj(String json, TypeToken<T> token) throws JSONException {
        return getBodyObj(json, "obj", token);
    }

    /** "obj" parsed as a list; null when "obj" is absent or null. */
    public static <T> List<T> getRootList(String json, TypeToken<List<T>> token) throws JSONException {
        return getBodyObj(json, "obj", token);
    }

    /** The value under key parsed as a list; null when it is absent or null. */
    public static <T> List<T> getBodyList(String json, String key, TypeToken<List<T>> token) throws JSONException {
        return getBodyObj(json, key, token);
    }

    /** The top-level members of a JSON object; nested objects and arrays stay org.json values. */
    public static Map<String, Object> getMapForJson(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, obj.get(key));
        }
        return map;
    }

    private static <T> T getBodyObj(String json, String key, TypeToken<T> token) throws JSONException {
        Object value = new JSONObject(json).opt(key);
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        return gson.fromJson(value.toString(), token.getType());
    }
}
