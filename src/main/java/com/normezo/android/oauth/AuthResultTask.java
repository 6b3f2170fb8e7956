/*
 * Turns an activity result into an authorization outcome. The constructor captures the
 * requestCode, resultCode and Intent. processResult converts them through
 * OpenAuthorize.getAuthResults off the main thread, stores the results on the authorize object and
 * reports success or failure to analytics. deliverResult then invokes onResultCallback on the main
 * thread. A missing activity or null results makes processResult return null, so no callback fires
 * and only a debug log remains.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.normezo.android.oauth.log.Logger;

public class AuthResultTask extends AsyncTask<OpenAuthorize, Void, OpenAuthorize> {


    /**
     * Held until doInBackground runs, then passed unchanged to getAuthResults.
     */
    private int requestCode;
    private int resultCode;
    private Intent data;


    public AuthResultTask(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    protected OpenAuthorize doInBackground(OpenAuthorize... params) {
        return processResult(params);
    }

    @Override
    protected void onPostExecute(OpenAuthorize result) {
        deliverResult(result);
    }


    protected OpenAuthorize processResult(OpenAuthorize... params) {
        if (params == null || params.length <= 0) {
            // Missing params throw rather than returning null.
            throw new IllegalArgumentException("params error");
        }

        OpenAuthorize authorize = params[0];

        Activity activity = authorize.getActivity();
        if (activity == null) {
            Logger.debug("results---activity is null");
            return null;
        }

        AuthResults results = authorize.getAuthResults(requestCode, resultCode, data);
        if (null == results) {
            Logger.debug("results---auth result is null");
            return null;
        }

        // The results are stored before analytics and the callback, so onResultCallback can read
        // them.
        authorize.setAuthResults(results);

        if (results.hasError()) {
            // The event name follows hasError: "auth_failed" if it reports an error, otherwise
            // "auth_success".
            AnalyticsReporter.report(activity, "auth_failed");
        } else {
            AnalyticsReporter.report(activity, "auth_success");
        }

        return authorize;
    }

    protected void deliverResult(OpenAuthorize authorize) {
        // Null here means processResult gave up earlier, so the caller receives no callback at
        // all.
        if (null == authorize) {
            Logger.debug("results---authorize is null");
            return;
        }

        authorize.onResultCallback();
    }
}
