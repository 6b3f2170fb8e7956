/*
 * Prepares and launches an authorization request. doInBackground builds the request URI off the
 * main thread, and onPostExecute passes the result to launchTargetApp on the main thread. A custom
 * URI from OpenAuthorize is used as is. Otherwise the URI carries the app id, the package's
 * signing key hash and the package id. In secret mode it also downloads a PEM public key,
 * RSA-encrypts a random 32-character password and adds the Base64 result. launchTargetApp checks
 * the activity, URI, app id and target installation in that order, and reports the first failure
 * through onErrorCallback.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.normezo.android.oauth.crypto.RandomStrings;
import com.normezo.android.oauth.crypto.RsaUtils;
import com.normezo.android.oauth.entity.SingInfo;
import com.normezo.android.oauth.log.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AuthRequestTask extends AsyncTask<OpenAuthorize, Void, OpenAuthorize> {
    @Override
    protected OpenAuthorize doInBackground(OpenAuthorize... params) {
        // Runs on the worker thread, which is where the blocking key download happens.
        return buildRequestUri(params);
    }

    @Override
    protected void onPostExecute(OpenAuthorize result) {
        launchTargetApp(result);
    }

    protected OpenAuthorize buildRequestUri(OpenAuthorize... params) {

        // Missing params throw instead of returning null, so the task fails rather than silently
        // doing nothing.
        if (params == null || params.length <= 0) {
            throw new IllegalArgumentException("params error");
        }

        OpenAuthorize authorize = params[0];

        Activity activity = authorize.getActivity();
        // A null result makes launchTargetApp return at once, with no error callback.
        if (activity == null) {
            return null;
        }

        AnalyticsReporter.report(activity, "auth_start");

        String requestUri = authorize.getCustomUri();
        // A custom URI skips the signing-hash and key steps entirely.
        if (!TextUtils.isEmpty(requestUri)) {
            authorize.setRequestUri(requestUri);

            return authorize;
        }

        String packageId = activity.getPackageName();

        SingInfo info = Utils.getSingInfo(activity, packageId);
        // Returns without setting a URI, so launchTargetApp reports EC_10002 unless a request URI
        // was already set.
        if (info == null || TextUtils.isEmpty(info.keyHash)) {
            return authorize;
        }

        String signKeyHash = info.keyHash;

        try {
            if (authorize.isSecret()) {

                String randomPassword = RandomStrings.generate(32);

                final String opkUrl = ApiConfig.getPublicKeyUrl();

                //download pem file
                HttpURLConnection connection2 = (HttpURLConnection) new URL(opkUrl).openConnection();

                int code = connection2.getResponseCode();

                // Any non-200 status ends the secret path the same way as a missing key hash.
                if (code != HttpURLConnection.HTTP_OK) {
                    Logger.error("Pem file download failed");
                    return authorize;
                }

                InputStream in = connection2.getInputStream();

                byte[] v = Utils.inputStreamToByte(in);
                // Only the header together with its newline and the footer are removed; the Base64
                // body and any line breaks inside it go to RsaUtils unchanged.
                String publicKeyPEM = new String(v).replace("-----BEGIN PUBLIC KEY-----\n", "")
                        .replace("-----END PUBLIC KEY-----", "");

                //encrypt password use public key
                byte[] encryptBytes = RsaUtils.encrypt(randomPassword.getBytes(), publicKeyPEM);
                String encrypted_key = RsaUtils.encodeBase64(encryptBytes);

                // Reached only after the download and encryption succeed; earlier failures return
                // before the password is stored.
                OpenAuthorize.setRandomPassword(randomPassword);

                Logger.debug("opkUrl:" + opkUrl + "\npublicKeyPEM:" + publicKeyPEM + "\nencrypted_key:" + encrypted_key);

                // The key hash and encrypted key are URL-encoded because Base64 can contain '+',
                // '/' and '='. The app id and package id are inserted raw.
                requestUri = String.format("oauth://vendor.example/openapi/access_token?client_id=%s&code_signature=%s&encrypted_key=%s&package_id=%s&from=sdk&redirect_uri=https://authorization-sdk-redirect-uri.example",
                        authorize.getAppId(), URLEncoder.encode(signKeyHash, "UTF-8")
                        , URLEncoder.encode(encrypted_key, "UTF-8"), packageId);
            } else {
                requestUri = String.format("oauth://vendor.example/openapi/access_token?client_id=%s&code_signature=%s&package_id=%s&from=sdk&redirect_uri=https://authorization-sdk-redirect-uri.example",
                        authorize.getAppId(),
                        URLEncoder.encode(signKeyHash, "UTF-8"),
                        packageId);
            }

            Logger.debug("requestUri:" + requestUri);
        } catch (Exception ex) {
            ex.printStackTrace();
            return authorize;
        }


        authorize.setRequestUri(requestUri);

        return authorize;
    }

    /**
     * Runs on the main thread. Each failed check calls onErrorCallback once and stops, and the
     * checks run in a fixed order.
     */
    protected void launchTargetApp(OpenAuthorize authorize) {
        if (null != authorize) {

            Activity activity = authorize.getActivity();
            if (activity == null) {
                return;
            }

            String requestUri = authorize.getRequestUri();

            if (TextUtils.isEmpty(requestUri)) {
                authorize.onErrorCallback(ErrorCode.EC_10002);
                return;
            }

            if (TextUtils.isEmpty(authorize.getAppId())) {
                authorize.onErrorCallback(ErrorCode.EC_10009);
                return;
            }

            try {

                String pkgName = authorize.getTargetApp();
                if (TextUtils.isEmpty(pkgName)) {
                    // Used as the target package when the request names none.
                    pkgName = "com.xiaomi.hm.health";
                }

                String targetPkgName = pkgName;

                boolean result = Utils.checkAppInstalled(activity, targetPkgName);
                if (!result) {
                    authorize.onErrorCallback(ErrorCode.EC_10014);
                    return;
                }

                Utils.gotoScheme(activity, targetPkgName, 10000, requestUri);

                Logger.debug("launch success");

                // Reported only after gotoScheme returns without throwing.
                AnalyticsReporter.report(activity, "start_success");
            } catch (Exception ex) {
                // Any exception from the install check or the launch maps to EC_10010.
                authorize.onErrorCallback(ErrorCode.EC_10010);
                Logger.debug("launch error");
            }
        }


    }

}
