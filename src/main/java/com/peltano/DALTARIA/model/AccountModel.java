/*
 * Process-wide singleton that sends account requests through HttpClient and reports results on
 * CallBus instead of returning them. init must run once with the Application before getInstance is
 * called, or getInstance throws. Each request method checks its input, starts an uncached request
 * and returns at once. The callback later posts the response under a string key that subscribers
 * listen for.
 */
package com.peltano.DALTARIA.model;

import android.app.Application;
import android.text.TextUtils;

import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.http.HttpCallback;
import com.peltano.DALTARIA.http.HttpClient;
import com.peltano.DALTARIA.http.adapter.JSONAdapter;
import com.peltano.DALTARIA.network.UrlUtils;
import com.lzy.okgo.cache.CacheMode;

/**
 * 账号登录数据的请求类
 */
public class AccountModel {

    /**
     * Set once by init; volatile so the unlocked null check in init sees a fully built object.
     */
    public static volatile AccountModel instance = null;
    private Application application;

    /**
     * Once the instance exists, later calls return it and ignore their argument, so the first
     * Application passed wins.
     */
    public static synchronized AccountModel init(Application application) {
        if (null == instance) {
            synchronized (AccountModel.class) {
                if (null == instance) {
                    instance = new AccountModel(application);
                }
            }
        }
        return instance;
    }

    public static synchronized AccountModel getInstance() {
        if (null == instance) {
            throw new UnsupportedOperationException(
                    "Didn't finish the " + LogHelper.file() + " init");
        }
        return instance;
    }

    /**
     * On a null argument it only logs, which leaves application null for every later request.
     */
    private AccountModel(Application application) {
        if (null == application) {
            LogHelper.e("invalid parameter");
            return;
        }
        this.application = application;
    }

    /**
     * Returns silently when there is no network or the account is empty, so no bus event is posted
     * in those cases and subscribers get no answer.
     */
    public synchronized void checkAccountExist(String account) {
        if (!AppUtils.checkNetworkConnection(application)) {
            return;
        }
        if (TextUtil.isEmpty(account)) {
            LogHelper.e("invalid parameter");
            return;
        }
        // The account goes into the phone query parameter exactly as given.
        String url = UrlUtils.HEALTH_GLASS_SERVER_BASE_ADDR_SNT_COD_BY_PHONE + "?phone=" + account;
        HttpClient.http_get(url, new JSONAdapter<BaseResponse>(application, new HttpCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse entity) {
                super.onSuccess(entity);
                if (entity == null) {
                    LogHelper.e("invalid parameter");
                    return;
                }
                // The account is posted with the result so a subscriber can match it to its
                // lookup. The error path uses the same key without the account, so subscribers
                // must tell success from failure by the payload.
                CallBus.getInstance().post("bus_check_account_exist", entity, account);
            }

            @Override
            public void onError(BaseResponse errorResponse) {
                super.onError(errorResponse);
                CallBus.getInstance().post("bus_check_account_exist", errorResponse);
            }
        }) {
        }, CacheMode.NO_CACHE);
    }

    /**
     * Unlike checkAccountExist, this makes no network check before posting the JSON string in
     * params.
     */
    public synchronized void postSleepSource(String params) {
        if (TextUtils.isEmpty(params)) {
            LogHelper.e("invalid parameter");
            return;
        }
        String url = "https://api.sleepvendor.example/glass-v2/account/setSleepSource";
        HttpClient.post_json(url, null, params, new JSONAdapter<BaseResponse>(application, new HttpCallback<BaseResponse>(true) {
            @Override
            public void onSuccess(BaseResponse entity) {
                super.onSuccess(entity);
                if (entity == null) {
                    LogHelper.e("invalid parameter");
                    return;
                }
                // Success and failure use separate bus keys here, unlike the account check.
                CallBus.getInstance().post("bus_get_sleep_source_success", entity);
            }

            @Override
            public void onError(BaseResponse errorResponse) {
                super.onError(errorResponse);
                CallBus.getInstance().post("bus_get_sleep_source_fail", errorResponse);
            }
        }) {
        }, CacheMode.NO_CACHE);
    }

}
