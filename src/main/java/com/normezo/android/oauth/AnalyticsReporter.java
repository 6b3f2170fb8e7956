/*
 * Builds a JSON analytics payload and posts it to a fixed collection URL. The constructor fills a
 * "client" object with package, device model, OS release, app version and locale data. addEvent
 * then sets an "events" array that holds one event object. report runs these steps in that order
 * and hands the resulting POST to the shared RequestQueue. Any exception while building is
 * swallowed, so the payload can lack keys but never stops the caller.
 */
package com.normezo.android.oauth;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.normezo.android.oauth.log.Logger;
import com.normezo.android.oauth.net.HttpRequest;
import com.normezo.android.oauth.net.RequestQueue;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AnalyticsReporter {

    private static final String ANALYTICS_URL = "https://api-analytics.vendor.example/api/analytics/collect";
    /**
     * Mutable from anywhere; while false, report builds nothing and sends nothing.
     */
    public static boolean enabled = true;


    private JSONObject payload = new JSONObject();


    public String toJsonString() {
        return payload.toString();
    }

    /**
     * Each call makes a fresh reporter, so every POST carries exactly one event together with
     * freshly read client data.
     */
    public static void report(Context context, String eventId) {
        if (enabled) {
            AnalyticsReporter reporter = new AnalyticsReporter(context);
            reporter.addEvent(eventId);
            Logger.debug(reporter.toJsonString());
            HttpRequest request = new HttpRequest("POST", ANALYTICS_URL);
            request.setContentType("application/json");
            request.addHeader("Cache-Control", "no-cache");
            request.setBody(reporter.toJsonString());
            RequestQueue.getInstance(context).add(request);
        }
    }

    /**
     * putOpt overwrites an existing "events" key, so calling this twice on one reporter keeps only
     * the last event.
     */
    public void addEvent(String eventId) {
        try {
            JSONArray array = buildEventArray(eventId);
            payload.putOpt("events", array);
        } catch (Exception ex) {

        }
    }

    /**
     * putOpt skips a null value, so for example a null version name leaves "app_version" out
     * instead of failing.
     */
    public AnalyticsReporter(Context context) {
        try {
            JSONObject client = new JSONObject();
            client.putOpt("package_name", context.getPackageName());
            client.putOpt("device_name", Build.MODEL);
            client.putOpt("os_version", Build.VERSION.RELEASE);
            client.putOpt("app_version", Utils.getVersionName(context));
            String country = Locale.getDefault().getCountry();
            // Joins language and country with an underscore, for example "en" and "US" give
            // "en_US"; an empty country gives "en_".
            client.putOpt("locale", Locale.getDefault().getLanguage() + "_" + country);
            client.putOpt("language", Locale.getDefault().getLanguage());

            payload.put("client", client);
        } catch (Exception ex) {

        }
    }


    public JSONArray buildEventArray(String eventId) {
        return buildEvent(eventId, null);
    }

    /**
     * A null or empty eventValue is sent as "1". The timestamp is whole seconds as a string:
     * 1234567 ms divided by 1000 gives "1234".
     */
    public JSONArray buildEvent(String eventId, String eventValue) {
        JSONArray array = new JSONArray();
        JSONObject item = new JSONObject();
        try {
            item.putOpt("category", "ads.account.third");
            item.putOpt("event_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            item.putOpt("event_timezone", TimeZone.getDefault().getID());
            item.putOpt("event_value", TextUtils.isEmpty(eventValue) ? "1" : eventValue);
            item.putOpt("event_id", eventId);
            item.putOpt("token", "YOUR_ANALYTICS_TOKEN");
        } catch (Exception ex) {

        }
        // The item is added even if a put above threw, so the array always holds exactly one
        // object, possibly partial.
        array.put(item);

        return array;
    }
}
