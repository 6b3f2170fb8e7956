/*
 * Sends sleep detail, heart rate, activity, respiratory rate, data list, authorization, id list
 * and device binding requests to the server as JSON posts, and converts the replies into entity
 * objects for listeners. init must be called once to create the single instance, and its
 * constructor registers that instance on CallBus for seven keys. Each key is a short topic joined
 * by a colon to its endpoint address. Each post method checks its text and hands it to
 * HttpClient.doPst with the short topic and the address. CallEvent matches replies by the combined
 * keys, parses them and posts the resulting object again under the short topic.
 */
package daltaria.binghan.com.pillowsdk.model;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import daltaria.binghan.com.pillowsdk.callbus.CallBus;
import daltaria.binghan.com.pillowsdk.callbus.CallEvent;
import daltaria.binghan.com.pillowsdk.entity.ActInformation;
import daltaria.binghan.com.pillowsdk.entity.BaseResponse;
import daltaria.binghan.com.pillowsdk.entity.PillowAuth;
import daltaria.binghan.com.pillowsdk.entity.PillowSleepInformation;
import daltaria.binghan.com.pillowsdk.entity.RateInformation;
import daltaria.binghan.com.pillowsdk.entity.UploadPillowData;
import daltaria.binghan.com.pillowsdk.http.HttpClient;
import daltaria.binghan.com.pillowsdk.utils.JsonUtil;

/*
 * This class implement the business logic operation and conversion of data structures
 *
 * */
public class PillowModel implements CallEvent {
    /**
     * Single shared instance that stays null until init, so getInstance throws before then.
     */
    public static PillowModel instance = null;

    private Application application;

    /**
     * Only the first call builds the instance; later calls return it unchanged and their app
     * argument is not used.
     */
    public static PillowModel init(Application app) {
        if (instance == null) {
            instance = new PillowModel(app);
        }
        return instance;
    }

    public synchronized static PillowModel getInstance() {
        if (instance == null) {
            throw new UnsupportedOperationException("Didn't finish the  init");
        }
        return instance;
    }

    private PillowModel(Application app) {
        // With a null app, init still creates the instance, but it never registers, so no reply
        // reaches CallEvent.
        if (app == null) {
            Log.e("PillowModel", "invalid parameter ");
            return;
        }

        // Each key must equal, character for character, a string that CallEvent compares against,
        // because a reply is handled only when its topic matches one of these exactly.
        String[] intArr = {"bus_pillow_sleep_detail:https://api.sleepdevice.example/glass-v2/pillow/getSleepDetail",
                "bus_pillow_heart_rate:https://api.sleepdevice.example/glass-v2/pillow/getHearRate",
                "bus_pillow_act_data:https://api.sleepdevice.example/glass-v2/pillow/getActData",
                "bus_pillow_list_data:https://api.sleepdevice.example/glass-v2/pillow/getPillowDataList",
                "bus_pillow_get_auth:https://api.sleepdevice.example/glass-v2/pillowSdk/authorize",
                "bus_pillow_breath:https://api.sleepdevice.example/glass-v2/pillow/getRespiratoryRate",
                "bus_pillow_get_history_data:https://api.sleepdevice.example/glass-v2/pillow/getPillowIdList"

        };

        CallBus.getInstance().register(intArr, this);

        this.application = app;
    }

    /*
    * post the sleep data to the server and return
    * */
    public synchronized void postPillowSleepDetail(String pillowSdkPostInfo) {
        // Null or empty input is logged and dropped. No request is made and nothing is posted on
        // the topic.
        if (TextUtils.isEmpty(pillowSdkPostInfo)) {
            Log.e("PillowModel", "invalid parameter");
            return;
        }

        // The body is passed through as given; this method neither builds nor validates the JSON.
        HttpClient.doPst("bus_pillow_sleep_detail", "https://api.sleepdevice.example/glass-v2/pillow/getSleepDetail", pillowSdkPostInfo);
    }

    /*
     * post the heart rate info to the server and return
     * */
    public synchronized void postPillowHeartRate(String pillowSdkPostInfo) {
        if (TextUtils.isEmpty(pillowSdkPostInfo)) {
            Log.e("PillowModel", "invalid parameter");
            return;
        }

        // The short topic given here is the part before the colon in the matching registered key.
        HttpClient.doPst("bus_pillow_heart_rate", "https://api.sleepdevice.example/glass-v2/pillow/getHearRate", pillowSdkPostInfo);

    }

    /*
     * post the activity data to the server and return
     * */
    public synchronized void postPillowActData(String pillowSdkPostInfo) {
        if (TextUtils.isEmpty(pillowSdkPostInfo)) {
            Log.e("PillowModel", "invalid parameter");
            return;
        }

        HttpClient.doPst("bus_pillow_act_data", "https://api.sleepdevice.example/glass-v2/pillow/getActData", pillowSdkPostInfo);

    }

    /*
     * post the respiratory rate info to the server and return
     * */
    public synchronized void postPillowBreath(String pillowSdkPostInfo) {
        if (TextUtils.isEmpty(pillowSdkPostInfo)) {
            Log.e("PillowModel", "invalid parameter");
            return;
        }

        HttpClient.doPst("bus_pillow_breath", "https://api.sleepdevice.example/glass-v2/pillow/getRespiratoryRate", pillowSdkPostInfo);

    }

    /*
    * Get history list data from sever
    * */
    public synchronized void postPillowList(String pillowSdkPostInfo) {
        if (TextUtils.isEmpty(pillowSdkPostInfo)) {
            Log.e("PillowModel", "invalid parameter");
            return;
        }

        // Replies from this endpoint are read as PillowSleepInformation, the same type used for
        // sleep detail replies.
        HttpClient.doPst("bus_pillow_list_data", "https://api.sleepdevice.example/glass-v2/pillow/getPillowDataList", pillowSdkPostInfo);

    }

