/*
 * Entry point for requesting an access token from another installed app. Callers configure it
 * through chained setters; startGetAccessToken then keeps the activity weakly and runs an
 * AuthRequestTask with this object. When the activity result arrives, onActivityResult hands it to
 * an AuthResultTask. Those tasks read settings through the package-level getters and report
 * through setAuthResults and the callback methods. getAuthResults parses a result synchronously
 * instead.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.normezo.android.oauth.http.HttpClient2;

import java.lang.ref.WeakReference;

/**
 * Authorize API starts here
 */
public class OpenAuthorize {
    private static final String TAG = "hmopen";
    /**
     * The request code expected back in onActivityResult; getAuthResults ignores results with any
     * other code.
     */
    static final int REQUEST_ACCESS_TOKEN = 10000;
    static final String MIDONG_PACKAGE_NAME = "com.normezo.midong";
    static final String MIFIT_PACKAGE_NAME = "com.xiaomi.hm.health";

    /**
     * The application context, so this object does not hold on to the caller's activity.
     */
    private Context mContext;

    private boolean mSecret;
    private String mRequestUri;
    private String mCustomUri;
    private HttpClient2 mNoxHttp;
    private Callback<AuthResults> mCallback;
    private AuthResults mAuthResults;
    private WeakReference<Activity> activityWeakRef;
    /**
     * Static, so every instance shares one password and it lasts from request to result;
     * getAuthResults passes it on only when secret mode is on.
     */
    private static String mRandomPassword;
    private String mTargetApp = MIFIT_PACKAGE_NAME;
    private String mAppId;

    public OpenAuthorize(Context context) {
        this.mContext = context.getApplicationContext();
        this.mNoxHttp = new HttpClient2();
        Log.i(TAG, ApiConfig.VERSION);
    }

    static void setRandomPassword(String randomPassword){
        mRandomPassword = randomPassword;
    }

    static String getRandomPassword(){
        return mRandomPassword;
    }

    boolean isSecret(){
        return this.mSecret;
    }

    public OpenAuthorize setAppId(String appId){
        mAppId = appId;
        return this;
    }

    Activity getActivity(){
        // Null before startGetAccessToken is called, or once the activity has been
        // garbage-collected.
        return  activityWeakRef==null?null:activityWeakRef.get();
    }

    String getAppId(){
        return mAppId;
    }

    /**
     * 使能access_token 加密返回，默认不加密
     * @param secret
     * @return
     */
    public OpenAuthorize secretEnable(boolean secret){
        this.mSecret = secret;
        return this;
    }

    public OpenAuthorize targetApp(String target){
        this.mTargetApp = target;
        return this;
    }

    /**
     * Starts to get access token from a remote service
     * @param callback
     */
    public void startGetAccessToken(Activity activity, Callback<AuthResults> callback) {
        this.mCallback = callback;
        // The callback is stored before the task starts, so the task can report through it.
        startGetAccessToken(activity);
    }

    String getTargetApp(){
        return mTargetApp;
    }

    /**
     * Starts to get access token from a remote service
     */
    public void startGetAccessToken(Activity activity) {
        // A weak reference, so a long request does not keep a finished activity in memory.
        activityWeakRef = new WeakReference<>(activity);
        new AuthRequestTask().execute(this);
    }

    public void setRequestUri(String requestUri) {
        this.mRequestUri = requestUri;
    }

    String getRequestUri() {
        return mRequestUri;
    }

    public void setCustomUri(String customUri){
        this.mCustomUri = customUri;
    }

    String getCustomUri(){
        return mCustomUri;
    }


    /**
     * 获取目标App的下载地址
     * @return URL of download
     */
    public String getDownloadUrl(){
        AnalyticsReporter.report(mContext, "download_url");
        // Reports the event first, then appends the target package name to a fixed download
        // address.
        return "http://a.app.qq.com/o/simple.jsp?pkgname=" + mTargetApp;
    }

        void onErrorCallback(ErrorCode errorCode) {
        if (mCallback != null) {
            // With no callback set, nothing is reported.
            mCallback.onResults(AuthResults.parasError(errorCode));
        }
    }

    void setAuthResults(AuthResults results){
        mAuthResults = results;
    }

    void onResultCallback(){
        if (mCallback != null) {
            // Delivers whatever setAuthResults stored last, which may be null.
            mCallback.onResults(mAuthResults);
        }
    }

    public OpenAuthorize setAuthCallback(Callback<AuthResults> callback){
        this.mCallback = callback;
        return this;
    }

    public AuthResults getAuthResults(int requestCode, int resultCode, Intent data){
        AuthResults result = null;

        if (requestCode == REQUEST_ACCESS_TOKEN){
            // Only request code 10000 with result code 1 and non-null data is parsed; every other
            // case yields null.
            if (resultCode == 1){
                if (data != null){
                    Bundle bundle = data.getBundleExtra("normezo_bundle");
                    // The password is passed only in secret mode, so parseBundle decrypts only
                    // then.
                    String secret = isSecret()? getRandomPassword() : null;
                    result = AuthResults.parseBundle(bundle, secret);
                }
            }
        }

        return result;
    }

    /**
     * 处理目标App返回的结果
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        Log.d(TAG, "onActivityResult requestCode=" + requestCode + " ,resultCode=" + resultCode
                + " ,data=" + data);
        // Parsing and the callbacks happen in the task, not here.
        new AuthResultTask(requestCode, resultCode, data).execute(this);
    }
}
