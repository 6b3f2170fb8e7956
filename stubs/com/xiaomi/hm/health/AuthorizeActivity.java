// Stand-in for the Mi Fit app (com.xiaomi.hm.health, an app no registry serves): its sign-in service as the OAuth SDK
// com.normezo.android.oauth reaches it, started for a result with the action
// "com.xiaomi.hm.health.normezo.intent.action.OAUTH" and the SDK's request URI (client_id, code_signature, package_id,
// encrypted_key in the secret form, redirect_uri). It checks that code_signature is the SDK's hash (SHA-1, Base64) of
// the asking package's signing certificate, has the open API (api-open.normezo.com, stubs/server) issue a token for
// the Mi account signed in here, and answers result 1 with "normezo_bundle" {payload: the redirect URI the open API
// sent back}, or {error_code, error_message} when the signature does not match or the open API can't be reached.
// A run or a test installs it into the host (src/test/java/com/peltano/DALTARIA/MiFit.java).
package com.xiaomi.hm.health;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;

public class AuthorizeActivity extends Activity {
    /** The Mi account signed in to Mi Fit on this phone; null: none, and the open API refuses the sign-in. */
    public static volatile String account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri request = getIntent().getData();
        new Thread(() -> {
            Bundle answer = authorize(request);
            runOnUiThread(() -> {
                setResult(1, new Intent().putExtra("normezo_bundle", answer));
                finish();
            });
        }).start();
    }

    private Bundle authorize(Uri request) {
        Bundle answer = new Bundle();
        try {
            byte[] cert = getPackageManager().getPackageInfo(request.getQueryParameter("package_id"),
                    PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            String hash = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(cert), Base64.NO_WRAP);
            if (!hash.equals(request.getQueryParameter("code_signature"))) {
                answer.putInt("error_code", 10002);
                answer.putString("error_message", "the app's signature does not match");
                return answer;
            }
            Uri.Builder ask = Uri.parse("https://api-open.normezo.com/oauth2/authorize").buildUpon();
            for (String name : request.getQueryParameterNames()) {
                ask.appendQueryParameter(name, request.getQueryParameter(name));
            }
            if (account != null) {
                ask.appendQueryParameter("account", account);
            }
            try (InputStream in = new URL(ask.build().toString()).openStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    body.write(b, 0, n);
                }
                answer.putString("payload", new JSONObject(body.toString("UTF-8")).getString("payload"));
            }
        } catch (Exception e) {
            answer.putInt("error_code", 10002);
            answer.putString("error_message", String.valueOf(e));
        }
        return answer;
    }
}
