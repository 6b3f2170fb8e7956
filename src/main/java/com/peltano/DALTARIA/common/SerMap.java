package com.peltano.DALTARIA.common;

import java.io.Serializable;
import java.util.Map;

/**
 * 可序列化的 Map 包装, to pass a Map through an Intent or Bundle. The values must be
 * serializable too.
 */
public class SerMap implements Serializable {

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