    /*
     * Get auth from  sever
     * */
    public synchronized void postPillowAuth(String pillowSdkPostInfo) {
        if (TextUtils.isEmpty(pillowSdkPostInfo)) {
            Log.e("PillowModel", "invalid parameter");
            return;
        }

        // The same short topic is used for the request and for the parsed PillowAuth posted by
        // CallEvent.
        HttpClient.doPst("bus_pillow_get_auth", "https://api.sleepdevice.example/glass-v2/pillowSdk/authorize", pillowSdkPostInfo);

    }

    /*
     * Get id list data from sever
     * */
    public synchronized void postPillowHistoryData(String pillowSdkPostInfo) {
        if (TextUtils.isEmpty(pillowSdkPostInfo)) {
            Log.e("PillowModel", "invalid parameter");
            return;
        }

        // Replies from this endpoint are parsed as UploadPillowData, the same type the file upload
        // reply uses.
        HttpClient.doPst("bus_pillow_get_history_data", "https://api.sleepdevice.example/glass-v2/pillow/getPillowIdList", pillowSdkPostInfo);

    }

    /*
    *  Bind device info to user
    *
    * */
    public synchronized void postBindPillowDeviceInfo(String bindParams) {
        // Binding parameters get the same empty-input check as the other requests.
        if (TextUtils.isEmpty(bindParams)) {
            Log.e("PillowModel", "invalid parameter");
            return;
        }

        HttpClient.doPst("bus_pillow_bind_to_userid", "https://api.sleepdevice.example/glass-v2/pillow/bindPillow", bindParams);

    }

    /*
    * Parse server responses and post them to callbus
    *
    * */
    @Override
    public void CallEvent(String topic, BaseResponse res, Object... objects) {

        // The branches are separate if statements, but the keys all differ, so at most one runs
        // for a given topic. Each branch requires a non-null objects[0], which is cast to the raw
        // JSON reply text.
        if (topic.equals("bus_pillow_sleep_detail:https://api.sleepdevice.example/glass-v2/pillow/getSleepDetail") && objects[0] != null) {

            try {
                // Parsing into a JSONObject and back checks that the text is a single JSON object
                // before JsonUtil maps it. On a JSONException the trace is printed and no event is
                // posted.
                JSONObject j = new JSONObject((String) objects[0]);
                PillowSleepInformation pillowSleepInformation = JsonUtil.fromJson(j.toString(), PillowSleepInformation.class);
                CallBus.getInstance().post("bus_pillow_sleep_detail", pillowSleepInformation);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (topic.equals("bus_pillow_heart_rate:https://api.sleepdevice.example/glass-v2/pillow/getHearRate") && objects[0] != null) {

            try {
                JSONObject j = new JSONObject((String) objects[0]);
                // Heart rate and respiratory rate replies share the RateInformation type and
                // differ only in the topic they are posted under.
                RateInformation rateInformation = JsonUtil.fromJson(j.toString(), RateInformation.class);
                CallBus.getInstance().post("bus_pillow_heart_rate", rateInformation);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (topic.equals("bus_pillow_act_data:https://api.sleepdevice.example/glass-v2/pillow/getActData") && objects[0] != null) {

            try {
                JSONObject j = new JSONObject((String) objects[0]);
                ActInformation actInformation = JsonUtil.fromJson(j.toString(), ActInformation.class);
                CallBus.getInstance().post("bus_pillow_act_data", actInformation);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (topic.equals("bus_pillow_breath:https://api.sleepdevice.example/glass-v2/pillow/getRespiratoryRate") && objects[0] != null) {

            try {
                JSONObject j = new JSONObject((String) objects[0]);
                RateInformation rateInformation = JsonUtil.fromJson(j.toString(), RateInformation.class);
                CallBus.getInstance().post("bus_pillow_breath", rateInformation);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (topic.equals("bus_pillow_list_data:https://api.sleepdevice.example/glass-v2/pillow/getPillowDataList") && objects[0] != null) {

            try {
                JSONObject j = new JSONObject((String) objects[0]);
                // The list reply goes out under bus_pillow_list_data, so listeners tell it apart
                // from sleep detail by topic, not by type.
                PillowSleepInformation pillowSleepInformation = JsonUtil.fromJson(j.toString(), PillowSleepInformation.class);
                CallBus.getInstance().post("bus_pillow_list_data", pillowSleepInformation);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (topic.equals("bus_pillow_get_auth:https://api.sleepdevice.example/glass-v2/pillowSdk/authorize") && objects[0] != null) {

            try {
                JSONObject j = new JSONObject((String) objects[0]);
                // The authorization reply is only converted and forwarded; this class does not
                // store it.
                PillowAuth pillowAuth = JsonUtil.fromJson(j.toString(), PillowAuth.class);
                CallBus.getInstance().post("bus_pillow_get_auth", pillowAuth);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        if (topic.equals("bus_pillow_get_history_data:https://api.sleepdevice.example/glass-v2/pillow/getPillowIdList") && objects[0] != null) {

            try {
                JSONObject j = new JSONObject((String) objects[0]);
                // The id list reply is posted as UploadPillowData under the history topic.
                UploadPillowData uploadPillowData = JsonUtil.fromJson(j.toString(), UploadPillowData.class);
                CallBus.getInstance().post("bus_pillow_get_history_data", uploadPillowData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

}
