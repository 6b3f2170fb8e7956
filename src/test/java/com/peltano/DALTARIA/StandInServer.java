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
