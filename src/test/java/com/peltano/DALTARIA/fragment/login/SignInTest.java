package com.peltano.DALTARIA.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.activity.SplashActivity;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sign-in as a user does it: the sign-in screen, the account the server holds, then the tabs.
 * Needs the server stand-in up (bash build/with-servers.sh test).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void signingInWithTheServersAccountOpensTheTabsAndKeepsTheUser() throws Exception {
        String phone = String.format("139%08d", System.nanoTime() % 100_000_000L);
        String userId = accountOnTheServer(phone, "secret-1");

        PrfUtils.exit();
        PrfUtils.init(app);
        PrfUtils.set("PrfUtils.KEY_APP_1STRUN", "false");
        PrfUtils.setInt("app_language_setting_type", 2);   // zh-CN signs in with a phone number
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent main = Screens.next(app, 5000);
        MainEntrActivity activity = Robolectric.buildActivity(MainEntrActivity.class, main).setup().get();
        assertEquals(LgInSiInFragment.class, shown(activity).getClass());

        ((EditText) activity.findViewById(R.id.lgin_siin_et_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.lgin_siin_et_pass)).setText("secret-1");
        activity.findViewById(R.id.lgin_siin_bt_siin).performClick();

        long end = System.currentTimeMillis() + 20_000;
        while (!(shown(activity) instanceof FuncBaseFragment)) {
            assertTrue("still on " + shown(activity), System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        assertEquals(userId, PrfUtils.get("PrfUtils.KEY_USER_ID"));
    }

    private static Fragment shown(MainEntrActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fl_main);
    }

    /** Feeds the server stand-in an account with a checked phone number; returns its userId. */
    private static String accountOnTheServer(String phone, String password) throws Exception {
        server("glass-v2/account/sendValidateCodeByPhone?phone=" + phone, null);
        String code = new JSONObject(server("_stub/code?to=" + phone, null)).getString("code");
        server("glass-v2/account/checkValidateCode", new JSONObject().put("phone", phone).put("code", code));
        JSONObject added = new JSONObject(server("glass-v2/account/add",
                new JSONObject().put("name", "Ann").put("password", password).put("phone", phone)));
        return added.getJSONObject("data").getString("userId");
    }

    private static String server(String path, JSONObject json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.vendor.example/" + path).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }
}
