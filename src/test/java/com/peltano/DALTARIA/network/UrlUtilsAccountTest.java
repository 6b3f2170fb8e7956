/*
 * Drives UrlUtils.doReq from start to finish against a running server. Each test makes a fresh
 * phone number, so repeated runs seldom meet an account that already exists. Every call to the app
 * code goes through request, which starts doReq and then pumps the main looper until the OnResult
 * stores its request and reply, failing after twenty seconds. post wraps request for the POST
 * mode. stub talks to the server directly to fetch and check the verification code that signUp
 * needs before it posts account/add. A reply counts as accepted when its code field is 1.
 */
package com.peltano.DALTARIA.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltano.DALTARIA.common.UsrUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Sign-up and sign-in as LgInSiUpFragment sends them: UrlUtils.doReq posts account/add and
 * account/login to the server named in the code (its stand-in, reached through the hosts file and
 * trust store that build/with-servers.sh passes in), and the OnResult gets the reply under the
 * caller's tag. Needs the stand-in up: bash build/with-servers.sh test -Dtest=UrlUtilsAccountTest
 */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilsAccountTest {
    /**
     * Sign-up and login share this password so the login matches. The refusal test appends "x" to
     * it to make a wrong one.
     */
    private static final String PASSWORD = "secret-1";

    private String phone;
    private int urlId;

    @Before
    public void setUp() throws Exception {
        // "138" is followed by the last eight digits of System.nanoTime, zero-padded, which gives
        // eleven digits. For example, 12345678901 % 100000000 = 45678901 gives "13845678901". Two
        // runs land on the same number only when those eight digits repeat.
        phone = String.format("138%08d", System.nanoTime() % 100_000_000L);
        Map<String, Object> cate = new HashMap<>();   // as LgInSiUpFragment picks the server
        cate.put("phone", phone);
        // The email field is filled with the phone number as well.
        cate.put("email", phone);
        // The id that getRegLoc returns here is passed to every doReq call in this class, so all
        // calls go to the same server.
        urlId = UsrUtils.getRegLoc(cate, 0);
    }

    @Test
    public void signUpThenLoginGetsTheStoredAccount() throws Exception {
        // signUp asserts its own success, so the login below runs against an account created
        // moments earlier.
        String userId = signUp();

        JSONObject login = post("SIIN", UrlUtils.HEALTH_GLASS_SERVER_ACTION_SIGN_IN,
                new JSONObject().put("phone", phone).put("password", PASSWORD));
        // The whole reply is the assertion message, so a failure shows the server's answer.
        assertEquals(login.toString(), 1, login.getInt("code"));
        // The casts below expect userId and token to come back as strings in the parsed map.
        Map<String, Object> record = UrlUtils.parseJSON2Map(login.getJSONObject("data").toString());
        assertEquals(userId, (String) record.get("userId"));
        assertFalse(((String) record.get("token")).isEmpty());
        assertEquals(phone, record.get("phone"));
        // "Ann" is the name that signUp registers.
        assertEquals("Ann", record.get("name"));
    }

    @Test
    public void refusalsReachTheCallback() throws Exception {
        signUp();

        // The same phone is posted to account/add a second time, with another name and password
        // and no new verification code. Any code other than 1 passes.
        JSONObject again = post("SIUP", UrlUtils.HEALTH_GLASS_SERVER_ACTION_SIGN_UP,
                new JSONObject().put("name", "Bob").put("password", "other").put("phone", phone));
        assertNotEquals(again.toString(), 1, again.getInt("code"));

        JSONObject wrong = post("SIIN", UrlUtils.HEALTH_GLASS_SERVER_ACTION_SIGN_IN,
                new JSONObject().put("phone", phone).put("password", PASSWORD + "x"));
        assertNotEquals(wrong.toString(), 1, wrong.getInt("code"));
        // A refused login must carry no data field at all, not just an empty one.
        assertFalse(wrong.toString(), wrong.has("data"));
    }

    @Test
    public void aGetSendsItsParameterStringAsTheQuery() throws Exception {
        JSONObject sent = request("CODE", UrlUtils.REQUEST_METHOD_GET, "account/sendValidateCodeByPhone", "phone=" + phone);
        assertEquals(sent.toString(), 1, sent.getInt("code"));
        // The code the server issued for this phone is read back through the stub path and must be
        // six characters long.
        assertEquals(6, new JSONObject(stub("_stub/code?to=" + phone, null)).getString("code").length());
    }

    /** The verified phone's account/add, as the sign-up screen posts it; returns the new userId. */
    private String signUp() throws Exception {
        // The order matters: a code must be requested before _stub/code can return it, and it is
        // checked before account/add is posted. This reply is discarded; stub only asserts status
        // 200.
        stub("glass-v2/account/sendValidateCodeByPhone?phone=" + phone, null);
        String code = new JSONObject(stub("_stub/code?to=" + phone, null)).getString("code");
        JSONObject checked = new JSONObject(stub("glass-v2/account/checkValidateCode",
                new JSONObject().put("phone", phone).put("code", code).toString()));
        assertEquals(checked.toString(), 1, checked.getInt("code"));

        JSONObject added = post("SIUP", UrlUtils.HEALTH_GLASS_SERVER_ACTION_SIGN_UP,
                new JSONObject().put("name", "Ann").put("password", PASSWORD).put("phone", phone));
        assertEquals(added.toString(), 1, added.getInt("code"));
        // The login test compares this id with the one that login returns.
        return added.getJSONObject("data").getString("userId");
    }

    private JSONObject post(String tag, String action, JSONObject body) throws Exception {
        // The JSON body travels as the params string in the POST mode.
        return request(tag, UrlUtils.REQUEST_METHOD_PST, action, body.toString());
    }

    /** UrlUtils.doReq; waits (bounded) for its OnResult and checks the reply came under the tag. */
    private JSONObject request(String tag, int mode, String action, String params) throws Exception {
        // The OnResult may run on a thread other than the test's, so the pair passes through an
        // AtomicReference that the loop below reads.
        AtomicReference<Object[]> got = new AtomicReference<>();
        UrlUtils.doReq((request, result) -> got.set(new Object[]{request, result}),
                tag, urlId, mode, action, params);
        long end = System.currentTimeMillis() + 20_000;
        while (got.get() == null) {
            assertTrue("no OnResult for " + action, System.currentTimeMillis() < end);
            // Robolectric runs tasks posted to the main looper only when it is idled, so a reply
            // delivered there would never reach the callback without this call.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The callback's first argument arrives as an Object[] whose first element is the caller's
        // tag.
        assertEquals(tag, ((Object[]) got.get()[0])[0]);
        assertNotNull("no reply to " + action, got.get()[1]);
        // A reply that is not JSON text throws here and fails the test.
        return new JSONObject((String) got.get()[1]);
    }

    /** Feeds the stand-in directly (verification codes): GET, or POST when json is given. */
    private static String stub(String path, String json) throws Exception {
        // The path is appended after the host. The request stays a GET unless setDoOutput(true)
        // below turns it into a POST.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.vendor.example/" + path).openConnection();
        c.setConnectTimeout(10_000);
        c.setReadTimeout(10_000);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getResponseCode sends the request. Any status other than 200 fails, with the path as the
        // message.
        assertEquals(path, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            in.transferTo(b);
            return b.toString("UTF-8");
        }
    }
}
