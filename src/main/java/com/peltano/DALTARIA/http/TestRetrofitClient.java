/*
 * Lazily builds a single Retrofit instance for the test server at BASE_URL and hands out service
 * proxies from it. Its setup matches RxRetrofitClient apart from the address.
 */
package com.peltano.DALTARIA.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit (RxJava2 + Gson) for the test server (the message/push service, e.g. PushService).
 */
public class TestRetrofitClient {

    /**
     * Same address as UrlUtils' test server base address.
     */
    private static final String BASE_URL = "https://mp.vendor.example/";

    /**
     * Volatile, so the unlocked first check in getInstance is safe to read.
     */
    private static volatile TestRetrofitClient instance;

    private final Retrofit retrofit;

    private TestRetrofitClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public static TestRetrofitClient getInstance() {
        if (instance == null) {
            synchronized (TestRetrofitClient.class) {
                // The second check inside the lock keeps concurrent first calls from building two
                // clients.
                if (instance == null) {
                    instance = new TestRetrofitClient();
                }
            }
        }
        return instance;
    }

    /**
     * Each call asks Retrofit for a proxy of the given service interface, backed by the shared
     * client.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
