package com.peltano.DALTARIA.entity.common;

/**
 * Reply of the add-plan request. Code 0 is success; data then holds the new plan.
 */
public class AddGlassPlanInfo {
    private int code;
    private GlassPlanInfo data;

    public int getCode() {
        return code;
    }

    public GlassPlanInfo getData() {
        return data;
    }
}
