/*
 * Shows a firmware-update screen driven by the Nordic DFU library. updateView sets the static
 * mActive flag and BleService.otaBegin, starts a spinning wait image, registers this activity as a
 * DFU progress listener and starts a 140-second timeout. Progress callbacks replace the spinner
 * with a pie-shaped slice of a progress image and a percentage text. The completion, abort and
 * error callbacks each show a result background; one second later they cancel notification 283,
 * set the activity result and finish. onDestroy clears both flags and unregisters the listener,
 * undoing what updateView set up.
 */
package com.peltano.DALTARIA.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.service.BleService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * The activity result stays RESULT_CANCELED unless the delayed step in onDfuCompleted sets
 * RESULT_OK.
 */
public class FirmwareUpgradeActivity extends BaseActivity implements DfuProgressListener {
    private static final String TAG = "FirmwareUpgradeActivity";

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String bleReplay, BaseResponse ev, Object... extra) {

    }

    @Override
    protected int getLayout() {
        return R.layout.activity_gfwu_scrn;
    }

    @Override
    protected void updateView(@Nullable Bundle savedInstanceState) {
        // Setting cancelled first means every way out other than a completed DFU reports failure
        // to the caller.
        setResult(RESULT_CANCELED);
        mActive = true;
        // Static flag shared with BleService; it is true from here until onDestroy resets it.
        BleService.otaBegin = true;

        findViewById(R.id.gfwu_scrn_rl_bg).setBackgroundResource(R.mipmap.img_gfwu_scrn_bg);
        //旋转动画效果
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        // One full turn every 2000 ms at constant speed, and repeat count -1 repeats forever until
        // cleared in onProgressChanged.
        rotate.setDuration(2000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(-1);
        //不停留在起始状态
        rotate.setFillBefore(false);
        //不停留在最后状态
        rotate.setFillAfter(false);
        rotate.setFillEnabled(false);

        findViewById(R.id.gfwu_scrn_iv_wait).setVisibility(View.VISIBLE);
        findViewById(R.id.gfwu_scrn_iv_wait).startAnimation(rotate);

        LogHelper.d(String.format("ScrnActivity on start BleService.otaBegin=%s", BleService.otaBegin));
        // Registration is paired with the unregister call in onDestroy, which uses the same two
        // arguments.
        DfuServiceListenerHelper.registerProgressListener(this, this);
        // Hard timeout: if no DFU callback has finished the activity within 140 seconds, this
        // shows the failure background and ends with RESULT_CANCELED.
        addSubscribe(Observable.timer(140, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                findViewById(R.id.gfwu_scrn_rl_bg).setBackgroundResource(R.mipmap.img_gfwu_scrn_ng);
                setResult(RESULT_CANCELED);
                finish();
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // Back presses are swallowed, so the screen closes only through the timeout or a DFU
        // result callback.
        return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mActive = false;
        // Reset on every destroy, including after the timeout, so the flag never outlives the
        // screen.
        BleService.otaBegin = false;
        LogHelper.d(String.format("FirmwareUpgradeActivity onDestroy BleService.otaBegin = %s", BleService.otaBegin));
        DfuServiceListenerHelper.unregisterProgressListener(this, this);
    }

    @Override
    public void onDeviceConnecting(String deviceAddress) {
    }

    @Override
    public void onDeviceConnected(String deviceAddress) {
    }

    @Override
    public void onDfuProcessStarting(String deviceAddress) {
    }

    @Override
    public void onDfuProcessStarted(String deviceAddress) {
    }

    @Override
    public void onEnablingDfuMode(String deviceAddress) {
    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        // The first progress event stops and hides the spinner; later events repeat these calls on
        // a view that is already hidden.
        findViewById(R.id.gfwu_scrn_iv_wait).clearAnimation();
        findViewById(R.id.gfwu_scrn_iv_wait).setVisibility(View.INVISIBLE);

        // The source image is decoded again on every progress event, and a fresh ARGB_8888 bitmap
        // of the same size is drawn into.
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.mipmap.img_gfwu_scrn_prog);
        Bitmap dst = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas can = new Canvas(dst);
        Paint pnt = new Paint();
        pnt.setColor(Color.GREEN);
        // The sweep uses integer math, starting at -90 degrees (12 o'clock) and running clockwise:
        // percent 50 gives 180 degrees, and percent 33 gives 11880/100 = 118. useCenter true fills
        // a pie wedge.
        can.drawArc(new RectF(0, 0, dst.getWidth() - 1, dst.getHeight() - 1), -90, percent * 360 / 100, true, pnt);
        // SRC_IN keeps the progress image only where the green wedge was drawn, so the image is
        // revealed as a growing pie.
        pnt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        can.drawBitmap(src, 0, 0, pnt);

        findViewById(R.id.gfwu_scrn_iv_prog).setVisibility(View.VISIBLE);
        ((ImageView) findViewById(R.id.gfwu_scrn_iv_prog)).setImageBitmap(dst);
        ((TextView) findViewById(R.id.gfwu_scrn_tv_prog)).setText(getString(R.string.gfwu_scrn_text_prog, percent));
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) {
    }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) {
    }

    @Override
    public void onDeviceDisconnected(String deviceAddress) {
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
        // Finishing is delayed by one second so the 100% text and the success background stay
        // visible first.
        addSubscribe(Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((aLong) -> {
            NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(283);
            }
            setResult(RESULT_OK);
            finish();
        }));
        ((TextView) findViewById(R.id.gfwu_scrn_tv_prog)).setText(getString(R.string.gfwu_scrn_text_prog, 100));
        findViewById(R.id.gfwu_scrn_rl_bg).setBackgroundResource(R.mipmap.img_gfwu_scrn_ok);
    }

    @Override
    public void onDfuAborted(String deviceAddress) {
        // Same delayed close as on completion, but the result is cancelled and the failure
        // background is shown.
        addSubscribe(Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((aLong) -> {
            NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(283);
            }
            setResult(RESULT_CANCELED);
            finish();
        }));
        findViewById(R.id.gfwu_scrn_rl_bg).setBackgroundResource(R.mipmap.img_gfwu_scrn_ng);
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        // Errors close the screen the same way as an abort; only the message is kept, in the log.
        addSubscribe(Observable.timer(1000, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((aLong) -> {
            NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm != null) {
                nm.cancel(283);
            }
            setResult(RESULT_CANCELED);
            finish();
        }));
        // The error code and error type are not used; only the message text is logged.
        Log.i(TAG, message);
        findViewById(R.id.gfwu_scrn_rl_bg).setBackgroundResource(R.mipmap.img_gfwu_scrn_ng);
    }

    /**
     * Package-visible static flag, true between updateView and onDestroy, so other activities can
     * check whether the upgrade screen is alive.
     */
    static boolean mActive = false;
}
