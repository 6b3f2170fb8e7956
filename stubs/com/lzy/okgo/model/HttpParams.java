// Stand-in for OkGo 3's HttpParams (com.lzy.okgo.model.HttpParams): text and file parameters of a request.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class HttpParams {
    public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /**
     * A repeated key adds another value to its list here, whereas OkGo's put(String, String) by
     * default replaces the values already stored under that key.
     */
    public void put(String key, String value) {
        if (key != null && value != null) urlParamsMap.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
    }

    public void put(String key, File file) {
        if (key != null && file != null) fileParamsMap.computeIfAbsent(key, k -> new ArrayList<>()).add(file);
    }
}
