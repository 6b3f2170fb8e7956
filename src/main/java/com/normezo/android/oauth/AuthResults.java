/*
 * Holds the outcome of an authorization as either a success or an error, never both, and builds it
 * from the bundle the target app returns. parseBundle reads an error code from the bundle, or else
 * treats the payload as a URI whose query carries either an error or the tokens. It can replace
 * those tokens with values decrypted from an encrypted field using the given password. Getters
 * return null, or 0 for numbers, when the matching half is absent.
 */
package com.normezo.android.oauth;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.normezo.android.oauth.crypto.AesDecryptor;
import com.normezo.android.oauth.log.Logger;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Wraps all authorization results
 */
public class AuthResults {
    private final AuthSuccess successResult;
    private final AuthError errorResult;
    /**
     * Read only by toString; null for results made by parasError.
     */
    private final Bundle bundle;

    private AuthResults(Bundle bundle, AuthSuccess successResult) {
        this.bundle = bundle;
        this.successResult = successResult;
        this.errorResult = null;
    }

    private AuthResults(Bundle bundle, AuthError errorResult) {
        this.bundle = bundle;
        this.successResult = null;
        this.errorResult = errorResult;
    }

    /**
     * Used when no bundle is attached, as for errors detected locally.
     */
    private AuthResults(AuthError errorResult) {
        this.bundle = null;
        this.successResult = null;
        this.errorResult = errorResult;
    }

    public static AuthResults parasError(ErrorCode error) {
        // Copies the enum's code and message into an AuthError; the result carries no bundle.
        return new AuthResults(new AuthError(error.code, error.message));
    }

    public String getSuccessPayload() {
        return successResult != null ? successResult.payload : null;
    }

    public String getAccessToken() {
        return successResult != null ? successResult.accessToken : null;
    }

    public int getExpiresIn() {
        return successResult != null ? successResult.expiresIn : 0;
    }

    public String getRegion() {
        return successResult != null ? successResult.region : null;
    }

    public String getRefreshToken() {
        return successResult != null ? successResult.refreshToken : null;
    }

    public String getTokenType() {
        return successResult != null ? successResult.tokenType : null;
    }

    public int getErrorCode() {
        // Successful results also return 0 here, so check hasError rather than the code.
        return errorResult != null ? errorResult.code : 0;
    }

    public String getErrorMessage() {
        return errorResult != null ? errorResult.message : null;
    }

    public boolean hasError() {
        return errorResult != null;
    }

    @Override
    public String toString() {
        return "AuthResults{" +
                "successResult=" + successResult +
                ", errorResult=" + errorResult +
                ", bundle=" + bundle +
                '}';
    }


    public static AuthResults parseBundle(Bundle bundle, String randomPassword) {
        AuthResults authResults = null;
        // A null bundle gives a null result rather than an error, so callers must check for null.
        if (null == bundle) {
            return authResults;
        }

        // An error at bundle level takes precedence, and the payload is not read in that case.
        if (bundle.containsKey("error_code")) { //bundle中包含错误代码
            int errCode = bundle.getInt("error_code");
            String errMsg = bundle.getString("error_message");
            authResults = new AuthResults(bundle, AuthError.create(
                    errCode, errMsg));
        } else {
            String payload = bundle.getString("payload");
            String accessToken;
            String expiresIn;
            String refreshToken;
            String tokenType;


            // The payload is expected to be a URI string whose query holds the fields read below.
            Uri parsedUri = Uri.parse(payload);

            // the query may carry tokens, so only the part before it is logged
            Logger.debug("payload url:" + parsedUri.buildUpon().clearQuery().build());

            String errCode = parsedUri.getQueryParameter("code");
            String errMsg = parsedUri.getQueryParameter("message");
            // Example: a payload whose query has code=7&message=m returns an error with code 7 and
            // message m, carrying the bundle; the code must be a decimal integer for parseInt.
            if (!TextUtils.isEmpty(errCode)) {
                return new AuthResults(bundle,
                        AuthError.create(Integer.parseInt(errCode), errMsg));
            } else {
                // On success the stored payload is the URI text, unless decryption below replaces
                // it with the decrypted JSON.
                payload = parsedUri.toString();
                accessToken = parsedUri.getQueryParameter("access_token");
                expiresIn = parsedUri.getQueryParameter("expires_in");
                refreshToken = parsedUri.getQueryParameter("refresh_token");
                tokenType = parsedUri.getQueryParameter("token_type");


                //secret access token
                String encryptedToken = parsedUri.getQueryParameter("encrypted_token_info");
                //如果需要对返回的token信息进行解密，得到真正的token
                Logger.debug("encrypted:" + encryptedToken);
                // Decryption happens only when both the encrypted field and a password are
                // present; otherwise the plain query values are kept.
                if(!(TextUtils.isEmpty(encryptedToken)||TextUtils.isEmpty(randomPassword))) {
                    //解密
                    try {
                        // Any failure while decrypting or while reading the four required JSON
                        // keys returns EC_10002 without the bundle.
                        byte[] decrypted = AesDecryptor.decrypt(encryptedToken.getBytes(), randomPassword);
                        payload = new String(decrypted, StandardCharsets.UTF_8);
                        JSONObject json = new JSONObject(payload);
                        accessToken = json.getString("access_token");
                        // Turned back into a string, so both paths share the integer parse below.
                        expiresIn = String.valueOf(json.getInt("expires_in"));
                        refreshToken = json.getString("refresh_token");
                        tokenType = json.getString("token_type");
                    } catch (Exception e) {
                        e.printStackTrace();
                        return parasError(ErrorCode.EC_10002);
                    }

                }
                // expires_in must be present and numeric; otherwise error EC_10002 is returned,
                // with no bundle.
                int expires;
                try {
                    expires = Integer.parseInt(expiresIn);
                } catch (NumberFormatException e) {
                    return parasError(ErrorCode.EC_10002);
                }
                authResults = new AuthResults(bundle, AuthSuccess
                        .create(payload, accessToken, expires, refreshToken, tokenType));
            }
        }
        return authResults;
    }
}
