/*
 * Holds one process-wide presenter that, once set up with the Application, initialises
 * AccountModel and records the chosen sleep data source both in the locally stored user record and
 * on the server. init must run before getInstance, which otherwise throws. updateSleepSource reads
 * the current user by the id kept in PrfUtils, writes the new source back through UsrUtils, then
 * hands a JSON body to AccountModel for posting.
 */
package com.peltano.DALTARIA.presenter;

import android.app.Application;

import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.model.AccountModel;

import java.util.Map;

import org.json.JSONObject;

public class AccountPresenter {
    public static volatile AccountPresenter instance = null;
    private Application application;


    /**
     * Builds the instance only on the first call; later calls return it and ignore their argument.
     */
    public static synchronized AccountPresenter init(Application application) {
        if (instance == null) {
            synchronized (AccountPresenter.class) {
                if (instance == null) {
                    instance = new AccountPresenter(application);
                }
            }
        }
        return instance;
    }

    public static synchronized AccountPresenter getInstance() {
        if (instance == null) {
            throw new UnsupportedOperationException("Didn't finish the " + LogHelper.file() + " init");
        }
        return instance;
    }


    private AccountPresenter(Application application) {
        if (application == null) {
            LogHelper.e("invalid parameter");
            return;
        }
        this.application = application;
        AccountModel.init(application);
    }

    public void updateSleepSource(String sleepSourcePref) {
        // Maps the preference string to a numeric code, for example PARA_DATA_SRCS_MCOB gives 1;
        // any unmatched string keeps 0, the same code as PARA_DATA_SRCS_MIWB.
        int source = 0;
        switch (sleepSourcePref){
            case PrfUtils.PARA_DATA_SRCS_MIWB:
                source = 0;
                break;
            case PrfUtils.PARA_DATA_SRCS_MCOB:
                source = 1;
                break;
            case PrfUtils.PARA_DATA_SRCS_PILLOW:
                source = 2;
                break;
        }
        try {
            Map<String, Object> user1 = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            user1.put("sleepSource", source);
            // The local record is saved before posting, so a failure in the post, caught below,
            // leaves the local change in place.
            UsrUtils.update(user1);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("token", user1.get("token"));
            jsonObject.put("userId", user1.get("userId"));
            jsonObject.put("sleepSource", source);
            AccountModel.getInstance().postSleepSource(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
