/*
 * Singleton that fetches sleep records from a remote open API with a stored bearer token and
 * reports results on CallBus. init must be called with the Application before getInstance, which
 * throws otherwise. getXiaoMiMcoBandSleepData builds the request, returns at once, and later posts
 * a parsed XiaoMiSleepListEntity or an error, both tagged with the caller's eventId.
 */
package com.peltano.DALTARIA.model;

import android.app.Application;
import android.text.TextUtils;

import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.entity.common.XiaoMiSleepListEntity;
import com.peltano.DALTARIA.http.HttpCallback;
import com.peltano.DALTARIA.http.HttpClient;
import com.peltano.DALTARIA.http.adapter.JSONAdapter;
import com.lzy.okgo.cache.CacheMode;

import java.util.HashMap;
import java.util.Map;

/**
 * fetches sleep data of the xiao mi band from the cloud
 */
public class XiaoMiModel {

    /**
     * Set once by init and returned by getInstance for every later caller.
     */
    public static XiaoMiModel instance = null;
    private Application application;

    public static synchronized XiaoMiModel init(Application application) {
        if (null == instance) {
            synchronized (XiaoMiModel.class) {
                if (null == instance) {
                    instance = new XiaoMiModel(application);
                }
            }
        }
        return instance;
    }

    public static synchronized XiaoMiModel getInstance() {
        if (null == instance) {
            throw new UnsupportedOperationException(
                    "Didn't finish the " + LogHelper.file() + " init");
        }
        return instance;
    }

    /**
     * A null argument is only logged, which leaves application null for all later calls.
     */
    private XiaoMiModel(Application application) {
        if (null == application) {
            LogHelper.e("invalid parameter");
            return;
        }
        this.application = application;
    }


    /**
     * The three date and interval strings are passed through as query values without any format
     * check. eventId is not validated and is only echoed back in the bus events.
     */
    public synchronized void getXiaoMiMcoBandSleepData(String  eventId ,String startDate, String endData,String interval) {
        if (!AppUtils.checkNetworkConnection(application)) {
            return;
        }
        // Returns without posting anything when offline or when any of the three query values is
        // empty, so callers waiting on eventId get no reply.
        if (TextUtils.isEmpty(startDate) || TextUtil.isEmpty(endData) || TextUtil.isEmpty(interval)) {
            LogHelper.e("invalid parameter");
            return;
        }
        // Only one header, Authorization, is ever added.
        Map<String, String> header = new HashMap<String, String>(1);
        LogHelper.d("发起网络请求时候的token = ***");
        // The token is read from preferences on every call, so a token stored later takes effect
        // on the next request.
        String authorization = "Bearer " + PrfUtils.get(PrfUtils.KEY_WRIST_TOKE);
        header.put("Authorization", authorization);
        // The arguments fill startDate, endDate and interval in that order; the endData parameter
        // supplies endDate.
        String url = String.format("https://api-open.normezo.com/users/-/sleep?startDate=%s&endDate=%s&interval=%s", startDate, endData,interval);
        HttpClient.http_get(url, null, header, null, new JSONAdapter<XiaoMiSleepListEntity>(application, new HttpCallback<XiaoMiSleepListEntity>(true) {
            @Override
            public void onSuccess(XiaoMiSleepListEntity entity) {
                super.onSuccess(entity);
                if (entity == null) {
                    LogHelper.e("invalid parameter");
                    return;
                }
                // eventId is posted with both the result and the error, so a subscriber with
                // several requests in flight can tell which one finished.
                CallBus.getInstance().post("bus_xiao_mi_sleep_data_success", entity, eventId);
            }

            @Override
            public void onError(BaseResponse errorResponse) {
                super.onError(errorResponse);
                CallBus.getInstance().post("bus_xiao_mi_sleep_data_failed", errorResponse, eventId);
            }

        }) {
        }, CacheMode.NO_CACHE);
    }


}
