/*
 * Application subclass that sets the app up at process start and holds process-wide state.
 * attachBaseContext applies the language-wrapped context and installs MultiDex. onCreate stores
 * the singleton and then hands all library setup to one background thread, so getInstance is
 * already set when that thread reads it. That thread runs its steps in the order written:
 * preferences come first, because the language setting and the crash reporter read them, followed
 * by the notification listener, database session, image loading, HTTP, analytics, sharing and
 * logging. Fields filled by that thread, such as the DAO session and the leak watcher, stay null
 * until it reaches them.
 */
package com.peltano.DALTARIA;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Debug;
import android.support.multidex.MultiDex;
import android.support.v4.content.ContextCompat;
import android.webkit.WebView;

import com.facebook.stetho.Stetho;
import com.github.moduth.blockcanary.BlockCanary;
import com.peltano.DALTARIA.common.AppContext;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.ImageLoadTool;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.common.ThreadPoolExecutorsHelper;
import com.peltano.DALTARIA.common.logger.TxtFormatStrategy;
import com.peltano.DALTARIA.entity.db.DaoMaster;
import com.peltano.DALTARIA.entity.db.DaoSession;
import com.peltano.DALTARIA.http.HttpClient;
import com.peltano.DALTARIA.service.NotificationService;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.leakcanary.RefWatcher;
import com.tencent.android.otherPush.StubAppUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MyApp extends Application {
    /**
     * Set in onCreate, so getInstance returns null before then; the background setup task depends
     * on it already being set.
     */
    private static MyApp instance;
    /**
     * Static so it outlives any activity. It is null until initGreenDao runs on the setup thread,
     * so getDaoSession can return null early in startup.
     */
    private static DaoSession mDaoSession;
    /**
     * Base name of the SQLite file; initGreenDao appends .db to it.
     */
    public static final String IWOWN_DATABASE_NAME = "iwownBrace";
    /**
     * Assigned on the setup thread by LeakCanary.install. It stays null in the LeakCanary analyzer
     * process, which returns before the install.
     */
    private RefWatcher refWatcher;
    /**
     * Set to true in onCreate and never reset by this class.
     */
    public static boolean appOpen;
    /**
     * Only index 0 is read, for the storage check that decides whether disk logging is added.
     */
    private String[] permission = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Plain in-memory flag that is false at each process start; only the two accessors at the end
     * read or write it.
     */
    private boolean sleepDfuNotSearch = false;

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * Singleton.
     *
     * @return Instance of application.
     */
    public static synchronized MyApp getInstance() {
        return instance;
    }

    /**
     * Works only when the context's application context is this class; otherwise the cast throws
     * ClassCastException. Returns null until LeakCanary has been installed on the setup thread.
     */
    public static RefWatcher getRefWatcher(Context context) {
        MyApp application = (MyApp) context.getApplicationContext();
        return application.refWatcher;
    }

    /**
     * 修改语言
     *
     * @param newBase Context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by CommonUtil first, so resources resolve in the chosen
        // language. MultiDex.install runs after super, once the base context exists, and before
        // any class from a secondary dex is loaded.
        super.attachBaseContext(CommonUtil.attachBaseContext(newBase));
        MultiDex.install(this);
        StubAppUtils.attachBaseContext(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //获取当前选择的语言设置,如果与默认语言不同则需要调整
        CommonUtil.initLanguageSetting();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Tracing covers only the main-thread part of startup; the library setup queued by
        // initThirdService runs on another thread, mostly outside this trace.
        Debug.startMethodTracing("app_start_monitor");

        // Must come before initThirdService, whose background task calls getInstance.
        instance = this;
        MyApp.appOpen = true;
        new WebView(this).destroy();
        initThirdService();
        // The hidden-API warning targeted below exists only from Android P on, so older versions
        // skip the reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            closeAndroidPDialog();
        }
        Debug.stopMethodTracing();
    }


    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its hidden static accessor and sets its
            // mHiddenApiWarningShown flag to true, so the platform treats that warning dialog as
            // already shown. Any reflection failure is only printed, and startup carries on.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initThirdService() {
        // Every step below runs on one named single-thread executor. The steps therefore run in
        // the order written and never overlap each other, but they run at the same time as the
        // main thread.
        ThreadPoolExecutorsHelper.getInstance().newSingleThreadExecutor("daltaria_init_third_service").execute(() -> {
            // Lowers this thread's priority so setup competes less with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            if (LeakCanary.isInAnalyzerProcess(getInstance())) {
                // This process is dedicated to LeakCanary for heap analysis.
                // You should not init your app in this process.
                return;
            }
            refWatcher = LeakCanary.install(getInstance());
            BlockCanary.install(MyApp.this, new AppContext()).start();
            if (BuildConfig.DEBUG) {
                Stetho.initializeWithDefaults(getInstance());
            }
            {
                //初始化App通用存储对象
                PrfUtils.init(getInstance());
                //获取当前选择的语言设置,如果与默认语言不同则需要调整
                CommonUtil.initLanguageSetting();
                //Bugly
                initBugly();
                // 启动监听App的NotificationService
                toggleNotificationListenerService();
                //初始化GreenDao(Sqlite数据库)
                initGreenDao();
                //初始化Imageloader
                int sWidthPix = getResources().getDisplayMetrics().widthPixels;
                ImageLoadTool.initImageLoader(getInstance(), sWidthPix);
                //OkHttp初始化
                HttpClient.init(getInstance());
                // Umeng
                UMConfigure.init(getInstance(), null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
                UMConfigure.setLogEnabled(false);
                UMConfigure.setEncryptEnabled(false);
                MobclickAgent.setScenarioType(getInstance(), MobclickAgent.EScenarioType.E_UM_NORMAL);
                //必须在友盟后初始化！
                UMShareAPI.get(getInstance());
                {
                    PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
                    //微博 appkey appsecret
                    PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET",
                            "http://sns.whalecloud.com/sina2/callback");
                    // QQ和Qzone appid appkey
                    PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
                }
                // Logger
                if (BuildConfig.DEBUG) {
                    // Logcat output, tagged DALTARIA, only in debug builds.
                    Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder()
                            .tag("DALTARIA")
                            .build()));
                }
                // 文本保存
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // The disk log adapter is added only when write access to external storage is
                    // already granted; this block never asks for it. Below Android M the whole
                    // block is skipped, so no disk adapter is added there.
                    int permissionExternalStorage = ContextCompat.checkSelfPermission(this, permission[0]);
                    if (permissionExternalStorage == PackageManager.PERMISSION_GRANTED) {
                        Logger.addLogAdapter(new DiskLogAdapter(TxtFormatStrategy.newBuilder()
                                .tag("DALTARIA")
                                .build(getPackageName(), getString(R.string.app_name))));
                    }
                }
            }
        });
    }


    /**
     * 初始化 greenDao
     */
    private void initGreenDao() {
        // DevOpenHelper creates the database file on first use. When the schema version changes,
        // it drops and recreates all tables, and stored rows are lost.
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, IWOWN_DATABASE_NAME + ".db");
        // Opens or creates the file on the setup thread, which keeps this disk access off the main
        // thread.
        SQLiteDatabase db = devOpenHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        // The session is published through the static field that getDaoSession returns.
        mDaoSession = daoMaster.newSession();
    }

    /**
     * 初始化Bugly,第三个参数为SDK调试模式开关
     */
    private void initBugly() {
        // 获取当前包名
        String packageName = getApplicationContext().getPackageName();
        // 获取当前进程名
        String processName = AppUtils.getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getInstance());
        // Only the main process uploads crash reports. With package "a.b", process "a.b" gives
        // true and "a.b:push" gives false; a process name that cannot be found (null) also counts
        // as main.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // The stored user id is attached both as custom data and as the user id, and both happen
        // before initCrashReport. This works because PrfUtils.init runs earlier on the same
        // thread.
        if (!TextUtil.isEmpty(PrfUtils.get(PrfUtils.KEY_USER_ID)))
            CrashReport.putUserData(this, "userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        if (!TextUtil.isEmpty(PrfUtils.get(PrfUtils.KEY_USER_ID)))
            CrashReport.setUserId(this, PrfUtils.get(PrfUtils.KEY_USER_ID));

        // Runs last, so the strategy and user data set above are in place when the reporter
        // starts.
        CrashReport.initCrashReport(getInstance(), "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * 监听通知
     */
    private void toggleNotificationListenerService() {
        PackageManager pm = getPackageManager();
        // The component is disabled and then enabled again, so it always ends up enabled.
        // DONT_KILL_APP keeps the running process alive through both state changes.
        pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

        pm.setComponentEnabledSetting(new ComponentName(this, NotificationService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }

    public boolean isSleepDfuNotSearch() {
        return sleepDfuNotSearch;
    }

    public void setSleepDfuNotSearch(boolean sleepDfuNotSearch) {
        this.sleepDfuNotSearch = sleepDfuNotSearch;
    }
}
