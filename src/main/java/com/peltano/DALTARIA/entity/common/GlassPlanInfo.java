package com.peltano.DALTARIA.entity.common;

/**
 * A stored jet-lag plan; its id is what cancel and reminder requests name.
 */
public class GlassPlanInfo {
    private String id;

    public String getId() {
        return id;
    }
}
