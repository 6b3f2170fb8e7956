/*
 * Turns JSON text into an instance of the given class through one shared Gson.
 */
package daltaria.binghan.com.pillowsdk.utils;

import com.google.gson.Gson;

/**
 * json解析工具(gson)
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }
}
