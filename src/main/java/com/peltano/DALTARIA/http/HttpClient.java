/*
 * A static wrapper over the OkGo singleton that sends GET, POST, PUT, PATCH and DELETE requests
 * carrying form params, JSON, plain text, bytes or files, each delivered asynchronously to an
 * AbsCallback. Short overloads fill in a default tag from LogHelper.file() and null headers or
 * params, then delegate to the longest overload of the same family. That overload rewrites "+" in
 * the url, builds the OkGo request, attaches the tag and cache mode, copies optional headers and
 * params, and executes it. init configures the shared OkGo instance every request goes through, so
 * it belongs at application start before any call. cancel and cancelAll stop in-flight requests,
 * matching on the tag attached at build time.
 */
package com.peltano.DALTARIA.http;

import android.app.Application;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.peltano.DALTARIA.BuildConfig;
import com.peltano.DALTARIA.common.LogHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PatchRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;


import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Http请求封装
 */
public class HttpClient {

    /**
     * The tag is LogHelper.file(), so stopping this request through cancel needs that same value;
     * the other short GET overloads pass null for what they omit.
     */
    public static void http_get(String url, AbsCallback callback,CacheMode cacheMode){
        http_get(url,LogHelper.file(),null,callback,cacheMode);
    }

    /**
     * Passes null params, which the full overload skips, so only the bare url is requested.
     */
    public static void http_get(String url,Object tag,AbsCallback callback,CacheMode cacheMode){
        http_get(url,tag,null,callback,cacheMode);
    }

    /**
     * Passes null headers; the full overload then sends only the headers OkGo adds on its own.
     */
    public static void http_get(String url,Object tag,Map<String,String> params,AbsCallback callback,CacheMode cacheMode){
        http_get(url,tag,null,params,callback,cacheMode);
    }

    public static void http_get(String url,Object tag,Map<String,String> headers,Map<String,String> params,AbsCallback callback,CacheMode cacheMode){
        // Every literal "+" in the url becomes "%2B", so a plus in the query reaches the server as
        // a plus instead of being read as an encoded space; for example "q=a+b" is sent as
        // "q=a%2Bb". Values added through params are encoded by OkGo and do not pass through this
        // replace.
        String req = url.replace("+","%2B");
        // No cache key is set, so OkGo keys the cache by the url with the params added below:
        // calls that differ in params do not share a cache entry.
        GetRequest request = OkGo.<String>get(req).tag(tag);
        // The cache mode decides whether OkGo answers from its cache, the network or both, and
        // hence how many times the callback may fire for one call.
        request.cacheMode(cacheMode);
        // A null map is skipped; each entry is set on the request one by one, before execute.
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        // For a GET, OkGo places these params in the query string of the url, not in a body.
        if (params != null)
            for(Map.Entry<String,String> entry:params.entrySet())
                request.params(entry.getKey(),entry.getValue());
        // execute returns at once; the response, any cached result and any failure all arrive only
        // through callback.
        request.execute(callback);
    }
    /**
     * Same defaulting as the short http_get overloads: LogHelper.file() becomes the tag and
     * headers and params are left null.
     */
    public static void http_post(String url,AbsCallback callback,CacheMode cacheMode){
        http_post(url,LogHelper.file(),null,callback,cacheMode);
    }

    public static void http_post(String url,Object tag,AbsCallback callback,CacheMode cacheMode){
        http_post(url,tag,null,callback,cacheMode);
    }

    /**
     * Headers are passed as null here, so only form params are set.
     */
    public static void http_post(String url,Object tag,Map<String,String> params,AbsCallback callback,CacheMode cacheMode){
        http_post(url,tag,null,params,callback,cacheMode);
    }

