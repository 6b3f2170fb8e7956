/*
 * Null-or-empty checks for strings, collections and maps.
 */
package com.peltano.DALTARIA.common;

import java.util.Collection;
import java.util.Map;

/**
 * 空值判断
 */
public class TextUtil {

    /**
     * @return true for null, "" or only whitespace
     */
    public static boolean isEmpty(String str) {
        // trim strips every char up to ' ', so "\t\n" counts as empty too.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
