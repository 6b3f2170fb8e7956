/*
 * Wraps a single PushGlassData under the field data, which stays null until setData is called.
 */
package com.peltano.DALTARIA.entity.glass;

public class PushGlassScheme {

    private PushGlassData data;

    public PushGlassData getData() {
        return data;
    }

    public void setData(PushGlassData data) {
        this.data = data;
    }
}
