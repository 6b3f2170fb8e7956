package com.peltano.DALTARIA.fragment.mine;

import static com.peltano.DALTARIA.Screens.shown;
import static com.peltano.DALTARIA.Screens.until;
import static com.peltano.DALTARIA.Screens.waitFor;
import static com.peltano.DALTARIA.StandInServer.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.StandInServer;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.activity.SplashActivity;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;
import com.peltano.DALTARIA.fragment.login.LgInSiInFragment;

import com.yc.pedometer.sdk.StandInBand;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;


/**
 * The "Me" area as a signed-in user uses it: the name, the sleep goal and sign-out, through the
 * screens, against the server stand-in (bash build/with-servers.sh test).
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by accountOnTheServer and read by account() and the UsrUtils lookups, so it stays null
     * until meTab has run.
     */
    private String userId;
    private String token;

    @After
    public void tearDown() {
        // Runs after every test, including those that never touch the band.
        McoBandUtil.exit();
    }

    @Test
    public void aNewNameIsKeptByTheServerAndLocallyAndShownOnTheInfoScreen() throws Exception {
        MainEntrActivity activity = infoScreen(meTab());
        // "Ann" is the name accountOnTheServer gives every account.
        assertEquals("Ann", text(activity, R.id.func_mine_info_tv_name));

        activity.findViewById(R.id.func_mine_info_ll_name).performClick();
        waitFor(activity, ChInNameFragment.class);
        EditText name = activity.findViewById(R.id.func_mine_info_et_name);
        assertEquals("Ann", name.getText().toString());
        name.setText("Bea");
        // Tapping done saves the name typed into the edit field.
        activity.findViewById(R.id.chin_gndr_bt_done).performClick();

        waitFor(activity, FuncMineInfoFragment.class);
        // The new name is checked in three places: on the info screen, in the local user store and
        // on the server.
        assertEquals("Bea", text(activity, R.id.func_mine_info_tv_name));
        assertEquals("Bea", UsrUtils.query("userId", userId).get("name"));
        assertEquals("Bea", account().getString("name"));
    }

    @Test
    public void aDraggedSleepGoalIsKeptByTheServerAndLocally() throws Exception {
        MainEntrActivity activity = meTab();
        activity.findViewById(R.id.func_mine_goal_tv).performClick();
        waitFor(activity, FuncMineGoalFragment.class);
        // The 8.0 goal was set on the server by accountOnTheServer, so the screen starts from a
        // known value.
        assertEquals("8.0", text(activity, R.id.func_mine_goal_tv_ghrs));   // the account's goal

        View cursor = activity.findViewById(R.id.func_mine_goal_iv_curs);
        View bar = activity.findViewById(R.id.func_mine_goal_vw_gbar);
        // The drag starts at the cursor's centre. The move is one sixth of the bar's width, which
        // the assertion below expects to be worth about 3 hours: 8.0 + 3 = 11.0, within 0.2.
        touch(cursor, MotionEvent.ACTION_DOWN, cursor.getWidth() / 2f);
        touch(cursor, MotionEvent.ACTION_MOVE, cursor.getWidth() / 2f + bar.getWidth() / 6f);  // 3 h on
        touch(cursor, MotionEvent.ACTION_UP, cursor.getWidth() / 2f);
        // The goal text is captured before accepting, so the stored and server values must match
        // this exact string, not just a close number.
        String goal = text(activity, R.id.func_mine_goal_tv_ghrs);
        assertEquals(11.0f, Float.parseFloat(goal), 0.2f);

        activity.findViewById(R.id.func_mine_goal_accept_ib).performClick();
        // The save happens asynchronously, so the local store is polled until it holds the new
        // goal.
        until(() -> goal.equals(UsrUtils.query("userId", userId).get("targetSleepTime")));
        assertEquals(goal, account().getString("targetSleepTime"));
        assertEquals(goal, text(activity, R.id.func_mine_goal_tv_ghrs));
    }

    @Test
    public void signingOutReturnsToSignInWithTheStoredUserCleared() throws Exception {
        MainEntrActivity activity = infoScreen(meTab());
        // Queued activity starts are cleared, so Screens.next returns the start caused by sign-out
        // and not an earlier one.
        shadowOf(app).clearNextStartedActivities();
        activity.findViewById(R.id.func_mine_info_bt_sout).performClick();

        Intent restart = Screens.next(app, 5000);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Sign-out must empty both the stored user id and the token.
        assertEquals("", PrfUtils.get(PrfUtils.KEY_USER_ID));
        assertEquals("", PrfUtils.get(PrfUtils.KEY_USER_TOKEN));

        // The restart is replayed: the splash runs from the captured intent, and the activity it
        // starts next must open on the sign-in fragment.
        Robolectric.buildActivity(SplashActivity.class, restart).setup();
        MainEntrActivity next = Robolectric.buildActivity(MainEntrActivity.class, Screens.next(app, 5000)).setup().get();
        assertEquals(LgInSiInFragment.class, shown(next).getClass());
    }

    /** With the band connected, a height picked before any weight is stored is kept and shown; the band gets both once a weight is picked. */
    @Test
    public void aHeightPickedWithTheBandConnectedBeforeAnyWeightIsKeptAndReachesTheBandWithTheWeight() throws Exception {
        // The band connection is set up by AlarmClockTest's helper rather than by meTab.
        MainEntrActivity activity = AlarmClockTest.signedInWithTheBandConnected(app);
        activity.findViewById(R.id.func_base_ll_mine).performClick();
        shown(activity);
        infoScreen(activity);
        // A stored height of 170 with an empty weight is the case under test: a height picked
        // while no weight is stored yet.
        PrfUtils.set(PrfUtils.KEY_MCOB_USER_HEIGHT, "170");
        PrfUtils.set(PrfUtils.KEY_MCOB_USER_WEIGHT, "");

        activity.findViewById(R.id.func_mine_band_height).performClick();
        Screens.pickInDialog(180);
        // The label changes asynchronously after the pick and shows the value with its unit, "180
        // cm".
        until(() -> "180 cm".equals(text(activity, R.id.func_mine_text_band_height_value)));
        assertEquals("180", PrfUtils.get(PrfUtils.KEY_MCOB_USER_HEIGHT));

        // Earlier band writes are dropped, so the check below sees only what picking the weight
        // sends.
        StandInBand.settings.clear();
        activity.findViewById(R.id.func_mine_band_weight).performClick();
        Screens.pickInDialog(70);
        until(() -> StandInBand.settings.containsKey("stepLenAndWeight"));
        // The band setting is recorded as a string that must begin with the height and then the
        // weight. The whole string is the failure message.
        assertTrue(StandInBand.settings.get("stepLenAndWeight"), StandInBand.settings.get("stepLenAndWeight").startsWith("[180, 70, "));
    }

    /** A photo taken for the avatar goes to the crop from the file the camera was asked to write, though its answer carries no data. */
    @Test
    public void aPhotoTakenForTheAvatarIsCroppedFromTheCamerasFile() throws Exception {
        MainEntrActivity activity = infoScreen(meTab());
        // Both permissions are granted up front, so choosing the camera goes straight to the
        // capture intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.func_mine_info_logo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_camera).performClick();
        shown(activity);

        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera answers RESULT_OK with an empty Intent, so the crop can only take its source
        // from the EXTRA_OUTPUT uri captured above.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        shown(activity);

        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop's data must be the very uri the camera was asked to write.
        assertEquals(photo, crop.intent.getData());
    }

    /** The "Me" tab of a user signed in through the sign-in screen, with an account the server keeps. */
    private MainEntrActivity meTab() throws Exception {
        // The phone number is "136" plus the clock's last eight nanosecond digits, so each run
        // signs in with a new account.
        String phone = String.format("136%08d", System.nanoTime() % 100_000_000L);
        accountOnTheServer(phone, "secret-1");

        Screens.signedOut(app);
        MainEntrActivity activity = Screens.signIn(app, phone, "secret-1");
        waitFor(activity, FuncBaseFragment.class);
        // This confirms the sign-in stored the id of the account just created, which later checks
        // rely on.
        assertEquals(userId, PrfUtils.get(PrfUtils.KEY_USER_ID));

        activity.findViewById(R.id.func_base_ll_mine).performClick();
        shown(activity);
        return activity;
    }

    private static MainEntrActivity infoScreen(MainEntrActivity activity) throws Exception {
        activity.findViewById(R.id.func_mine_iv_user).performClick();
        waitFor(activity, FuncMineInfoFragment.class);
        return activity;
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The touch lands at the view's vertical centre at the given x. Down time and event time
        // are the same.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // The event is returned to MotionEvent's pool once dispatched.
        event.recycle();
    }

    private static String text(MainEntrActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }


    /** Feeds the server stand-in an account named Ann with an 8-hour goal, as sign-up leaves one. */
    private void accountOnTheServer(String phone, String password) throws Exception {
        // The returned userId and token fill this test's fields for account() and the local
        // lookups.
        JSONObject added = StandInServer.account(phone, "Ann", password);
        userId = added.getString("userId");
        token = added.getString("token");
        // The goal is set on the server so the goal test starts from 8.0.
        server("glass-v2/account/updateTargetSleepTime",
                new JSONObject().put("userId", userId).put("token", token).put("targetSleepTime", "8.0"));
    }

    /** The account as the server keeps it. */
    private JSONObject account() throws Exception {
        JSONObject answer = new JSONObject(server("glass-v2/account/getInfoByUserId",
                new JSONObject().put("userId", userId).put("token", token)));
        // Only an answer with code 1 counts here. Any other code fails the test before its data is
        // used.
        assertEquals(1, answer.getInt("code"));
        return answer.getJSONObject("data");
    }
}
