package com.peltano.DALTARIA.entity.sleepBand;

import java.util.List;

/**
 * Server envelope with a list of records in data.
 */
public class UploadBandData<T> {
    private int code;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public List<T> getData() {
        return data;
    }
}
