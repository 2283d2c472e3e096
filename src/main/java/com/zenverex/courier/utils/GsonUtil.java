package com.zenverex.courier.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * Parses json into the given type, for example new TypeToken&lt;List&lt;X&gt;&gt;(){}.getType().
     * Empty text gives null.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
