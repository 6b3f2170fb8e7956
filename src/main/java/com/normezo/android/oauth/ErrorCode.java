package com.normezo.android.oauth;

/**
 * The SDK's own errors, each a numeric code with its message; AuthResults.parasError turns one into
 * an error result.
 */
public enum ErrorCode {
    /** No request URI could be built, or the returned token could not be decrypted. */
    EC_10002(10002, "invalid authorization request or result"),
    /** setAppId was not called, or with an empty id. */
    EC_10009(10009, "app id is empty"),
    /** The target app was found but could not be started. */
    EC_10010(10010, "failed to start the target app"),
    /** The target app is not installed. */
    EC_10014(10014, "target app is not installed");

    public final int code;
    public final String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
