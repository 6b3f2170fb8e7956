package com.normezo.android.oauth;

import android.net.Uri;

import org.json.JSONObject;

/**
 * The success side of AuthResults: the token fields and the payload they came from.
 */
public class AuthSuccess {
    public final String payload;
    public final String accessToken;
    public final int expiresIn;
    public final String refreshToken;
    public final String tokenType;
    /**
     * "region" of the payload (the decrypted JSON, or the result URI's query), null when it has
     * none.
     */
    public final String region;

    private AuthSuccess(String payload, String accessToken, int expiresIn, String refreshToken,
                        String tokenType, String region) {
        this.payload = payload;
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
        this.refreshToken = refreshToken;
        this.tokenType = tokenType;
        this.region = region;
    }

    public static AuthSuccess create(String payload, String accessToken, int expiresIn,
                                     String refreshToken, String tokenType) {
        String region = null;
        try {
            if (payload != null && payload.trim().startsWith("{")) {
                region = new JSONObject(payload).optString("region", null);
            } else if (payload != null) {
                region = Uri.parse(payload).getQueryParameter("region");
            }
        } catch (Exception ex) {
            // a payload without a readable region leaves it null
        }
        return new AuthSuccess(payload, accessToken, expiresIn, refreshToken, tokenType, region);
    }
}
