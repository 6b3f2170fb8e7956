/*
 * Uploads a pillow data file to the server and turns the upload reply into an UploadPillowData
 * object for listeners. init must run first: it builds the single instance, and its constructor
 * registers it on CallBus under the upload topic joined by a colon to the endpoint address.
 * uploadPillowData sends the file through HttpClient. When CallBus delivers the reply to
 * CallEvent, the JSON text is parsed and posted again under the short topic.
 */
package daltaria.binghan.com.pillowsdk.model;

import android.app.Application;
import android.util.Log;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import daltaria.binghan.com.pillowsdk.callbus.CallBus;
import daltaria.binghan.com.pillowsdk.callbus.CallEvent;
import daltaria.binghan.com.pillowsdk.entity.BaseResponse;
import daltaria.binghan.com.pillowsdk.entity.UploadPillowData;
import daltaria.binghan.com.pillowsdk.http.HttpClient;
import daltaria.binghan.com.pillowsdk.utils.JsonUtil;
import daltaria.binghan.com.pillowsdk.utils.PrfUtils;

/*
 * This class for upload file and get response
 * */

public class FileModel implements CallEvent {
    /**
     * Shared instance that stays null until init runs; getInstance throws until then.
     */
    public static FileModel instance = null;

    private Application application;

    /**
     * Only the first call builds the instance; later calls return it unchanged and their app
     * argument is not used.
     */
    public static FileModel init(Application app) {
        if (instance == null) {
            instance = new FileModel(app);
        }
        return instance;
    }

    public synchronized static FileModel getInstance() {
        if (instance == null) {
            throw new UnsupportedOperationException("Didn't finish the  init");
        }
        return instance;
    }

    private FileModel(Application app) {
        // With a null app, init still creates the instance, but it never registers on CallBus, so
        // it never receives upload replies.
        if (app == null) {
            Log.e("FileModel", "invalid parameter");
            return;
        }

        String[] intArr = {"callbus_http_upload_file:https://api.sleepdevice.example/glass-v2/pillow/uploadPillowData?userid="};

        CallBus.getInstance().register(intArr, this);

        this.application = app;
    }

    /*
    * upload file to server
    * */
    public synchronized void uploadPillowData(File file) {

        if (file == null) {
            Log.e("FileModel", "invalid parameter ");
            return;
        }

        // The user id and protocol version are read from PrfUtils at call time, so with user id u1
        // and version 2 the query ends in userid=u1&ver=2. A missing user id gives an empty value
        // and a missing version gives 0.
        String surl = "https://api.sleepdevice.example/glass-v2/pillow/uploadPillowData?userid=" +
                PrfUtils.get(PrfUtils.KEY_PILLOW_USERID) + "&ver=" + PrfUtils.getInt(PrfUtils.KEY_PROTOCOL_VERSION);

        HttpClient.postFile("callbus_http_upload_file", surl, file);
    }

    /*
    * download file
    * */
    public void downloadDfuFile(String uri) {
        if (uri == null || uri.isEmpty()) {
            Log.e("FileModel", "invalid parameter ");
            return;
        }
        // The source address is fixed in the call, uri is handed to HttpClient as its second
        // argument, and the result is reported under the download topic.
        HttpClient.downloadDfuFile("https://assets.sleepdevice.example/app/data/sleep_sensor/sleep_sensor_0.0.2.zip", uri, "callbus_http_download_file");
    }

    /*
    * get response from events and post to callbus
    * */
    @Override
    public void CallEvent(String topic, BaseResponse res, Object... objects) {

        // Only the registered upload key with a non-null first payload is handled; objects[0] is
        // cast to the raw JSON reply text.
        if (topic.equals("callbus_http_upload_file:https://api.sleepdevice.example/glass-v2/pillow/uploadPillowData?userid=") && objects[0] != null) {

            try {
                // Parsing into a JSONObject first rejects text that is not a JSON object. In that
                // case the JSONException trace is printed and nothing is posted.
                JSONObject j = new JSONObject((String) objects[0]);
                UploadPillowData uploadPillowData = JsonUtil.fromJson(j.toString(), UploadPillowData.class);
                CallBus.getInstance().post("callbus_http_upload_file", uploadPillowData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

}
