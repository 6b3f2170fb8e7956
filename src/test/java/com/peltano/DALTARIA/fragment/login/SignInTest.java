package com.peltano.DALTARIA.fragment.login;

import static com.peltano.DALTARIA.Screens.shown;
import static com.peltano.DALTARIA.Screens.until;
import static com.peltano.DALTARIA.Screens.waitFor;
import static com.peltano.DALTARIA.StandInServer.account;
import static com.peltano.DALTARIA.StandInServer.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in and sign-up as a user does them, through the screens, against the server stand-in.
 * Needs the server stand-in up (bash build/with-servers.sh test).
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** The screens' RxJava timers (resend countdowns, click throttles), once a test takes them over. */
    private final TestScheduler clock = new TestScheduler();

    @Test
    public void signingInWithTheServersAccountOpensTheTabsAndKeepsTheUser() throws Exception {
        String phone = String.format("139%08d", System.nanoTime() % 100_000_000L);
        // Kept so the sign-in can be checked against the id stored in prefs.
        String userId = accountOnTheServer(phone, "secret-1");

        Screens.signedOut(app);
        MainEntrActivity activity = Screens.signIn(app, phone, "secret-1");
        // The tabs show only after a sign-in the server accepted.
        waitFor(activity, FuncBaseFragment.class);
        assertEquals(userId, PrfUtils.get(PrfUtils.KEY_USER_ID));
    }

    @Test
    public void signingUpChecksThePhonesCodeTypedAfterTheResendCountdownBeforeTheAccountForm() throws Exception {
        // Everything is checked inside the helper: the resend button enables after the countdown,
        // and the typed code leads to the account form.
        signUpToTheAccountForm(String.format("137%08d", System.nanoTime() % 100_000_000L));
    }

    @Test
    public void signingUpWithTheBirthYearWheelUntouchedKeepsTheYearItShowsThirtyYearsBack() throws Exception {
        MainEntrActivity activity = signUpToTheAccountForm(String.format("136%08d", System.nanoTime() % 100_000_000L));
        ((EditText) activity.findViewById(R.id.lgin_siup_et_name)).setText("Ann");
        ((EditText) activity.findViewById(R.id.lgin_siup_et_pwd1)).setText("secret-1");
        ((EditText) activity.findViewById(R.id.lgin_siup_et_pwd2)).setText("secret-1");
        // Submits the account form; the info screen appears only once the account exists.
        activity.findViewById(R.id.lgin_siup_bt_siup).performClick();
        waitFor(activity, LgInInfoFragment.class);

        activity.findViewById(R.id.lgin_info_bt_upda).performClick();   // the wheels as shown
        waitFor(activity, LgInHeightFragment.class);
        Calendar birthday = Calendar.getInstance();                        // the local user keeps seconds
        // The row may hold the seconds as a number or a string; String.valueOf then parseLong
        // accepts either, and times 1000 gives the milliseconds Calendar needs.
        birthday.setTimeInMillis(1000 * Long.parseLong(String.valueOf(
                UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID)).get("birthday"))));
        // Compared by year only: with the current year Y the untouched wheel must give Y - 30.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 30, birthday.get(Calendar.YEAR));
    }

    @Test
    public void forgettingThePasswordChecksThePhonesCodeTypedAfterTheResendCountdown() throws Exception {
        forgottenPasswordToTheResetForm(String.format("135%08d", System.nanoTime() % 100_000_000L));
    }

    /** A refused reset shows its failure off the request thread, which then still answers a second try. */
    @Test
    public void aRefusedPasswordResetShowsItsFailureAndASecondTryIsStillAnswered() throws Exception {
        String phone = String.format("135%08d", System.nanoTime() % 100_000_000L);
        MainEntrActivity activity = forgottenPasswordToTheResetForm(phone);
        server("account/updatePwdByPhone", new JSONObject().put("phone", phone).put("password", "secret-2"));   // uses up the checked code
        ((EditText) activity.findViewById(R.id.frgt_rset_et_pwd1)).setText("secret-3");
        ((EditText) activity.findViewById(R.id.frgt_rset_et_pwd2)).setText("secret-3");
        String failed = app.getString(R.string.update_failed);
        // Two tries: the first shows the failure, the second shows that the screen still sends
        // requests and shows their results.
        for (int tries = 1; tries <= 2; tries++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);   // past the button's click throttle
            activity.findViewById(R.id.frgt_rset_bt_rset).performClick();
            // Copied into an effectively final local so the lambda can capture it.
            int shown = tries;
            // The toast count adds up over the test, so try n waits for exactly n toasts.
            until(() -> ShadowToast.shownToastCount() == shown);
            assertEquals(failed, ShadowToast.getTextOfLatestToast());
        }
    }

    /** Asks for a reset code for the account's phone and types it after the resend countdown, up to the new-password form. */
    private MainEntrActivity forgottenPasswordToTheResetForm(String phone) throws Exception {
        accountOnTheServer(phone, "secret-1");
        Screens.signedOut(app);
        MainEntrActivity activity = Screens.signInScreen(app);
        activity.findViewById(R.id.lgin_siin_bt_frgt).performClick();
        assertEquals(ForgetRecoveryFragment.class, shown(activity).getClass());

        ((EditText) activity.findViewById(R.id.frgt_veco_et_phone)).setText(phone);
        // Must be set before the code button is clicked, so the countdown is scheduled on the test
        // clock; set later, it would run on real time and 61 s would have to pass.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        activity.findViewById(R.id.frgt_veco_bt_code).performClick();
        waitFor(activity, ForgetVerificationFragment.class);
        countdownRunsOut(activity, R.id.frgt_veri_bt_code);

        String code = new JSONObject(server("_stub/code?to=" + phone, null)).getString("code");
        ((EditText) activity.findViewById(R.id.frgt_veri_et_code)).setText(code);
        activity.findViewById(R.id.frgt_veri_bt_next).performClick();
        waitFor(activity, ForgetResetFragment.class);
        return activity;
    }

    @After
    public void realClock() {
        // Removes the scheduler handler so the test clock does not carry into later tests in the
        // same JVM.
        RxJavaPlugins.reset();
    }

    /** Signs up with the phone up to the account form, its code typed after the resend countdown. */
    private MainEntrActivity signUpToTheAccountForm(String phone) throws Exception {
        Screens.signedOut(app);
        MainEntrActivity activity = Screens.signInScreen(app);
        activity.findViewById(R.id.lgin_siin_bt_siup).performClick();
        assertEquals(LgInVeCoFragment.class, shown(activity).getClass());

        ((EditText) activity.findViewById(R.id.lgin_veco_et_phone)).setText(phone);
        // Set before the click, as in the reset flow, so the countdown runs on the test clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        activity.findViewById(R.id.lgin_veco_bt_code).performClick();
        waitFor(activity, LgInVerificationFragment.class);
        countdownRunsOut(activity, R.id.lgin_veri_bt_retry);

        String code = new JSONObject(server("_stub/code?to=" + phone, null)).getString("code");
        ((EditText) activity.findViewById(R.id.lgin_veri_et_code)).setText(code);
        activity.findViewById(R.id.lgin_veri_bt_next).performClick();
        waitFor(activity, LgInSiUpFragment.class);
        return activity;
    }

    /** Moves the RxJava clock the verification screen's 61-s resend countdown runs on past its end. */
    private void countdownRunsOut(MainEntrActivity activity, int resend) {
        // 61 s takes the clock past the end of the countdown, which enables the resend button.
        clock.advanceTimeBy(61, TimeUnit.SECONDS);
        // Lets the screen take in the countdown's last ticks before the button is checked.
        shown(activity);
        assertTrue(activity.findViewById(resend).isEnabled());
    }

    /** Feeds the server stand-in an account with a checked phone number; returns its userId. */
    private static String accountOnTheServer(String phone, String password) throws Exception {
        return account(phone, "Ann", password).getString("userId");
    }
}
