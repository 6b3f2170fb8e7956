/*
 * Runs the launch screen when this activity is the task root. It shows the splash layout, defers
 * third-party SDK setup until after the first draw and starts loading a banner JSON through
 * UrlUtils. It then reads whether this is the first run and calls jumpToNextPage after a
 * one-second timer. The banner text arrives asynchronously in onResult and is stored in
 * advertising. jumpToNextPage uses it to choose among GuideActivity, MainEntrActivity and
 * AdvertisingActivity, so if the banner has not arrived within that second, no advertising page is
 * chosen.
 */
package com.peltano.DALTARIA.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.peltano.DALTARIA.BuildConfig;
import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.BluetoothDeviceManager;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.typeface.AppAbstractFontFamilySet;
import com.peltano.DALTARIA.common.typeface.FontUtils;
import com.peltano.DALTARIA.common.zg.ZgConfigure;
import com.peltano.DALTARIA.model.XiaoMiModel;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.presenter.AccountPresenter;
import com.peltano.DALTARIA.presenter.McoBandPresenter;
import com.vise.log.ViseLog;
import com.vise.log.inner.LogcatTree;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements UrlUtils.OnResult {

    private boolean firstRun = true;
    private CompositeDisposable compositeDisposable;
    private String advertising = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When launched into a task that already has activities below it, this instance just
        // closes, so the running app is not started again.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.activity_spla_scrn);
            Debug.startMethodTracing("other_start_monitor");
            // Posting to the decor view waits until the view is attached and laid out, and the
            // Handler post queues the SDK setup one more message later on the main thread.
            Handler mHandler = new Handler();
            //界面绘制之后再在主线程初始化那些第三方sdk
            getWindow().getDecorView().post(() -> mHandler.post(SplashActivity.this::initOtherThirdService));

            Debug.stopMethodTracing();

            // The result comes back through onResult, with the request parameters as an Object
            // array whose first element is this URL.
            UrlUtils.rdFile(this, "https://assets.vendor.example/app/welcome/banner.json", "", null);

            // 取出应用配置信息
            PrfUtils.init(this);
            // Counts as a first run when the preference is empty or parses as true. Any other
            // value, including the "false" written by GuideActivity, counts as a returning user.
            firstRun = TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_APP_1STRUN)) || Boolean.parseBoolean(PrfUtils.get(PrfUtils.KEY_APP_1STRUN));

            int delay = 1000;
            compositeDisposable = new CompositeDisposable();
            // Kept in compositeDisposable, which onDestroy clears, so a destroyed splash never
            // starts the next page.
            compositeDisposable.add(Observable.timer(delay, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe((aLong) -> jumpToNextPage()));
        }
    }

    private void initOtherThirdService() {
        //添加字体box
        FontUtils.addFontFamilySet(AppAbstractFontFamilySet.getInstance());
        //初始化手环的相关配置
        initSleepBand();
        //初始化model初始化数据
        initModel();
        //初始化Zg配置
       ZgConfigure.getInstance().init(MyApp.getInstance());


    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by CommonUtil before the activity uses it for resources.
        super.attachBaseContext(CommonUtil.attachBaseContext(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored, so only the timer decides when and where to navigate.
        return;
    }

    @Override
    public void onResult(Object param, Object result) {
        // param must be an Object[] for both the log line and the URL check below.
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[]) param), result));
        // Only the banner request's result is kept, matched against the same URL literal passed to
        // rdFile.
        if ("https://assets.vendor.example/app/welcome/banner.json".equals(((Object[]) param)[0])) {
            advertising = (String) result;
        }
    }

    //初始化手环的相关配置
    private void initSleepBand() {
        //初始化蓝牙帮助类
        BluetoothDeviceManager.getInstance().init(MyApp.getInstance());

        // Logging through ViseLog to Logcat is switched on only in debug builds.
        if (BuildConfig.DEBUG) {
            ViseLog.getLogConfig().configAllowLog(true);
            //添加打印日志信息到Logcat的树
            ViseLog.plant(new LogcatTree());
        }
    }

    private void initModel() {

        //初始化账户登录presenter
        AccountPresenter.init(MyApp.getInstance());
        //初始化McoBand presenter
        McoBandPresenter.init(MyApp.getInstance());
        //初始化XiaoMi model
        XiaoMiModel.init(MyApp.getInstance());
    }

    //跳转到下一页
    private void jumpToNextPage() {
        PrfUtils.init(this);
        // The stored integer language setting is mapped to a Locale, which is compared with
        // Locale.CHINA below.
        Locale languageType = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        // The default target is the guide on a first run and the main screen otherwise.
        Class target = firstRun ? GuideActivity.class : MainEntrActivity.class;
        // 若用户没有登录或非中文环境，无广告
        if (firstRun || TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_USER_ID)) || !Locale.CHINA.getLanguage().equals(languageType.getLanguage())
                || !Locale.CHINA.getCountry().equals(languageType.getCountry())) {
            // Without Advertising at all.
        } else {
            try {
                // If advertising is still null or is not valid JSON, the exception is caught and
                // the target stays unchanged.
                JSONObject bannerData = new JSONObject(advertising);
                // A missing count key throws and is caught. A count of 0 keeps the default target.
                if (bannerData.getInt("count") > 0) {
                    target = AdvertisingActivity.class;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent(this, target);

        // This check leaves out firstRun, so a logged-in zh-CN user also gets the banner extra on
        // a first run when the target is GuideActivity.
        if (TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_USER_ID)) || !Locale.CHINA.getLanguage().equals(languageType.getLanguage())
                || !Locale.CHINA.getCountry().equals(languageType.getCountry())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("advertising", advertising);
        }

        startActivity(intent);
        // Finishing means that pressing back on the next screen does not return to the splash.
        finish();
    }
}
