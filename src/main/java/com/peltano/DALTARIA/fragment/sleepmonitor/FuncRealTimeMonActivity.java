/*
 * Shows live readings from the pillow device over Bluetooth LE, and switches between connected and
 * disconnected layouts as bus events arrive. Each onResume reads the static connection status in
 * MainEntrActivity. When the device is connected, showConnectView starts the ECG view and waits
 * 1.5 s before it binds and registers notification on the real-time characteristic. When
 * CallbackDataEvent confirms that notification is enabled on that characteristic, bleCallBackEvent
 * sends the open-real-time command. The NotifyDataEvent packets that follow are parsed into bed
 * status, time in bed and two rates for display. A sync event cancels any pending setup and offers
 * a dialog to leave, and going back while connected and not syncing sends the close command.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.bluetooth.BluetoothGattDescriptor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.BaseActivity;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.BluetoothDeviceManager;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.common.typeface.FontText;
import com.peltano.DALTARIA.customview.EcgView;
import com.peltano.DALTARIA.entity.SleepBandBluetoothDevice;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.event.BusManager;
import com.peltano.DALTARIA.event.Subscribe;
import com.peltano.DALTARIA.msgevent.CallbackDataEvent;
import com.peltano.DALTARIA.msgevent.NotifyDataEvent;
import com.vise.baseble.common.PropertyType;
import com.vise.baseble.core.BluetoothGattChannel;
import com.vise.baseble.utils.HexUtil;
import com.vise.log.ViseLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 实时监测
 */

public class FuncRealTimeMonActivity extends BaseActivity {

