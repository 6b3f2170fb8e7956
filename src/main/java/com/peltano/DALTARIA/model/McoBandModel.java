/*
 * Process-wide singleton that uploads a band preference JSON string and reports the outcome on
 * CallBus. init must be called with the Application before getInstance, which throws otherwise.
 * postMcoBandPref returns at once. Its callback later posts either the parsed response or the
 * error under one key.
 */
package com.peltano.DALTARIA.model;

import android.app.Application;
import android.text.TextUtils;

import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.http.HttpCallback;
import com.peltano.DALTARIA.http.HttpClient;
import com.peltano.DALTARIA.http.adapter.JSONAdapter;
import com.lzy.okgo.cache.CacheMode;

/**
 * cloud edit preference for mco band
 */
public class McoBandModel {

    public static volatile McoBandModel instance = null;
    private Application application;

    /**
     * The first Application passed creates the instance; later arguments are ignored.
     */
    public static synchronized McoBandModel init(Application application) {
        if (null == instance) {
            synchronized (McoBandModel.class) {
                if (null == instance) {
                    instance = new McoBandModel(application);
                }
            }
        }
        return instance;
    }

    public static synchronized McoBandModel getInstance() {
        if (null == instance) {
            throw new UnsupportedOperationException(
                    "Didn't finish the " + LogHelper.file() + " init");
        }
        return instance;
    }

    /**
     * A null argument is only logged, so application stays null for later requests.
     */
    private McoBandModel(Application application) {
        if (null == application) {
            LogHelper.e("invalid parameter");
            return;
        }
        this.application = application;
    }

    /**
     * An empty or null params string is logged and dropped without posting any bus event. No
     * network check is made first.
     */
    public synchronized void postMcoBandPref(String params) {
        if (TextUtils.isEmpty(params)) {
            LogHelper.e("invalid parameter");
            return;
        }
        String url = "https://api.sleepvendor.example/glass-v2/mcoBand/updateBandPref";
        HttpClient.post_json(url, null, params, new JSONAdapter<BaseResponse>(application, new HttpCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse entity) {
                super.onSuccess(entity);
                if (entity == null) {
                    LogHelper.e("invalid parameter");
                    return;
                }
                // Success and error both post under this key, so a subscriber has to inspect the
                // payload to know which case it got.
                CallBus.getInstance().post("bus_update_mco_band_pref", entity);
            }

            @Override
            public void onError(BaseResponse errorResponse) {
                super.onError(errorResponse);
                CallBus.getInstance().post("bus_update_mco_band_pref", errorResponse);
            }
        }) {
        }, CacheMode.NO_CACHE);
    }

}
