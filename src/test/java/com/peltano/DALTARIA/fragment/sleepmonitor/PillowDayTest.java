package com.peltano.DALTARIA.fragment.sleepmonitor;

import static com.peltano.DALTARIA.Screens.until;
import static com.peltano.DALTARIA.StandInServer.account;
import static com.peltano.DALTARIA.StandInServer.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.Screens;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.activity.SplashActivity;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.network.UrlUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.UUID;

/**
 * A returning user with a pillow: the app starts signed in, the day view shows the nights the
 * server keeps and the pillow in range is connected. Needs the server stand-in up
 * (bash build/with-servers.sh test).
 */
@RunWith(RobolectricTestRunner.class)
public class PillowDayTest {
    private static final String PILLOW = "C0:DE:0B:A0:0F:01";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aReturningUsersPillowConnectsAndTheDayViewShowsLastNight() throws Exception {
        String phone = String.format("135%08d", System.nanoTime() % 100_000_000L);
        JSONObject account = account(phone, "Ann", "secret-1");
        JSONObject user = new JSONObject().put("userId", account.getString("userId")).put("token", account.getString("token"));
        server("pillow/bindPillow", new JSONObject(user.toString()).put("macAddr", PILLOW));
        server("pillow/uploadPillowData", new JSONObject(user.toString()).put("file", lastNight()));

        // what the phone of a user signed in before keeps: the user, its token and the pillow's address
        PrfUtils.exit();
        UsrUtils.exit();
        PrfUtils.init(app);
        UsrUtils.init(app);
        PrfUtils.set(PrfUtils.KEY_APP_1STRUN, "false");
        PrfUtils.set(PrfUtils.KEY_USER_ID, user.getString("userId"));
        PrfUtils.set(PrfUtils.KEY_USER_TOKEN, user.getString("token"));
        PrfUtils.set(PrfUtils.KEY_PILLOW_ADDR, PILLOW);
        UsrUtils.insert(UrlUtils.parseJSON2Map(account.toString()));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);

        Robolectric.buildActivity(SplashActivity.class).setup();
        MainEntrActivity activity = Robolectric.buildActivity(MainEntrActivity.class, Screens.next(app, 5000)).setup().get();

        // the night from the server on the monitor tab's pillow day view: 23:00 to 06:00
        until(() -> activity.findViewById(R.id.item_pager_pillow_tv_sleep_hour) != null
                && " 7".equals(((TextView) activity.findViewById(R.id.item_pager_pillow_tv_sleep_hour)).getText().toString()));

        // the pillow in range answers the scan and takes the connection
        BluetoothDevice pillow = adapter.getRemoteDevice(PILLOW);
        until(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) scan.onLeScan(pillow, -50, new byte[0]);
        until(() -> !shadowOf(pillow).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(pillow).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("8EEF0001-B45D-0CCD-B111-DBDBD494FB6E"),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(PILLOW);
        until(() -> "PILLOW_CONNECTED_STATUS_OK".equals(MainEntrActivity.mPPilBleConnStat));
        until(() -> shadowOf(gatt).getLatestWrittenBytes() != null);
        assertEquals('W', shadowOf(gatt).getLatestWrittenBytes()[0]);     // the sync begins by setting its clock

        // the history pulled at start brings the night's breath rates too, kept in the pillow's tables
        SQLiteDatabase pillowDb = SQLiteDatabase.openDatabase(app.getDatabasePath("pillow.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        until(() -> DatabaseUtils.queryNumEntries(pillowDb, "breathPillow") > 0);
        pillowDb.close();
    }

    /** The pillow's records of last night, 23:00 to 05:59, one a minute, as uploadPillowData takes them (hex lines). */
    private static String lastNight() {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, -1);
        at.set(Calendar.HOUR_OF_DAY, 23);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        StringBuilder hex = new StringBuilder();
        for (int minute = 0; minute < 420; minute++) {
            long t = at.getTimeInMillis() / 1000 + minute * 60L;
            hex.append(String.format("%02x%02x%02x%02x%02x%02x%02x%02x\n", t & 0xff, t >> 8 & 0xff, t >> 16 & 0xff, t >> 24 & 0xff,
                    minute < 210 ? 58 : 66, 14, 0, 1));   // heart rate (deep sleep, then REM), breath, movement, on the pillow
        }
        return hex.toString();
    }

}
