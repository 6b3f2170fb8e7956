package com.peltano.DALTARIA.entity.sleepBand;

/**
 * Server envelope with a single record in data; data is null when the server made none.
 */
public class BaseBandInfo<T> {
    private T data;

    public T getData() {
        return data;
    }
}
