/*
 * Lazily builds a single Retrofit instance for the app server and hands out service proxies from
 * it. All proxies share one OkHttpClient with fixed timeouts.
 */
package com.peltano.DALTARIA.http;

import com.peltano.DALTARIA.network.UrlUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit (RxJava2 + Gson) for the app server: relative paths in the service interfaces resolve
 * against the glass-v2 base address; absolute ones are used as they are.
 */
public class RxRetrofitClient {

    /**
     * Volatile, so the double-checked read in getInstance never sees a partly built client.
     */
    private static volatile RxRetrofitClient instance;

    private final Retrofit retrofit;

    private RxRetrofitClient() {
        // Connecting times out after 30 seconds, reading and writing after 60.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(UrlUtils.HEALTH_GLASS_SERVER_CN_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static RxRetrofitClient getInstance() {
        if (instance == null) {
            synchronized (RxRetrofitClient.class) {
                // Checked a second time inside the lock, so two racing first callers still create
                // only one client.
                if (instance == null) {
                    instance = new RxRetrofitClient();
                }
            }
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
