package com.peltano.DALTARIA.entity.sleepBand;

/**
 * Reply of the upload-synchro request.
 */
public class UploadFileBaseInfo {
    private int code;

    public int getCode() {
        return code;
    }
}
