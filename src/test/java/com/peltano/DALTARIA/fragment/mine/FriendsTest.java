package com.peltano.DALTARIA.fragment.mine;

import static com.peltano.DALTARIA.StandInServer.account;
import static com.peltano.DALTARIA.StandInServer.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Supplier;

/**
 * Friends as users make them, through the screens, against the server stand-in: A finds B and
 * sends a request; B accepts it in the messages and then has A in the friend list.
 * Needs the server stand-in up (bash build/with-servers.sh test).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Robolectric's application, used here only to resolve string resources for comparison with
     * what the screens show.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void findingAUserByPhoneAndTappingAddSendsThemTheRequest() throws Exception {
        // Distinct prefixes keep the two phone numbers apart even if the two clock reads share
        // their last eight digits.
        String ann = phone("136"), bob = phone("135");
        String annId = accountOnTheServer(ann, "Ann");
        String bobId = accountOnTheServer(bob, "Bob");

        MainEntrActivity activity = friendsScreenSignedInAs(ann);
        activity.findViewById(R.id.right_ib).performClick();
        activity.findViewById(R.id.menu_fllw_ll_find).performClick();
        // The find screen replaces the friends screen in the main container, so the wait must
        // finish before its views are looked up.
        waitFor(() -> shown(activity) instanceof FuncMineFollowFindFragment);

        ((EditText) activity.findViewById(R.id.func_mine_fllw_et_text)).setText(bob);
        activity.findViewById(R.id.func_mine_fllw_ib_find).performClick();
        // The search answer comes back asynchronously, so the Bob row is polled for and then
        // returned by waitFor, which yields the View itself.
        View row = waitFor(() -> row(activity.findViewById(R.id.func_mine_fllw_lv_list), R.id.fllw_user_tv_name, "Bob"));
        row.findViewById(R.id.fllw_user_bn_fllw).performClick();
        // Waiting for the success toast ensures the request has reached the server before Bob's
        // messages are queried below.
        waitFor(() -> app.getString(R.string.succeed_add_friend).equals(ShadowToast.getTextOfLatestToast()));

        JSONArray bobsMessages = new JSONObject(server("glass-v2/account/getMessagesByUserId",
                new JSONObject().put("userId", bobId))).getJSONArray("data");
        // Both accounts are new, so the request under test must be Bob's only message.
        assertEquals(1, bobsMessages.length());
        assertEquals(annId, bobsMessages.getJSONObject(0).getString("fromUuid"));
    }

    @Test
    public void acceptingTheRequestInMessagesPutsTheSenderInTheFriendList() throws Exception {
        String ann = phone("138"), bob = phone("137");
        String annId = accountOnTheServer(ann, "Ann");
        String bobId = accountOnTheServer(bob, "Bob");
        // The request is sent straight to the server, so this test starts on Bob's side with it
        // already waiting.
        server("glass-v2/account/sendAddFriendMsg", new JSONObject().put("userId", annId).put("targetUserId", bobId));

        MainEntrActivity activity = friendsScreenSignedInAs(bob);
        activity.findViewById(R.id.right_ib).performClick();
        activity.findViewById(R.id.menu_fllw_ll_msgs).performClick();
        waitFor(() -> shown(activity) instanceof FuncMineFollowMessagesFragment);

        View message = waitFor(() -> row(activity.findViewById(R.id.func_mine_message_recycler_view), R.id.fllw_msgs_tv_name, "Ann"));
        message.findViewById(R.id.fllw_msgs_bn_fllw).performClick();
        // The row is looked up again on every poll because the list may rebind its rows after the
        // accept, and a View held from before could go stale.
        waitFor(() -> {
            View m = row(activity.findViewById(R.id.func_mine_message_recycler_view), R.id.fllw_msgs_tv_name, "Ann");
            return m != null && m.findViewById(R.id.fllw_msgs_tv_read).getVisibility() == View.VISIBLE;
        });

        activity.findViewById(R.id.back_ib).performClick();
        // The back button returns to the friends screen, which must rebuild its list with Ann in
        // it.
        waitFor(() -> shown(activity) instanceof FuncMineFollowFragment);
        View friend = waitFor(() -> row(activity.findViewById(R.id.func_mine_recycler_view), R.id.fllw_friend_tv_name, "Ann"));
        // The friend row shows the func_mine_fllw_text_nslp string in its fllw_friend_tv_slps
        // field.
        assertEquals(app.getString(R.string.func_mine_fllw_text_nslp),
                ((TextView) friend.findViewById(R.id.fllw_friend_tv_slps)).getText().toString());
    }

    /** Signs in through the sign-in screen (zh-CN: by phone), opens the "me" tab, then its friends. */
    private MainEntrActivity friendsScreenSignedInAs(String phone) throws Exception {
        Screens.signedOut(app);
        MainEntrActivity activity = Screens.signIn(app, phone, "secret-1");
        // The sign-in is done once FuncBaseFragment fills the main container.
        waitFor(() -> shown(activity) instanceof FuncBaseFragment);

        activity.findViewById(R.id.func_base_ll_mine).performClick();
        // The follow entry exists only after the "me" tab has been inflated, so it is polled for
        // before the click.
        waitFor(() -> activity.findViewById(R.id.func_mine_follow_tv) != null);
        activity.findViewById(R.id.func_mine_follow_tv).performClick();
        // Both tests click right_ib and the menu entries next, so the friends screen and the
        // fragment tagged MENU must both be present.
        waitFor(() -> shown(activity) instanceof FuncMineFollowFragment
                && activity.getSupportFragmentManager().findFragmentByTag("MENU") != null);
        return activity;
    }

    /** The shown row of a list whose text view nameId reads name, or null. */
    private static View row(ViewGroup list, int nameId, String name) {
        // A null list counts as no match, so waitFor keeps polling while the list is not inflated
        // yet. Only children currently attached are searched, so rows scrolled out of view are not
        // found.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(nameId);
            // contentEquals compares against any CharSequence, such as a Spannable, without
            // needing a String.
            if (t != null && name.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Runs the main looper (frames included) until what() holds (true or non-null), 20 s at most. */
    private static <T> T waitFor(Supplier<T> what) throws Exception {
        // The 20-second budget is wall-clock time, not Robolectric's scheduler time.
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            // Each poll advances the main looper by 20 ms, letting posted UI work and animation
            // frames run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            T got = what.get();
            // A Boolean true or any non-null object such as a View ends the wait. Both null and
            // false keep polling.
            if (got != null && !Boolean.FALSE.equals(got)) {
                return got;
            }
            // The deadline is checked after the condition, so a condition that holds on the last
            // poll still passes.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    private static Fragment shown(MainEntrActivity activity) {
        // The fragment currently in the main container, which is the one these tests navigate
        // between.
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fl_main);
    }

    private static String phone(String prefix) {
        // The prefix is followed by the clock's last eight nanosecond digits, zero-padded. For
        // example, "136" with 12345 gives "13600012345".
        return String.format("%s%08d", prefix, System.nanoTime() % 100_000_000L);
    }

    /** Feeds the server stand-in an account (password secret-1) with a checked phone number; returns its userId. */
    private static String accountOnTheServer(String phone, String name) throws Exception {
        return account(phone, name, "secret-1").getString("userId");
    }
}
