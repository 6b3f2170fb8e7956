/*
 * Wraps two shared Gson instances: a plain one for general parsing and output, and one with a
 * registered adapter for McoBandPrefEntity.
 */
package com.peltano.DALTARIA.http.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.peltano.DALTARIA.common.McoBandPrefSerializer;
import com.peltano.DALTARIA.entity.common.McoBandPrefEntity;

import java.lang.reflect.Type;

/**
 * json解析工具(gson)
 */
public class JsonUtil {

    /**
     * Gson instances can be shared across threads, so one static instance serves every call.
     */
    private static final Gson GSON = new Gson();
    /**
     * Reads McoBandPrefEntity through McoBandPrefSerializer, so booleans and 0/1 both map to 0/1.
     */
    private static final Gson MCO_GSON = new GsonBuilder()
            .registerTypeAdapter(McoBandPrefEntity.class, new McoBandPrefSerializer())
            .create();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * Callers that parse McoBandPrefEntity must use this instance; the plain GSON methods skip the
     * adapter.
     */
    public static Gson getMcoGson() {
        return MCO_GSON;
    }
}
