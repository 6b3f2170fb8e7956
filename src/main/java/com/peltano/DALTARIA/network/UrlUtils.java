/*
 * Builds the app's server addresses and runs HTTP requests and file downloads off the main thread,
 * handing each reply body to a callback as a string. Each public entry point puts a handler, a
 * callback and its arguments into one array and starts a new Task, whose doInBackground calls the
 * handler with that array; the OnExec constants name the array slots. A handler opens a
 * URLConnection, reads the whole body into a string, and calls OnResult.onResult with the request
 * arguments and the body, or with null after an IO error. Two static helpers turn a JSON string
 * into nested maps and a map into a multipart form body.
 */
package com.peltano.DALTARIA.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UrlUtils {
    /**
     * Relative api names that doReq appends to the base url picked by urlId; the constants further
     * down that are built with getBaseUrl() are already full urls and go straight to doGet or
     * doPst.
     */
    public static final  String HEALTH_GLASS_SERVER_ACTION_SIGN_IN                  = "account/login";
    public static final  String HEALTH_GLASS_SERVER_ACTION_SIIN_3rd                 = "account/connectLogin";
    public static final  String HEALTH_GLASS_SERVER_ACTION_SIGN_UP                  = "account/add";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_INF                  = "account/getInfoByUserId";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_LOG                  = "record/getRecordList";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_SLP                  = "account/getMiBandinfo";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_MSG                  = "account/getMessagesByUserId";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_USR                  = "account/searchUser";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_FLLW                 = "account/getFriendListWithSleepInfo";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_SLP_STAT             = "account/getSleepStatsByUserId";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_PSQI                 = "account/getPSQIinfo";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_RNK                  = "account/getRankingByUserId";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_SCH_LIST             = "scheme/getScheme";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_SCH_CURR             = "scheme/getCurrentSchemeRecord";
    public static final  String HEALTH_GLASS_SERVER_ACTION_UPD_INF                  = "account/updateInfo";
    public static final  String HEALTH_GLASS_SERVER_ACTION_UPD_SLP_SRC              = "account/setSleepSource";
    public static final  String HEALTH_GLASS_SERVER_ACTION_UPD_NAM                  = "account/updateName";
    public static final  String HEALTH_GLASS_SERVER_ACTION_UPD_BIND                 = "account/bindDaltaria";
    public static final  String HEALTH_GLASS_SERVER_ACTION_UPD_LOG                  = "record/uploadRecordList";
    public static final  String HEALTH_GLASS_SERVER_ACTION_UPD_SLP                  = "account/addMiBandInfoByUserId";
    public static final  String HEALTH_GLASS_SERVER_ACTION_UPD_MCOB_BIND            = "mcoBand/bindMcoBand";
    public static final  String HEALTH_GLASS_SERVER_ACTION_UPD_MCOB_STPS            = "mcoBand/addStep";
    public static final  String HEALTH_GLASS_SERVER_ACTION_UPD_MCOB_SLPS            = "mcoBand/addSleep";
    public static final  String HEALTH_GLASS_SERVER_ACTION_UPD_MCOB_RATS            = "mcoBand/addHeart";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_MCOB_PREF            = "mcoBand/updateBandPref";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_MCOB_STPS            = "mcoBand/getStepByDate";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_MCOB_SLPS            = "mcoBand/getSleepByDate";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_MCOB_RATS            = "mcoBand/getHeartByDate";
    public static final  String HEALTH_GLASS_SERVER_ACTION_UPD_PSQI                 = "account/addPSQIinfo";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_MSG_UNR              = "account/getUnreadMessagesCount";
    public static final  String HEALTH_GLASS_SERVER_ACTION_DEL_MSG                  = "account/deleteMessageByMsgId";
    public static final  String HEALTH_GLASS_SERVER_ACTION_ACP_FLLW                 = "account/acceptAddFriendRequest";
    public static final  String HEALTH_GLASS_SERVER_ACTION_DEL_FLLW                 = "account/deleteFriend";
    public static final  String HEALTH_GLASS_SERVER_ACTION_REQ_FLLW                 = "account/sendAddFriendMsg";
    /**
     * A custom-scheme URI rather than a server path; the three constants below extend it with the
     * kind of key that follows.
     */
    public static final  String HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW             = "daltaria://addfriend/";
    public static final  String HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW_BY_PHONE    = HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW + "phone/";
    public static final  String HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW_BY_EMAIL    = HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW + "email/";
    public static final  String HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW_BY_USRID    = HEALTH_GLASS_SERVER_ACTION_URI_REQ_FLLW + "userid/";
    public static final  String HEALTH_GLASS_SERVER_ACTION_MRK_SCH_USED             = "scheme/markSchemeUsed";
    public static final  String HEALTH_GLASS_SERVER_ACTION_GET_CUR                  = "account/getLastCursor";
    public static final  String HEALTH_GLASS_SERVER_ACTION_UPD_PWD_BY_PHONE         = "account/updatePwdByPhone";
    public static final  String HEALTH_GLASS_SERVER_ACTION_UPD_PWD_BY_USRID         = "account/updatePwd";

    public static final  String HEALTH_PILLOW_SERVER_ACTION_UPD_BIND                = "pillow/bindPillow";
    public static final  String HEALTH_PILLOW_SERVER_ACTION_SLEEP_REMINDER          = "daltaria-glass/sleep-reminder";
    public static final  String HEALTH_PILLOW_SERVER_UPLOAD_SYNCHRO                 = "https://dream.vendor.example/pillow/uploadSynchro";

    public static final String HEALTH_GLASS_SERVER_CN_BASE_URL                      = "https://api.vendor.example/glass-v2/";
    private static final String HEALTH_GLASS_SERVER_EN_BASE_URL                      = "https://api.vendor.example/glass-v2/";
    private static final String HEALTH_GLASS_SERVER_DATA_URL                         = "https://assets.vendor.example/app/";
    private static final String HEALTH_GLASS_TEST_SERVER_BASE_URL                    = "https://mp.vendor.example/";
    public static final String HEALTH_GLASS_SERVER_DISC_BNNR_URL                    = HEALTH_GLASS_SERVER_DATA_URL + "disc/banner.json";
    public static final String HEALTH_GLASS_SERVER_INTR_BNNR_URL                    = HEALTH_GLASS_SERVER_DATA_URL + "welcome/banner.json";

    public static final int    REQUEST_METHOD_GET                        	            = 0;
    public static final int    REQUEST_METHOD_PST                         	        = 1;

    /**
     * These fields call getBaseUrl() while the class is initialised, so the language preference is
     * read once, on first use of UrlUtils; a later language change does not alter them within the
     * same process.
     */
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_SNT_COD_BY_PHONE       = getBaseUrl() + "account/sendValidateCodeByPhone";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_SNT_COD_BY_EMAIL       = getBaseUrl() + "account/sendValidateCodeByEmail";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_SNT_RST_BY_EMAIL       = getBaseUrl() + "account/sendResetPwdEmail";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_UPL_FILE               = getBaseUrl() + "upload/";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_CHK_COD                = getBaseUrl() + "account/checkValidateCode";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_UPD_3TOK               = "account/uploadThirdToken";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_UPD_FIGU               = "account/uploadFileByBase64";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_UPD_SLP_GOAL           = "account/updateTargetSleepTime";

    public static final String HEALTH_PILLOW_SERVER_UPLOAD_PILLOW_DATA              = getBaseUrl() + "pillow/uploadPillowData";
    public static final String HEALTH_PILLOW_SERVER_GET_HEAR_RATE                   = getBaseUrl() + "pillow/getHearRate";
    public static final String HEALTH_PILLOW_SERVER_GET_DATA_LIST                   = getBaseUrl() + "pillow/getPillowDataList";
    public static final String HEALTH_PILLOW_SERVER_GET_SLEEP_DETAIL                = getBaseUrl() + "pillow/getSleepDetail";

    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_CHK_GFW                = HEALTH_GLASS_SERVER_DATA_URL + "data/latest.txt";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_CHK_APP                = HEALTH_GLASS_SERVER_DATA_URL + "apk/latest.txt";
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_GET_GFW                = HEALTH_GLASS_SERVER_DATA_URL;
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_GET_APP                = HEALTH_GLASS_SERVER_DATA_URL;
    public static final String HEALTH_GLASS_SERVER_BASE_ADDR_REDIRECT               = "https://api.vendor.example";

    public static final String HEALTH_BAND_SERVER_DOWNLOAD_FILE_BASE_URL            = "https://assets.vendor.example/app/";
    public static final String HEALTH_BAND_SERVER_FIRMWARE_ADDRESS                  = HEALTH_BAND_SERVER_DOWNLOAD_FILE_BASE_URL + "data/sleep_sensor/latest.txt";

    public static final String XIAOMI_WRIST_SERVER_BASE_ADDR_GET_SUM                = "https://api-open.normezo.com/user/summary/getData";
    public static final String XIAOMI_WRIST_SERVER_BASE_ADDR_GET_INF                = "https://api-open.normezo.com/user/info/getData";

    /**
     * Base server URL chosen from the app language setting.
     */
    private static String getBaseUrl() {
        String baseUrl;
        final int languageType = PrfUtils.getInt("app_language_setting_type");

        Locale srcLang = CommonUtil.getAppLanguage(languageType);
        LogHelper.d(String.format("System Locale:%s@%s", srcLang.getLanguage(), srcLang.getCountry()));

        // Both language and country must match Locale.CHINA to pick the CN base: zh-CN matches,
        // while zh-TW, or plain zh with an empty country, falls to the EN base.
        if (Locale.CHINA.getLanguage().equals(srcLang.getLanguage()) &&
            Locale.CHINA.getCountry().equals(srcLang.getCountry())) {
            baseUrl = HEALTH_GLASS_SERVER_CN_BASE_URL;
        } else {
            baseUrl = HEALTH_GLASS_SERVER_EN_BASE_URL;
        }

        return baseUrl;
    }

    /**
     * Maps a request id to a base url: 0 gives the CN base, 1 the EN base and 4 the test server.
     * Any other id yields an empty string, so the api name alone becomes the url; new URL rejects
     * that, and the handler reports a null result.
     */
    private static String getReqBaseUrl(int requestId) {
        String  baseUrl = "";

        if        (0 == requestId)  {
            baseUrl = HEALTH_GLASS_SERVER_CN_BASE_URL;
        } else if (1 == requestId) {
            baseUrl = HEALTH_GLASS_SERVER_EN_BASE_URL;
        } else if (4 == requestId) {
            baseUrl = HEALTH_GLASS_TEST_SERVER_BASE_URL;
        }

        return baseUrl;
    }

    /**
     * Downloads url on a new Task. path is not read by the handler; it only returns to acb inside
     * the String[] request. progress, if not null, is called after every chunk.
     */
    public static void rdFile(OnResult acb, String url, String path, OnProgress progress) {
        new Task().execute(mOnExecRdFile, acb, new String[]{url, path}, progress);
    }

    /**
     * Example: urlId 4, REQUEST_METHOD_GET, apiName "account/login" and params "a=1" give a GET of
     * the test server base plus account/login?a=1. The MainEntrActivity result slot is always null
     * here. A mode other than the two constants sends nothing and never calls acb.
     */
    public static void doReq(OnResult acb, String sprtCde, int urlId, int mode, String apiName, String params) {
        if        (REQUEST_METHOD_GET == mode) {
            doGet(acb, sprtCde, null, getReqBaseUrl(urlId) + apiName, params);
        } else if (REQUEST_METHOD_PST == mode) {
            doPst(acb, sprtCde, null, getReqBaseUrl(urlId) + apiName, params);
        }
    }

    /**
     * Differs from doGet in using an explicit GET and in returning the body of non-200 replies
     * too. The array {sprtCde, result, url, urlPara} is what acb later receives as its request
     * argument, so callers can tell replies apart by sprtCde.
     */
    public static void xmGet(OnResult acb, String sprtCde, MainEntrActivity.OnResult result, String url, String urlPara) {
        LogHelper.d("doPst: " + String.format("%s, %s, %s", sprtCde, url, urlPara));
        new Task().execute(mOnExecDoXiaoMiGet, acb, new Object[]{sprtCde, result, url, urlPara});
    }

    /**
     * urlPara is appended after a '?' unless it is null or empty, and it is not encoded here, so
     * it has to be a ready query string.
     */
    public static void doGet(OnResult acb, String sprtCde, MainEntrActivity.OnResult result, String url, String urlPara) {
        LogHelper.d("doPst: " + String.format("%s, %s, %s", sprtCde, url, urlPara));
        new Task().execute(mOnExecDoGet, acb, new Object[]{sprtCde, result, url, urlPara});
    }

    /**
     * urlPara becomes the request body, not a query, and is left out of the log line.
     */
    public static void doPst(OnResult acb, String sprtCde, MainEntrActivity.OnResult result, String url, String urlPara) {
        LogHelper.d("doPst: " + String.format("%s, %s", sprtCde, url));
        new Task().execute(mOnExecDoPost, acb, new Object[]{sprtCde, result, url, urlPara});
    }

    /**
     * Converts one JSON object into nested HashMaps: objects recurse, arrays become lists of maps,
     * and other values (numbers, strings, booleans, JSONObject.NULL) are stored unchanged. Input
     * that is not a JSON object is logged and yields an empty map rather than an exception.
     * Example: {"a":1,"b":[{"c":2},3],"d":{"e":"x"}} gives a=1, b=[{c=2}], d={e=x}.
     */
    public static Map<String, Object> parseJSON2Map(String jsonStr) {
        Map<String, Object> map = new HashMap<>();
        //最外层解析
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(json != null) {
            for(@SuppressWarnings("unchecked")
                Iterator<String> iter = json.keys(); iter.hasNext();) {
                String key = iter.next();
                Object value = null;
                try {
                    value = json.get(key);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(value instanceof JSONArray) {
                    //如果内部还是数组的话，继续解析
                    List<Map<String, Object>> list = new ArrayList<>();
                    // Only object elements are kept: getJSONObject throws for an element such as 3
                    // or a string, which is logged and skipped, so the list can be shorter than
                    // the array.
                    for(int i = 0; i < ((JSONArray)value).length(); i++) {
                        JSONObject _json = null;
                        try {
                            _json = ((JSONArray)value).getJSONObject(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (_json != null) {
                            // Each element is turned back into text and parsed again by the same
                            // method, one parse per nesting level.
                            list.add(UrlUtils.parseJSON2Map(_json.toString()));
                        }
                    }
                    map.put(key, list);
                } else if(value instanceof JSONObject) {
                    //如果内部是一个对象的话，继续解析
                    map.put(key, UrlUtils.parseJSON2Map(value.toString()));
                } else {
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * Builds a multipart/form-data body as one string. Each entry opens with --boundary; String
     * values become plain fields, File values become image/jpeg parts named after the file plus
     * .jpg, and the body ends with --boundary--. Example: boundary B and k=v give --B, CRLF,
     * Content-Disposition: form-data; name="k", two CRLFs, v, CRLF, then --B-- and CRLF.
     */
    public static String parseObject2Form(String boundary, Map<String, Object> maps) {
        String result = "";

        for (Map.Entry<String, Object> entry : maps.entrySet()) {
            result += "--" + boundary + "\r\n";
            if (entry.getValue() instanceof File) {
                result += String.format(Locale.US,
                        "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n",
                        entry.getKey(), new File(((File) entry.getValue()).getName() + ".jpg"));
                result += String.format(Locale.US, "Content-TYPE: image/jpeg\r\n\r\n");
                try {
                    FileInputStream fis = new FileInputStream((File) entry.getValue());
                    try {
                        byte[] buff = new byte[fis.available()];
                        fis.read(buff);
                        // Decoding as ISO-8859-1 maps each byte to one char, so the image bytes
                        // come back intact only if the whole string is encoded with ISO-8859-1
                        // when sent.
                        result += String.format(Locale.US, "%s\r\n", new String(buff, "ISO8859-1"));
                    } finally {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // A read failure is rethrown unchecked, so the caller gets no partial body.
                    throw new IllegalStateException(e);
                }
            }
            if (entry.getValue() instanceof String) {
                result += String.format(Locale.US, "Content-Disposition: form-data; name=\"%s\"\r\n\r\n", entry.getKey());
                result += String.format(Locale.US, "%s\r\n", entry.getValue());
            }
        }

        return result + "--" + boundary + "--\r\n";
    }

    /**
     * total is the Content-Length, or -1 when the server sends none; current is the running count
     * of chars read, which equals bytes because the download is decoded as ISO-8859-1.
     */
    public interface OnProgress {
        void onProgress(Object total, Object current);
    }

    /**
     * request is the argument array the call started with; result is the body string, or null on
     * failure. It runs on the Task's background thread, so any view update has to be posted to the
     * main thread.
     */
    public interface OnResult {
        void onResult(Object request, Object result);
    }

    /**
     * EXEC, RSLT, PARA and PROG index the array passed to Task.execute: handler, callback, request
     * arguments and progress listener. Only rdFile passes a fourth item, and only mOnExecRdFile
     * reads that slot.
     */
    private interface OnExec {
        int EXEC = 0;
        int RSLT = 1;
        int PARA = 2;
        int PROG = 3;
        void onExec(Object... params);
    }

    private static OnExec mOnExecRdFile = new OnExec() {
        public void onExec(Object... parem) {
            //(0:exec)(1:onSchmRslt)(2:parem)(3:onProgress)
            //(0: url ) (1: path )
            String result = null;
            // Downloading the file content
            try {
                // Url Connection
                URL url = new URL(((String[]) parem[OnExec.PARA])[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // getContentLength returns -1 when the length is unknown, and the value goes to
                // onProgress unchanged.
                int leng = connection.getContentLength();

                // Read and store the result chunk by chunk, reporting progress
                BufferedReader reader = null;
                try {
                    // ISO-8859-1 keeps one char per byte, so the string can hold binary content
                    // and size counts bytes.
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "ISO8859-1"));
                    StringBuilder builder = new StringBuilder();
                    int size = 0;
                    for (char[] buff = new char[1024]; ; ) {
                        int leng_r = reader.read(buff);
                        if (leng_r > 0) {
                            size += leng_r;
                            builder.append(buff, 0, leng_r);
                            if (parem[OnExec.PROG] != null) {((OnProgress) parem[OnExec.PROG]).onProgress(leng, size);}
                        } else {break;}
                    }
                    result = builder.toString();
                } finally {
                    if (reader != null) {reader.close();}
                    // Closing and disconnecting in finally releases the connection even when a
                    // read throws.
                    if (connection instanceof HttpURLConnection) {((HttpURLConnection) connection).disconnect();}
                }
            }catch (Exception exception){
                // Any exception, including a malformed url, leaves result null; the callback below
                // still runs.
                exception.printStackTrace();
            }
            if (parem[OnExec.RSLT] != null) {
                ((OnResult) parem[OnExec.RSLT]).onResult(parem[OnExec.PARA], result);
            }
        }
    };

    private static OnExec mOnExecDoXiaoMiGet = new OnExec() {
        public void onExec(Object... parem) {
            //(0:exec)(1:onSchmRslt)(2:parem){sprtCde, result, url, urlPara}
            //(0:sprt ) (1:rslt)  (2: url)  (3: para )
            String result = null;
            try {
                // Url Connection
                String httpUrl  = (String)((Object[])parem[OnExec.PARA])[2];
                String urlPara  = (String)((Object[])parem[OnExec.PARA])[3];
                URL url = new URL(TextUtils.isEmpty(urlPara) ? httpUrl : httpUrl + "?" + urlPara);
                // The url must use http or https for this cast to succeed.
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setRequestMethod("GET");
                connection.setRequestProperty("Content-TYPE", "application/json; charset=UTF-8");
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(false);

                InputStreamReader reader;
                // A non-200 reply is read from the error stream, so result carries the server's
                // error body; with no error body, result is null.
                if(connection.getResponseCode() == 200){
                    reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                } else {
                    InputStream errorStream = connection.getErrorStream();
                    if (errorStream == null) {
                        // With neither stream to read, this IOException is caught below and result
                        // stays null.
                        throw new IOException("HTTP " + connection.getResponseCode());
                    }
                    reader = new InputStreamReader(errorStream, "UTF-8");
                }

                // Read and store the result chunk by chunk then return the entire data
                char[] buff = new char[128]; int size;
                StringBuilder builder = new StringBuilder();

                // Reading in 128-char chunks keeps any line breaks in the body, unlike the
                // readLine loops in the other handlers.
                while((size = reader.read(buff)) > 0){
                    builder.append(buff, 0, size);
                }
                reader.close();

                result = builder.toString();
                connection.disconnect();
            }catch (IOException exception){
                exception.printStackTrace();
            }
            if (parem[OnExec.RSLT] != null) {
                ((OnResult) parem[OnExec.RSLT]).onResult(parem[OnExec.PARA], result);
            }
        }
    };

    private static OnExec mOnExecDoGet = new OnExec() {
        public void onExec(Object... parem) {
            //(0:exec)(1:onSchmRslt)(2:parem){sprtCde, result, url, urlPara}
            //(0:sprt ) (1:rslt)  (2: url)  (3: para )
            String result = null;
            try {
                // Url Connection
                String httpUrl  = (String)((Object[])parem[OnExec.PARA])[2];
                String urlPara  = (String)((Object[])parem[OnExec.PARA])[3];
                // A GET carries its parameter string as the url's query.
                URL url = new URL(TextUtils.isEmpty(urlPara) ? httpUrl : httpUrl + "?" + urlPara);
                URLConnection connection = url.openConnection();
                connection.setDoInput(true);
                // This adds a header named Method; the request is a GET because that is
                // HttpURLConnection's default.
                connection.setRequestProperty("Method", "GET");
                connection.setRequestProperty("Content-TYPE", "application/json; charset=UTF-8");
                connection.connect();

                // Read and store the result line by line then return the entire data
                BufferedReader reader = null;
                try {
                    // For an http reply with status 400 or above, getInputStream throws, so the
                    // error body is not read and result stays null.
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    // readLine drops line breaks, so a body with several lines is joined into one
                    // line.
                    for (String line; (line = reader.readLine()) != null;) {
                        builder.append(line);
                    }
                    result = builder.toString();
                } finally {
                    if (reader != null) {reader.close();}
                    if (connection instanceof HttpURLConnection) {((HttpURLConnection) connection).disconnect();}
                }
            }catch (IOException exception){
                exception.printStackTrace();
            }
            if (parem[OnExec.RSLT] != null) {
                ((OnResult) parem[OnExec.RSLT]).onResult(parem[OnExec.PARA], result);
            }
        }
    };

    private static OnExec mOnExecDoPost = new OnExec() {
        public void onExec(Object... parem) {
            //(0:exec)(1:onSchmRslt)(2:parem){sprtCde, result, url, urlPara}
            //(0:sprt ) (1:rslt)  (2: url)  (3: para )
            String result = null;
            try {
                // Url Connection
                String fileUrl  = (String)((Object[])parem[OnExec.PARA])[2];
                URL url = new URL(fileUrl);
                URLConnection connection = url.openConnection();
                connection.setDoInput(true);
                // For an HttpURLConnection, asking for the output stream turns the default GET
                // into POST, so the request goes out as a POST even though Method is only a
                // header.
                connection.setDoOutput(true);
                connection.setRequestProperty("Method", "POST");
                connection.setRequestProperty("Content-TYPE", "application/json; charset=UTF-8");
                connection.connect();

                // The body is fully written and the writer closed before the reply is read,
                // because reading the input stream ends the request.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                // Slot 3 (urlPara) is sent as the raw body under a JSON content type.
                String output = (String)((Object[])parem[OnExec.PARA])[3];
                writer.write(output);
                writer.flush();
                writer.close();

                // Read and store the result line by line then return the entire data
                BufferedReader reader = null;
                try {
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder builder = new StringBuilder();
                    for (String line; (line = reader.readLine()) != null; ) {
                        builder.append(line);
                    }
                    result = builder.toString();
                } finally {
                    if (reader != null) {reader.close();}
                    if (connection instanceof HttpURLConnection) {((HttpURLConnection) connection).disconnect();}
                }
            }catch (IOException exception){
                exception.printStackTrace();
            }
            if (parem[OnExec.RSLT] != null) {
                ((OnResult) parem[OnExec.RSLT]).onResult(parem[OnExec.PARA], result);
            }
        }
    };

    /**
     * Runs the handler in slot EXEC on a background thread with the whole argument array. The
     * handler delivers its result through the callback itself, so doInBackground returns null and
     * no onPostExecute is used. Each call builds a new Task, since an AsyncTask instance can run
     * only once.
     */
    private static class Task extends AsyncTask<Object, String, String> {
        protected String doInBackground(Object... parem){
            //0:exec, 1:onSchmRslt, 2:parem
            ((OnExec) parem[OnExec.EXEC]).onExec(parem);
            return null;
        }
    }
}
