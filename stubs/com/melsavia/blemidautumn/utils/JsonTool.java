// Stand-in for the ZG band SDK's JsonTool (device SDK no registry serves): JSON through gson.
package com.melsavia.blemidautumn.utils;

import com.google.gson.Gson;

public class JsonTool {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