    /**
     * ButterKnife fills these view fields in updateView, so none of them may be touched before
     * that call or after unbind.
     */
    @BindView(R.id.toolbar_group)
    RelativeLayout toolbar;
    @BindView(R.id.back_ib)
    ImageButton backBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.connect_status_tv)
    TextView mConnectStatusTv;
    @BindView(R.id.from_bed_status_tv)
    TextView mFromBedStatusTv;
    @BindView(R.id.real_time_ecg_view)
    EcgView mEcgView;
    @BindView(R.id.real_bed_time_ft)
    FontText mRealBedTimeFt;
    @BindView(R.id.heart_rate_frequency_ft)
    FontText mHeartRateFrequencyFt;
    @BindView(R.id.respiratory_rate_percent_ft)
    FontText mBloodOxygenPercentFt;
    @BindView(R.id.spirit_status_ft)
    FontText mSpiritStatusFt;

    /**
     * Holds only the delayed channel-setup timer from showConnectView; it is cleared on
     * disconnect, sync and destroy so that setup cannot fire after any of those.
     */
    private CompositeDisposable mOperComposite;

    @Override
    public void onResume() {
        super.onResume();
        // The connection status is read again on every return to the foreground, so a connected
        // device gets the ECG view restarted and the channel setup run again each time.
        init();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The ECG view stops while the screen is hidden; only showConnectView starts it again.
        mEcgView.stop();
    }

    @Override
    protected String[] registerCallbus() {
        // updateEvent receives these keys and compares them with equals, so the strings must match
        // exactly.
        return new String[]{
                "bus_pillow_connected_status_ok",
                "bus_pillow_disconnect_status",
                "bus_syncing_pillow_data"
        };
    }

    @Override
    protected void updateEvent(String s, BaseResponse baseResponse, Object... params) {
        if (s.equals("bus_pillow_connected_status_ok")) {
            showConnectView();
        }
        if (s.equals("bus_pillow_disconnect_status")) {
            showDisConnectView();
        }
        if ("bus_syncing_pillow_data".equals(s)) {
            // Cancels a channel setup that has not fired yet, so the real-time stream is not
            // opened while pillow data is syncing.
            if (mOperComposite != null) {
                mOperComposite.clear();
            }
            showDialogFragment(getString(R.string.syncingNoShowRealtime), getString(R.string.dialog_positive_bt_string),
                    getString(R.string.dialog_negative_bt_string),
                    "dialog_tag_no_show_realtime");

            // The listener is installed after the dialog is shown and reacts only to the tag
            // passed above.
            initDialogListener();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_real_time_moni;
    }

    @Override
    protected void updateView(@Nullable Bundle savedInstanceState) {
        // Views must be bound before initToolbar runs and before any bus event can reach
        // showConnectView or showDisConnectView; onDestroy undoes this registration.
        setUnBinder(ButterKnife.bind(this));
        BusManager.getBus().register(this);
        initToolbar();
    }

    @OnClick({
            R.id.back_ib
    })
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOperComposite != null) {
            mOperComposite.clear();
        }
        BusManager.getBus().unregister(this);
    }


    @Override
    public void onBackPressed() {
        // The close command is sent only when the status string is exactly
        // "PILLOW_CONNECTED_STATUS_OK" and no sync is running; in every case the activity still
        // finishes through super.
        if (MainEntrActivity.mPPilBleConnStat.equals("PILLOW_CONNECTED_STATUS_OK")) {
            if (!MainEntrActivity.syncDataPillow) {
                BluetoothDeviceManager.getInstance().sendCloseRealTimeCommand();
            }
        }
        super.onBackPressed();
    }


    @Subscribe
    public void bleCallBackEvent(CallbackDataEvent event) {
        // Only a successful callback on a notify channel for the real-time characteristic, whose
        // data equals ENABLE_NOTIFICATION_VALUE, reaches the open command; every other callback is
        // ignored.
        if (event != null && event.isSuccess()) {
            BluetoothGattChannel bluetoothGattChannel = event.getBluetoothGattChannel();
            if (bluetoothGattChannel != null) {
                if (bluetoothGattChannel.getPropertyType() == PropertyType.PROPERTY_NOTIFY) {
                    if (bluetoothGattChannel.getCharacteristicUUID().compareTo(UUID.fromString("8EEF0003-B45D-0CCD-B111-DBDBD494FB6E")) == 0) {
                        if (Arrays.equals(event.getData(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                            // Opening the stream waits for this confirmation, so packets are
                            // requested only after notification on the characteristic is active.
                            BluetoothDeviceManager.getInstance().sendOpenRealTimeCommand();
                        }
                    }
                }
            }
        }
    }


    @Subscribe
    public void bleNotifyCallBackEvent(NotifyDataEvent event) {
        if (null != event && null != event.getBluetoothGattChannel()) {
            byte[] realTimeData = event.getData();
            // Packets from any other characteristic are dropped; the UUID must match the one bound
            // in showConnectView.
            if (event.getBluetoothGattChannel().getCharacteristicUUID().compareTo(UUID.fromString("8EEF0003-B45D-0CCD-B111-DBDBD494FB6E")) == 0) {
                // Byte 1 equal to 1 marks a real-time packet. The layout read below is: byte 2 bed
                // flag, bytes 3–4 time in bed, byte 5 heart rate, byte 6 the second rate, bytes
                // 7–8 hour and minute, bytes 9–10 peak flags.
                if (realTimeData[1] == (byte) 0x01) {
                    boolean isBed = false;
                    if (realTimeData[2] == (byte) 0x01) {
                        isBed = true;
                    }
                    // Takes the two bytes starting at index 3 and turns them into one int;
                    // showHeartRateView treats that value as a count of seconds.
                    byte[] dataRealInBedTime = HexUtil.subBytes(realTimeData, 3, 2);
                    int inBedTime = HexUtil.byteToInt(dataRealInBedTime);
                    // The & 0xff reads the byte as unsigned, so 0xC8 gives 200 and not -56.
                    int hrValue = realTimeData[5] & 0xff;
                    int brValue = realTimeData[6] & 0xff;
                    int ttTimeHour = realTimeData[7] & 0xff;
                    int ttTimeMin = realTimeData[8] & 0xff;
                    boolean flagHrPk = false;
                    if (realTimeData[9] == (byte) 0x01) {
                        flagHrPk = true;
                    }
                    boolean flagBrPk = false;
                    if (realTimeData[10] == (byte) 0x01) {
                        flagBrPk = true;
                    }
                    ViseLog.i("在床时间 是否在床 isBed = " + isBed);
                    ViseLog.i("在床时间 bedTime = ");
                    ViseLog.i("hrValue = " + hrValue + ",brValue = " + brValue);
                    // The bed flag decides whether this packet's values are shown or every field
                    // is reset.
                    showHeartRateView(isBed, flagHrPk, hrValue, inBedTime);
                    if (isBed) {
                        // The second rate goes into the view bound to respiratory_rate_percent_ft,
                        // and only while in bed; clearHearTRateView resets it otherwise.
                        mBloodOxygenPercentFt.setText(String.valueOf(brValue));
                    }
                }
            }
        }
    }

    private void init() {
        // Any status other than exactly "PILLOW_DISCONNECT_STATUS" is handled as connected.
        if (MainEntrActivity.mPPilBleConnStat.equals("PILLOW_DISCONNECT_STATUS")) {
            showDisConnectView();
        } else {
            showConnectView();
        }
    }

    private void initDialogListener() {
        setCommonDialogListener(new CommonDialogListener() {
            @Override
            public void onClickOkBtn(View view, @Nullable String tag) {
                // A null or empty tag is ignored, so clicks from other dialogs do nothing here.
                if (!TextUtils.isEmpty(tag)) {
                    switch (tag) {
                        case "dialog_tag_no_show_realtime":
                            // Leaves through onBackPressed, which skips the close command because
                            // a sync is running.
                            FuncRealTimeMonActivity.this.onBackPressed();
                            break;
                    }
                }
            }

            @Override
            public void onClickNegativeBtn(View view, @Nullable String tag) {
                if (!TextUtils.isEmpty(tag)) {
                    switch (tag) {
                        case "dialog_tag_no_show_realtime":
                            // There may be no dialog fragment to dismiss, hence the null check.
                            if (mCommonDialogFragment != null) {
                                mCommonDialogFragment.dismissAllowingStateLoss();
                            }
                            break;
                    }
                }
            }

        });
    }

    /**
     * 显示心跳视图
     */
    private void showHeartRateView(boolean isBed, boolean flagHrPk, int hrValue, int inBedTime) {
        // The animation runs once for each in-bed packet whose heart-rate peak flag is 1, apart
        // from the text update below.
        if (isBed && flagHrPk) {
            showHeartRateAnimation();
        }
        if (isBed) {
            showHeartRateView(inBedTime, hrValue);
        } else {
            // An out-of-bed packet resets the bed status, the time and all three values to
            // placeholders.
            clearHearTRateView();
        }
    }

    /**
     * 展示心跳动画
     */
    private void showHeartRateAnimation() {
        mEcgView.showHeartView();
    }

    private void clearHearTRateView() {
        Drawable realDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_from_bed);
        if (realDrawable != null) {
            realDrawable.setBounds(0, 0, realDrawable.getMinimumWidth(), realDrawable.getMinimumHeight());
            mFromBedStatusTv.setText(R.string.from_the_bed_title);
            mFromBedStatusTv.setCompoundDrawables(null, realDrawable, null, null);
            mFromBedStatusTv.setCompoundDrawablePadding(AppUtils.dp2px(4));
            // The real_monitor_time format takes three integers; zeros are passed here for hours,
            // minutes and seconds.
            mRealBedTimeFt.setText(String.format(getString(R.string.real_monitor_time), 0, 0, 0));
            mHeartRateFrequencyFt.setText(R.string.parallel_bars);
            mBloodOxygenPercentFt.setText(R.string.parallel_bars);
            mSpiritStatusFt.setText(R.string.parallel_bars);
        }
    }

    /**
     * 显示在床时间和心率
     */
    private void showHeartRateView(int inBedTime, int hrValue) {
        Drawable realDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_the_bed);
        if (realDrawable != null) {
            realDrawable.setBounds(0, 0, realDrawable.getMinimumWidth(), realDrawable.getMinimumHeight());
            mFromBedStatusTv.setText(R.string.in_bed);
            mFromBedStatusTv.setCompoundDrawables(null, realDrawable, null, null);
            mFromBedStatusTv.setCompoundDrawablePadding(AppUtils.dp2px(4));
            // The seconds are split into hours, minutes and seconds; for example 3725 gives 1, 2
            // and 5.
            mRealBedTimeFt.setText(String.format(getString(R.string.real_monitor_time),
                    (inBedTime / 3600),
                    (inBedTime % 3600) / 60,
                    inBedTime % 60
            ));
            mHeartRateFrequencyFt.setText(String.valueOf(hrValue));
        }
    }


    private void showConnectView() {
        mEcgView.start();
        // Runs on the main thread after 1.5 s. If a device object exists, it enables the channel,
        // binds notify on the service and characteristic UUIDs, then registers notification; with
        // no device nothing is set up.
        Disposable mDisposable = Observable.timer(1500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice() != null) {
                BluetoothDeviceManager.getInstance().initEnableChannel(SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice());
                BluetoothDeviceManager.getInstance().bindChannel(SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(), PropertyType.PROPERTY_NOTIFY,
                        UUID.fromString("8EEF0000-B45D-0CCD-B111-DBDBD494FB6E"),
                        UUID.fromString("8EEF0003-B45D-0CCD-B111-DBDBD494FB6E"), null);
                BluetoothDeviceManager.getInstance().registerNotify(SleepBandBluetoothDevice.getInstance().getBluetoothLeDevice(), false);
            }
         });

        // dispose leaves a composite that cannot be reused, so a new one is built; this also
        // cancels an earlier timer, so only one setup can be pending at a time.
        if (mOperComposite != null) {
            mOperComposite.dispose();
        }
        mOperComposite = new CompositeDisposable(mDisposable);

        Drawable realDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_real_connected);
        if (realDrawable != null) {
            realDrawable.setBounds(0, 0, realDrawable.getMinimumWidth(), realDrawable.getMinimumHeight());
            mConnectStatusTv.setCompoundDrawables(null, realDrawable, null, null);
            mConnectStatusTv.setCompoundDrawablePadding(AppUtils.dp2px(4));
            mConnectStatusTv.setText(R.string.connected);
        }
    }

    private void showDisConnectView() {
        // clear cancels the pending setup but keeps the composite usable for later clear calls.
        mEcgView.stop();
        if (mOperComposite != null) {
            mOperComposite.clear();
        }
        Drawable realDrawable = ContextCompat.getDrawable(this, R.mipmap.icon_real_disconnect);
        if (realDrawable != null) {
            realDrawable.setBounds(0, 0, realDrawable.getMinimumWidth(), realDrawable.getMinimumHeight());
            mConnectStatusTv.setCompoundDrawables(null, realDrawable, null, null);
            mConnectStatusTv.setCompoundDrawablePadding(AppUtils.dp2px(4));
            mConnectStatusTv.setText(R.string.func_mine_text_devs_disc);
        }
    }


    private void initToolbar() {
        // The toolbar colours are fixed here and are not changed again anywhere in this file.
        toolbar.setBackgroundColor(getResources().getColor(R.color.real_time_pillow_bac));
        titleTv.setText(R.string.real_time_monitor);
        titleTv.setTextColor(getResources().getColor(R.color.deep_blue_text));
    }
}
