package com.normezo.android.oauth;

/**
 * Receives the outcome of an authorization: OpenAuthorize hands it either the parsed results or an
 * error built from an ErrorCode.
 */
public interface Callback<T> {

    void onResults(T results);
}
