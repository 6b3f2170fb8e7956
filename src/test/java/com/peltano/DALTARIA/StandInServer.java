package com.peltano.DALTARIA;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Feeds the server stand-in directly (accounts, verification codes), as the tests' setup.
 */
public final class StandInServer {
    private StandInServer() {
    }

    /** A new account as sign-up leaves it (the phone's code checked): its data, userId and token among them. */
    public static JSONObject account(String phone, String name, String password) throws Exception {
        server("glass-v2/account/sendValidateCodeByPhone?phone=" + phone, null);
        String code = new JSONObject(server("_stub/code?to=" + phone, null)).getString("code");
        server("glass-v2/account/checkValidateCode", new JSONObject().put("phone", phone).put("code", code));
        return new JSONObject(server("glass-v2/account/add",
                new JSONObject().put("name", name).put("password", password).put("phone", phone))).getJSONObject("data");
    }

    /** The stand-in's answer to a GET of the path, or to a POST of json when one is given. */
    public static String server(String path, JSONObject json) throws Exception {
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
