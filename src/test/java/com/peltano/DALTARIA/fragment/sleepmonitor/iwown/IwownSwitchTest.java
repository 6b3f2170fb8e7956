package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.widget.TextView;

import com.melsavia.blemidautumn.bluetooth.ZgStandInBand;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;
import com.melsavia.blemidautumn.bluetooth.model.DeviceSetting;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.activity.SplashActivity;
import com.peltano.DALTARIA.common.JudgeUtils;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The ZG band's sedentary reminder and raise-to-wake switches, switched on for the first time
 * with the ZG band connected: the band gets the hours the screen shows (the default periods).
 */
@RunWith(RobolectricTestRunner.class)
public class IwownSwitchTest {
    /**
     * Robolectric's application; PrfUtils and the BleService binding both use it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aFirstSwitchOnSendsTheShownDefaultHours() throws Exception {
        MainEntrActivity activity = withTheZgBandConnected();

        JudgeUtils.startStackAnimationFragment(activity, IwownSedentaryFragment.getInstance(null, null));   // as the band page opens it
        // The fragment is added through the main looper, so its switch can only be found after run
        // has idled it.
        run(() -> activity.findViewById(R.id.sedentary_alarm_clock_switch) != null);
        assertEquals("00:00 - 02:00", text(activity, R.id.sedentary_time_period_setting_tv));
        activity.findViewById(R.id.sedentary_alarm_clock_switch).performClick();
        // Polls until the band reports the reminder enabled, so the hours read next come after the
        // band has taken the setting.
        run(() -> ZgStandInBand.getSetting().getSitLongAlarmEnable() == 1);
        DeviceSetting band = ZgStandInBand.getSetting();
        // The shown "00:00 - 02:00" arrives as start hour 0 and end hour 2.
        assertEquals("0-2", band.getSitlongStartHour() + "-" + band.getSitlongEndHour());

        JudgeUtils.startStackAnimationFragment(activity, IwownSettingFragment.getInstance(null, null));
        run(() -> activity.findViewById(R.id.iwown_palming_gestures_switch) != null);
        assertEquals("00:00 - 02:00", text(activity, R.id.iwown_palming_lights_up_screen_time_tv));
        activity.findViewById(R.id.iwown_palming_gestures_switch).performClick();
        // Same wait as for the sedentary switch, on the roll flag.
        run(() -> ZgStandInBand.getSetting().getRollEnable() == 1);
        band = ZgStandInBand.getSetting();
        // Here too "00:00 - 02:00" arrives as 0 and 2.
        assertEquals("0-2", band.getRollStartHour() + "-" + band.getRollEndHour());
    }

    /** The app started as SplashActivity starts it (and with it the ZG SDK), the ZG band connected. */
    private MainEntrActivity withTheZgBandConnected() throws Exception {
        // PrfUtils is re-initialised on this test's application before anything reads it.
        PrfUtils.exit();
        PrfUtils.init(app);
        PrfUtils.set(PrfUtils.KEY_APP_1STRUN, "false");
        ZgStandInBand.clear();
        // Robolectric does not create bound services, so a bind to BleService gets the binder of
        // one set up here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.setupService(BleService.class).onBind(null));
        Robolectric.buildActivity(SplashActivity.class).setup();
        MainEntrActivity activity = Robolectric.buildActivity(MainEntrActivity.class, Screens.next(app, 5000)).setup().get();
        ZgBluetoothUtil.connect(ZgStandInBand.advertise());
        // The connection completes on the main looper, so run idles it until isConnected holds.
        run(ZgBluetoothUtil::isConnected);
        return activity;
    }

    private static String text(MainEntrActivity activity, int id) {
        // Assumes the view with this id is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (the band answers on it) until the condition holds, at most 10 s. */
    private static void run(BooleanSupplier until) throws InterruptedException {
        // Wall-clock deadline of 10 000 ms.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Runs everything queued on the main looper, including the band's answers.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked after idling, so a condition met by work already queued returns without
            // sleeping.
            if (until.getAsBoolean()) return;
            // Fails with "timed out" once the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep gives work on other threads time to post its answer.
            Thread.sleep(10);
        }
    }
}
