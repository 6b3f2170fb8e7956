/*
 * Lets the user start or stop a device-side LED run over Bluetooth LE and shows the run's progress
 * on a circular chart. On view creation it registers a local broadcast receiver; if the BLE
 * connection state is the connected action, it also asks BleService to enable notifications on a
 * mode characteristic and to read it. Tapping the start area flips a Boolean tag stored on that
 * view and writes a mode byte to the same characteristic. The receiver sets the tag and label from
 * the reported mode. When the mode is running, it subscribes to and reads a second characteristic,
 * whose two-byte running time drives updProgress. The tag on func_adju_refr_fl_bgn is the running
 * flag shared by onClick and the receiver.
 */
package com.peltano.DALTARIA.fragment.sleepregulation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.customview.CircleChartView;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.service.BleService;

import java.util.Arrays;
import java.util.Locale;

/**
 * Controls the device's LED timer (580 s per run) and shows its progress on a circular chart.
 */
public class FuncAdjustReferenceFragment
        extends BaseFragment
        implements View.OnClickListener {

    /**
     * Inflated layout. Every lookup in the click handler, updProgress and the receiver goes
     * through it, so they all depend on onCreateView having run first.
     */
    private View mRoot;

    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        mRoot = inflater.inflate(R.layout.fragment_func_adju_refr, container, false);

        View _mRoot = mRoot.findViewById(R.id.func_adju_refr_fl_bgn);

        // The tag must hold a Boolean before any click, since onClick casts it, and false stands
        // for not running. updProgress(0, false) then draws the idle chart, with startDegree 0, so
        // the cursor angle is -170.
        _mRoot.setTag(false);
        _mRoot.setOnClickListener(this);
        updProgress(0,false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_READ_DEV);
        intentFilter.addAction(BleService.ACTION_NTFY_CHG);

        // Registered through the application context's LocalBroadcastManager. onDestroyView
        // unregisters the same receiver, so each view creation registers it once.
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(mBroadcastReceiver, intentFilter);

        // Only when connected. Enabling notification lets later mode changes arrive unasked, and
        // the read fetches the current mode; replies are expected in mBroadcastReceiver, which
        // accepts both read and notify actions.
        if (MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_CONN_DEV)) {
            try {
                mActivity.startService(new Intent(mActivity, BleService.class)
                        .setAction(BleService.ACTION_WRIT_NTF)
                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc024-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_DEVS_DATA, true));
                mActivity.startService(new Intent(mActivity, BleService.class)
                        .setAction(BleService.ACTION_READ_DEV)
                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc024-b45d-0ccd-b111-dbdbd494fb6e"));
            }
            catch(Exception e){
                e.printStackTrace();
            }
            LogHelper.i("getting led running mode ~~~");
        }

        return mRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onCreateView, so no broadcasts reach the receiver and its
        // mRoot lookups after the view is destroyed.
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FuncAdjustReferenceFragment.
     */
    public static FuncAdjustReferenceFragment newInstance(String param1, String param2) {
        FuncAdjustReferenceFragment fragment = new FuncAdjustReferenceFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // The tag is flipped before the write, so the label changes at once. The receiver later
        // sets tag and label again from the mode byte the device reports. A true tag writes -120,
        // the value the receiver handles as the running mode, and a false tag writes 0.
        switch (v.getId()) {
            case R.id.func_adju_refr_fl_bgn:
                v.setTag(!(Boolean) v.getTag());
                ((TextView) mRoot.findViewById(R.id.func_adju_refr_tv_adju))
                .setText((Boolean) v.getTag() ? R.string.func_adju_text_pause : R.string.func_adju_text_start);
                // A failure to start the service is printed and ignored, leaving the flipped tag
                // and label in place.
                try {
                    mActivity.startService(new Intent(mActivity, BleService.class)
                            .setAction(BleService.ACTION_WRIT_DEV)
                            .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                            .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc024-b45d-0ccd-b111-dbdbd494fb6e")
                            .putExtra(BleService.EXTRA_DEVS_DATA, (Boolean) v.getTag() ? new byte[]{-120} : new byte[]{0}));
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String eventId, final BaseResponse baseResponse, Object... obj) {
    }

    /**
     * Redraws the chart for a percent from 0 to 100. Angles scale percent onto 340 degrees and
     * durations onto the 580 s run. At percent 25, startDegree is 85 and the duration is (580 -
     * 145) * 1000 = 435000 ms. stpAnimAll is called before new animations are added, and
     * bgnAnimAll is called after them. The label below shows percent cut to an int, so 51.7 shows
     * as 51.
     */
    private void updProgress(float percent, boolean start_mask_animation) {

        CircleChartView circleChartView = (CircleChartView)mRoot.findViewById(R.id.func_adju_refr_ccv_prog);

        circleChartView.stpAnimAll();

        final float startDegree = percent  / 100 * 340;

        // Running branch: a progress mask and a cursor are both added, and the cursor's first two
        // angle arguments run from -170 + startDegree to 170, for example -85 to 170 at 25
        // percent. In the idle branch only the cursor is added, with both of those arguments equal
        // to -170 + startDegree.
        if(start_mask_animation) {
            circleChartView.newAnimMsk(R.mipmap.img_func_adju_refr_prog, 0.0f, 0.0f, -260.0f, 80.0f, startDegree)
                    .setDuration((580 - (int) (580 * percent / 100)) * 1000);
            circleChartView.newAnimMsk(R.mipmap.img_func_adju_refr_curs, -170 + startDegree, 170.0f, 0.0f, 0.0f, 360)
                    .setDuration((580 - (int) (580 * percent / 100)) * 1000);
        }
        else
            circleChartView.newAnimMsk(R.mipmap.img_func_adju_refr_curs, -170 + startDegree, -170 + startDegree, 0.0f, 0.0f, 360)
                    .setDuration((580 - (int) (580 * percent / 100)) * 1000);

        circleChartView.bgnAnimAll();

        ((TextView)mRoot.findViewById(R.id.func_adju_refr_tv_prog)).setText(getString(R.string.func_adju_text_refr_prog, (int)percent));
    }

    /**
     * Receives the LED running mode and running time read from or notified by the device
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Handles each ACTION_READ_DEV or ACTION_NTFY_CHG broadcast. The two UUID checks below
            // are independent, and since their characteristic UUIDs differ, an intent matches at
            // most one of them.
            if (intent != null) {
                String action = intent.getAction();
                if (BleService.ACTION_READ_DEV.equals(action) || BleService.ACTION_NTFY_CHG.equals(action)) {
                        if("8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID)) &&
                           "8eefc024-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))
                        ){
                            // Only byte 0 is examined: -120 is treated as the running mode, and
                            // any other value goes to the closed branch.
                            byte []mw560ConnDrep = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA);
                            if(mw560ConnDrep[0] == -120) {
                                LogHelper.i("led running mode: refresh adjustment!");
                                try {
                                    // View changes are posted through runOnUiThread. The time
                                    // characteristic is subscribed to and read right after
                                    // posting, outside that runnable.
                                    FuncAdjustReferenceFragment.this.mActivity.runOnUiThread(() -> {

                                        View _mRoot = mRoot.findViewById(R.id.func_adju_refr_fl_bgn);

                                        _mRoot.setTag(true);
                                        ((TextView) _mRoot.findViewById(R.id.func_adju_refr_tv_adju))
                                                .setText(R.string.func_adju_text_pause);

                                        // Makes the progress text blink: alpha goes from 1 to 0
                                        // over 2000 ms and reverses forever, until the closed
                                        // branch clears it.
                                        AlphaAnimation alp = new AlphaAnimation(1.0f, 0.0f);
                                        alp.setDuration(2000);
                                        alp.setInterpolator(new LinearInterpolator());
                                        alp.setRepeatCount(Animation.INFINITE);
                                        alp.setRepeatMode(Animation.REVERSE);

                                        mRoot.findViewById(R.id.func_adju_refr_tv_prog)
                                                .startAnimation(alp);

                                    });
                                    // The time characteristic is requested only here, so
                                    // running-time updates are asked for only after a running
                                    // report.
                                    try {
                                        mActivity.startService(new Intent(mActivity, BleService.class)
                                                .setAction(BleService.ACTION_WRIT_NTF)
                                                .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                                                .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc022-b45d-0ccd-b111-dbdbd494fb6e")
                                                .putExtra(BleService.EXTRA_DEVS_DATA, true));
                                        mActivity.startService(new Intent(mActivity, BleService.class)
                                                .setAction(BleService.ACTION_READ_DEV)
                                                .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                                                .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc022-b45d-0ccd-b111-dbdbd494fb6e"));
                                    }
                                    catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                            else {
                                LogHelper.i("led running mode: closed!");
                                try {
                                    FuncAdjustReferenceFragment.this.mActivity.runOnUiThread(() -> {

                                        View _mRoot = mRoot.findViewById(R.id.func_adju_refr_fl_bgn);

                                        _mRoot.setTag(false);
                                        ((TextView) _mRoot.findViewById(R.id.func_adju_refr_tv_adju))
                                                .setText(R.string.func_adju_text_start);

                                        // Resets the chart to 0 percent in idle form, then stops
                                        // the blink started by the running branch.
                                        updProgress(0.0f, false);

                                        mRoot.findViewById(R.id.func_adju_refr_tv_prog)
                                                .clearAnimation();

                                    });
                                }
                                catch(Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        if("8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID)) &&
                           "8eefc022-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))
                        ){
                            byte []mw560ConnDrep = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA);
                            // Reads two bytes as an unsigned little-endian value. For example,
                            // bytes 0x2C, 0x01 give 0x012C = 300 seconds, which maps to 300 * 100
                            // / 580, about 51.7 percent.
                            int val = ((mw560ConnDrep[0] & 0xff) << 0 | (mw560ConnDrep[1] & 0xff) << 8);
                            LogHelper.i(String.format("led running time: %s", Arrays.toString(mw560ConnDrep)));
                            LogHelper.i(String.format(Locale.ENGLISH,"led running time: %d", val));
                            try {
                                FuncAdjustReferenceFragment.this.mActivity.runOnUiThread(() -> {
                                    // Progress is drawn only while the tag says running. The ==
                                    // test against Boolean.TRUE works because each tag write here
                                    // autoboxes a boolean, and autoboxing yields the cached
                                    // Boolean.TRUE or Boolean.FALSE.
                                    if(Boolean.TRUE == mRoot.findViewById(R.id.func_adju_refr_fl_bgn).getTag())
                                    updProgress((float)val * 100 / 580, true);
                                });
                            }
                            catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                }
            }
        }

    };
}
