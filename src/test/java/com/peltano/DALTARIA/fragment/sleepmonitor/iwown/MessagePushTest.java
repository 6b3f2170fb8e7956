package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import static com.peltano.DALTARIA.Screens.shown;
import static com.peltano.DALTARIA.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.widget.Switch;
import android.widget.TextView;

import com.melsavia.blemidautumn.bluetooth.ZgStandInBand;
import com.melsavia.blemidautumn.bluetooth.impl.BleService;
import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.Constants;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.zg.ZgConfigure;
import com.peltano.DALTARIA.common.zg.utils.ZgBluetoothUtil;
import com.peltano.DALTARIA.fragment.mine.FuncMineDevicesFragment;
import com.peltano.DALTARIA.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Notifications the phone posts reach the connected ZG band while the message push switch is on
 * and within the message hours; the devices list shows the band's battery on the way there.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagePushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationsReachTheBandOnlyWhileMessagePushIsOnAndInItsHours() throws Exception {
        PrfUtils.exit();
        PrfUtils.init(app);
        PrfUtils.set(PrfUtils.KEY_USER_ID, "1");
        ZgStandInBand.clear();
        ZgStandInBand.setBattery(80);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // as SplashActivity starts the ZG SDK; the band bound and connected as the scan page does
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                Robolectric.setupService(BleService.class).onBind(null));
        ZgConfigure.getInstance().init(MyApp.getInstance());
        shadowOf(Looper.getMainLooper()).idle();
        PrfUtils.set("iwown_device_name", ZgStandInBand.advertise().getName());
        PrfUtils.set("iwown_device_address", ZgStandInBand.advertise().getAddress());
        ZgBluetoothUtil.connect(ZgStandInBand.advertise());
        until(ZgBluetoothUtil::isConnected);
        // notification access given in the system settings
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        NotificationService service = Robolectric.setupService(NotificationService.class);
        wholeDayMessageHours();

        MainEntrActivity activity = Robolectric.buildActivity(MainEntrActivity.class).setup().get();
        activity.findViewById(R.id.func_base_ll_mine).performClick();
        shown(activity);
        activity.findViewById(R.id.func_mine_devices_tv).performClick();
        until(() -> shown(activity) instanceof FuncMineDevicesFragment);
        until(() -> "Battery 80%".equals(((TextView) activity.findViewById(R.id.func_mine_devs_tv_iwown_batt)).getText().toString()));
        activity.findViewById(R.id.func_mine_devs_ll_iwown).performClick();
        until(() -> shown(activity) instanceof IwownInfoFragment);
        activity.findViewById(R.id.iwown_info_tv_message_push).performClick();
        until(() -> shown(activity) instanceof IwownMessagePushFragment);
        Switch push = activity.findViewById(R.id.iwown_message_push_switch);
        assertTrue("access given and band connected: on", push.isChecked());

        push.performClick();
        post(service, Constants.WX, "Ann", "switched off");
        push.performClick();
        // the hours after this one
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        PrfUtils.setInt(PrfUtils.KEY_MESSAGE_PUSH_START_TIME, (hour + 1) % 24);
        PrfUtils.setInt(PrfUtils.KEY_MESSAGE_PUSH_END_TIME, hour == 23 ? 22 : 23);
        post(service, Constants.WX, "Ann", "out of hours");
        wholeDayMessageHours();
        post(service, Constants.WX, "Ann", "dinner at 7?");
        post(service, Constants.QQ, "Bob", "on my way");

        // the band gets the messages in order: only the two sent while on and in hours
        until(() -> ZgStandInBand.getMessages().size() >= 2);
        assertEquals("[3 Ann:dinner at 7?, 4 Bob:on my way]", ZgStandInBand.getMessages().toString());
    }

    /** Message hours as the screen stores them: the start hour and the end hour's index (from 01:00). */
    private static void wholeDayMessageHours() {
        PrfUtils.setInt(PrfUtils.KEY_MESSAGE_PUSH_START_TIME, 0);
        PrfUtils.setInt(PrfUtils.KEY_MESSAGE_PUSH_END_TIME, 23);
    }

    /** A notification as the system hands it to the listener service. */
    private void post(NotificationService service, String pkg, String title, String text) {
        Notification n = new Notification.Builder(app, "messages").setContentTitle(title).setContentText(text).build();
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, 0, n,
                Process.myUserHandle(), System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SDK writes on its own thread and answers on the main looper: run both in turn. */
}