    /**
     * Every form-POST entry point ends here. As in http_get, no cache key is set here.
     */
    public static void http_post(String url,Object tag,Map<String,String> headers,Map<String,String> params,AbsCallback callback,CacheMode cacheMode){
        // The parameter is reassigned, so the caller's string itself is unchanged.
        url = url.replace("+","%2B");
        // A PostRequest with no explicit body sends the params added below as a form body.
        PostRequest request = OkGo.<String>post(url).tag(tag);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        // For POST these entries become form fields in the body, unlike the GET version where they
        // go into the url.
        if (params != null)
            for(Map.Entry<String,String> entry:params.entrySet())
                request.params(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /**
     * PUT overloads have no tagless variant; the caller must always supply a tag.
     */
    public static void http_put(String url,Object tag,AbsCallback callback,CacheMode cacheMode){
        http_put(url,tag,null,callback,cacheMode);
    }

    public static void http_put(String url,Object tag,Map<String,String> params,AbsCallback callback,CacheMode cacheMode){
        http_put(url,tag,null,params,callback,cacheMode);
    }

    public static void http_put(String url,Object tag,Map<String,String> headers,Map<String,String> params,AbsCallback callback,CacheMode cacheMode){
        // Same "+" rewrite as the other families, done before the request is built from the url.
        url = url.replace("+","%2B");
        PutRequest request = OkGo.<String>put(url).tag(tag);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        // As with POST, params become form fields in the PUT body.
        if (params != null)
            for(Map.Entry<String,String> entry:params.entrySet())
                request.params(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /*-------------------JSON------------------*/

    public static void post_json(String url,String json,AbsCallback callback,CacheMode cacheMode){
        // Defaults the tag to LogHelper.file() and headers to null before calling the String-JSON
        // overload.
        post_json(url,LogHelper.file(),null,json,callback,cacheMode);
    }

    public static void post_json(String url,Object tag,String json,AbsCallback callback,CacheMode cacheMode){
        post_json(url,tag,null,json,callback,cacheMode);
    }

    public static void post_json(String url,Object tag,Map<String,String> headers,String json,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // upJson makes the given string the whole request body sent as JSON; no form params are
        // added to this request.
        PostRequest request = OkGo.<String>post(url).tag(tag).upJson(json);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /**
     * Despite the family name, this and the next overload upload a file rather than a JSON body.
     */
    public static void post_json(String url,File file,AbsCallback callback,CacheMode cacheMode){
        post_json(url,LogHelper.file(),file,callback,cacheMode);
    }

    public static void post_json(String url,Object tag,File file,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // The file goes as a multipart part under the field name "file"; no headers can be
        // supplied on this path.
        PostRequest request = OkGo.<String>post(url).tag(tag).params("file",file);
        request.cacheMode(cacheMode);
        request.execute(callback);
    }

    public static void post_json(String url,List<File> file,AbsCallback callback,CacheMode cacheMode){
        post_json(url,LogHelper.file(),file,callback,cacheMode);
    }

    /**
     * Each file in the list is added under the same field name "file", so the server receives
     * several parts with one name; an empty list adds no file parts.
     */
    public static void post_json(String url,Object tag,List<File> file,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        PostRequest request = OkGo.<String>post(url).tag(tag).addFileParams("file",file);
        request.cacheMode(cacheMode);
        request.execute(callback);
    }

    /**
     * Overload resolution on JSONArray routes here; null headers are passed on.
     */
    public static void post_json(String url,Object tag,JSONArray json,AbsCallback callback,CacheMode cacheMode){
        post_json(url,tag,null,json,callback,cacheMode);
    }

    public static void post_json(String url,Object tag,Map<String,String> headers,JSONArray json,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // The JSONArray is sent as the JSON body through upJson.
        PostRequest request = OkGo.<String>post(url).tag(tag).upJson(json);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    public static void post_json(String url,Object tag,JSONObject json,AbsCallback callback,CacheMode cacheMode){
        post_json(url,tag,null,json,callback,cacheMode);
    }

    public static void post_json(String url,Object tag,Map<String,String> headers,JSONObject json,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // Same as the JSONArray version, but the body comes from a JSONObject.
        PostRequest request = OkGo.<String>post(url).tag(tag).upJson(json);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /*-------------------纯文本------------------*/

    public static void post_string(String url,Object tag,String string,AbsCallback callback,CacheMode cacheMode){
        // Delegates with null headers; there is no overload with a default tag for plain text.
        post_string(url,tag,null,string,callback,cacheMode);
    }

    public static void post_string(String url,Object tag,Map<String,String> headers,String string,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // upString sends the string as a plain text body rather than JSON, so the content type
        // differs from post_json.
        PostRequest request = OkGo.<String>post(url).tag(tag).upString(string);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /*-------------------二进制------------------*/

    public static void post_byte(String url,Object tag,byte[] byte_,AbsCallback callback,CacheMode cacheMode){
        post_byte(url,tag,null,byte_,callback,cacheMode);
    }

    public static void post_byte(String url,Object tag,Map<String,String> headers,byte[] byte_,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // upBytes sends the array as a raw binary body.
        PostRequest request = OkGo.<String>post(url).tag(tag).upBytes(byte_);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /**
     * PUT counterpart of post_string, again with null headers.
     */
    public static void put_string(String url,Object tag,String string,AbsCallback callback,CacheMode cacheMode){
        put_string(url,tag,null,string,callback,cacheMode);
    }

    public static void put_string(String url,Object tag,Map<String,String> headers,String string,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // Builds a PUT whose whole body is the given text.
        PutRequest request = OkGo.<String>put(url).tag(tag).upString(string);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    public static void put_byte(String url,Object tag,byte[] byte_,AbsCallback callback,CacheMode cacheMode){
        put_byte(url,tag,null,byte_,callback,cacheMode);
    }

    public static void put_byte(String url,Object tag,Map<String,String> headers,byte[] byte_,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // Builds a PUT whose whole body is the given bytes.
        PutRequest request = OkGo.<String>put(url).tag(tag).upBytes(byte_);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /**
     * Defaults the tag to LogHelper.file() and headers to null, like post_json.
     */
    public static void put_json(String url,String json,AbsCallback callback,CacheMode cacheMode){
        put_json(url,LogHelper.file(),null,json,callback,cacheMode);
    }

    public static void put_json(String url,Object tag,String json,AbsCallback callback,CacheMode cacheMode){
        put_json(url,tag,null,json,callback,cacheMode);
    }

    public static void put_json(String url,Object tag,Map<String,String> headers,String json,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // The String is sent as the JSON body of a PUT.
        PutRequest request = OkGo.<String>put(url).tag(tag).upJson(json);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    public static void put_json(String url,Object tag,JSONArray json,AbsCallback callback,CacheMode cacheMode){
        put_json(url,tag,null,json,callback,cacheMode);
    }

    public static void put_json(String url,Object tag,Map<String,String> headers,JSONArray json,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // JSONArray version of the PUT JSON body.
        PutRequest request = OkGo.<String>put(url).tag(tag).upJson(json);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    public static void put_json(String url,Object tag,JSONObject json,AbsCallback callback,CacheMode cacheMode){
        put_json(url,tag,null,json,callback,cacheMode);
    }

    public static void put_json(String url,Object tag,Map<String,String> headers,JSONObject json,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // JSONObject version of the PUT JSON body.
        PutRequest request = OkGo.<String>put(url).tag(tag).upJson(json);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /** Patch **/

    public static void http_patch(String url,Object tag,Map<String,String> headers,Map<String,String> params,AbsCallback callback,CacheMode cacheMode){
        // PATCH follows the same steps as http_post: url rewrite, tag, cache mode, optional
        // headers, then params as form fields.
        url = url.replace("+","%2B");
        PatchRequest request = OkGo.<String>patch(url).tag(tag);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        if (params != null)
            for(Map.Entry<String,String> entry:params.entrySet())
                request.params(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /*-------------------纯文本------------------*/

    public static void patch_string(String url,Object tag,String string,AbsCallback callback,CacheMode cacheMode){
        // Delegates with null headers.
        patch_string(url,tag,null,string,callback,cacheMode);
    }

    public static void patch_string(String url,Object tag,Map<String,String> headers,String string,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // upString makes the text the entire PATCH body.
        PatchRequest request = OkGo.<String>patch(url).tag(tag).upString(string);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /*-------------------二进制------------------*/

    public static void patch_byte(String url,Object tag,byte[] byte_,AbsCallback callback,CacheMode cacheMode){
        patch_byte(url,tag,null,byte_,callback,cacheMode);
    }

    public static void patch_byte(String url,Object tag,Map<String,String> headers,byte[] byte_,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // upBytes makes the array the entire PATCH body.
        PatchRequest request = OkGo.<String>patch(url).tag(tag).upBytes(byte_);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /*-------------------JSON------------------*/

    public static void patch_json(String url,String json,AbsCallback callback,CacheMode cacheMode){
        // Defaults the tag to LogHelper.file() and headers to null.
        patch_json(url,LogHelper.file(),null,json,callback,cacheMode);
    }

    public static void patch_json(String url,Object tag,String json,AbsCallback callback,CacheMode cacheMode){
        patch_json(url,tag,null,json,callback,cacheMode);
    }

    public static void patch_json(String url,Object tag,Map<String,String> headers,String json,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // The String is sent as the JSON body of a PATCH.
        PatchRequest request = OkGo.<String>patch(url).tag(tag).upJson(json);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /**
     * Unlike PUT and POST, the JSONArray PATCH family has a default-tag overload but none that
     * takes a tag without headers.
     */
    public static void patch_json(String url,JSONArray json,AbsCallback callback,CacheMode cacheMode){
        patch_json(url,LogHelper.file(),null,json,callback,cacheMode);
    }

    public static void patch_json(String url,Object tag,Map<String,String> headers,JSONArray json,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        PatchRequest request = OkGo.<String>patch(url).tag(tag).upJson(json);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /**
     * Default-tag entry point for a JSONObject PATCH body.
     */
    public static void patch_json(String url,JSONObject json,AbsCallback callback,CacheMode cacheMode){
        patch_json(url,LogHelper.file(),null,json,callback,cacheMode);
    }

    public static void patch_json(String url,Object tag,Map<String,String> headers,JSONObject json,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        PatchRequest request = OkGo.<String>patch(url).tag(tag).upJson(json);
        request.cacheMode(cacheMode);
        if(headers!=null)
            for(Map.Entry<String,String> entry:headers.entrySet())
                request.headers(entry.getKey(),entry.getValue());
        request.execute(callback);
    }

    /**
     * Fills in LogHelper.file() as the tag.
     */
    public static void http_delete(String url,AbsCallback callback,CacheMode cacheMode){
        http_delete(url,LogHelper.file(),callback,cacheMode);
    }
    public static void http_delete(String url,Object tag,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // This DELETE carries no body, headers or params, only the rewritten url.
        DeleteRequest request = OkGo.<String>delete(url).tag(tag);
        request.cacheMode(cacheMode);
        request.execute(callback);
    }

    /*-------------------JSON------------------*/

    public static void delete_json(String url,String json,AbsCallback callback,CacheMode cacheMode){
        // Fills in LogHelper.file() as the tag.
        delete_json(url,LogHelper.file(),json,callback,cacheMode);
    }

    public static void delete_json(String url,Object tag,String json,AbsCallback callback,CacheMode cacheMode){
        url = url.replace("+","%2B");
        // Sends the JSON string as the DELETE body; no headers can be set on this path.
        DeleteRequest request = OkGo.<String>delete(url).tag(tag).upJson(json);
        request.cacheMode(cacheMode);
        request.execute(callback);
    }

    /**
     * Delegates all setup to httpConfig; calling it again rebuilds the OkHttpClient and reinstalls
     * it on the same OkGo instance.
     */
    public static void init(Application application) {
        httpConfig(application);
    }

    public static void cancelAll() {
        LogHelper.w();
        // Cancels every pending request OkGo holds, whatever its tag.
        OkGo.getInstance().cancelAll();
    }

    public static void cancel(Object tag) {
        // Only requests built with this tag are cancelled; ones tagged with a different value keep
        // running.
        OkGo.getInstance().cancelTag(tag);
    }

    public static void cleanCache() {
        // Clears OkGo's response cache for all requests, so modes that read the cache fall back to
        // the network until new entries are stored.
        CacheManager.getInstance().clear();
    }

    private static void httpConfig(Application application) {
        // One client is built here and installed into OkGo at the end of this method. The cookie
        // jar keeps cookies in a SharedPreferences-backed store, so they persist across app
        // restarts. The retry count of 2 lets OkGo try a failed request up to twice more.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Logging and Stetho are added only in debug builds, so release builds send requests
        // without these interceptors.
        if (BuildConfig.DEBUG) {
            // Level BODY logs complete request and response bodies, including any uploaded JSON,
            // text or bytes.
            HttpLoggerInterceptor loggingInterceptor = new HttpLoggerInterceptor("HTTPLOG");
            //log打印级别，决定了log显示的详细程度
            loggingInterceptor.setPrintLevel(HttpLoggerInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
            // Added as a network interceptor, Stetho sees the request as actually sent on the
            // wire, after the application interceptor above has run.
            builder.addNetworkInterceptor(new StethoInterceptor());
        }
//        //===============超时配置================
        builder.readTimeout(60_000, TimeUnit.MILLISECONDS);       //全局的读取超时时间
        // Reads and writes may each take up to 60 s, while connecting is capped at 30 s; these
        // limits hold for each attempt.
        builder.writeTimeout(60_000, TimeUnit.MILLISECONDS);       //全局的写入超时时间
        builder.connectTimeout(30_000, TimeUnit.MILLISECONDS);     //全局的连接超时时间

//        //================cookie==================
        builder.cookieJar(new CookieJarImpl(new SPCookieStore(application)));

//        //===============SSL证书================
        HttpsUtils.getSslSocketFactory();

//        //================公共参数==================
        HttpHeaders headers = new HttpHeaders();
        headers.put("commonHeaderKey1", "commonHeaderValue1");
        headers.put("commonHeaderKey2", "commonHeaderValue2");
        HttpParams params = new HttpParams();
        params.put("commonParamsKey1", "commonParamsValue1");
        params.put("commonParamsKey2", "这里支持中文参数");
//        //===============OkGo配置================
        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .setRetryCount(2);                              //全局统一超时重连次数
    }

}
