/*
 * Hosts a four-tab bottom bar (monitor, adjust, discovery, mine) and swaps the matching child
 * fragment into func_base_main_group when a tab is clicked. Each click first goes through
 * onClickPreHandle, which repaints every tab, highlights the clicked one and records its index in
 * mStat. The tab's own method then pops the FLOW_TREE_BASE back stack entry, replaces the content
 * and updates isCanClick. onResume replays a click on the saved tab, onPause blocks clicks through
 * isBackend, and a local OPT_JUMP_MONI broadcast triggers the monitor tab. onCreate also fills in
 * default profile and band settings, and onCreateView may show a one-time prompt to bind a device.
 */
package com.peltano.DALTARIA.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PermissionPageManager;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.discovery.FuncDiscFragment;
import com.peltano.DALTARIA.fragment.mine.FuncMineFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.FuncPillowFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.FuncMcoBandFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.FuncMoni2Fragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.iwown.FuncIwownFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.psqi.PsqiEntrFragment;
import com.peltano.DALTARIA.fragment.sleepmonitor.psqi.QuestionnaireFragment;
import com.peltano.DALTARIA.fragment.sleepregulation.FuncAdjustFragment;
import com.peltano.DALTARIA.network.UrlUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.Locale;
import java.util.Map;

// func base controller
public class FuncBaseFragment extends BaseFragment implements View.OnClickListener, UrlUtils.OnResult {

    /**
     * Back stack name popped inclusively before every tab switch, so an entry with this name and
     * everything pushed after it is removed when the user changes tab.
     */
    public static final String FLOW_TREE_BASE = "FLOW_TREE_BASE";
    private static final String TAG = FuncBaseFragment.class.getName();

    /**
     * 跳转到睡眠监测页
     */
    public static final String OPT_JUMP_MONI = TAG + ".OPT_JUMP_MONI";

    /**
     * Key in mStat for the index of the last highlighted tab, 0 to 3 in LL_IDS order, read with a
     * default of 0 (monitor).
     */
    private static final String KEY_TAB_NUM = TAG + ".KEY_TAB";

    /**
     * LL_IDS, IM_UNS and IM_SEL are parallel arrays indexed by tab position: 0 monitor, 1 adjust,
     * 2 discovery, 3 mine. isCanClick and KEY_TAB_NUM use the same indices, so reordering one
     * array without the others mismatches icons and click gating.
     */
    private static final int[] LL_IDS = {R.id.func_base_ll_moni, R.id.func_base_ll_adju, R.id.func_base_ll_disc, R.id.func_base_ll_mine};
    private static final int[] IM_UNS = {R.mipmap.img_func_base_moni_uns, R.mipmap.img_func_base_adju_uns, R.mipmap.img_func_base_disc_uns, R.mipmap.img_func_base_mine_uns};
    private static final int[] IM_SEL = {R.mipmap.img_func_base_moni_sel, R.mipmap.img_func_base_adju_sel, R.mipmap.img_func_base_disc_sel, R.mipmap.img_func_base_mine_sel};

    /**
     * Per-tab gate checked in onClick. After a tab is shown, only its own entry is false, so a
     * repeat tap on the active tab does not rebuild its content. The array is recreated all true
     * in onCreateView and onResume, and all false in onPause.
     */
    private boolean isCanClick[];

    // root of func-base
    private View mRoot;
    private RxPermissions mRxPermissions;
    /**
     * In-memory state created in onCreate that only holds KEY_TAB_NUM. It lives as long as this
     * fragment instance and is not written to savedInstanceState here.
     */
    private Bundle mStat;
    private static final String DIALOG_TAG_UNBIND_TINT = "dialog_tag_unbind_tint";


    /**
     * On OPT_JUMP_MONI, simulates a tap on the monitor tab, so it passes through the same
     * pre-handle and isCanClick checks as a user tap. It is therefore dropped while isBackend is
     * set, or while monitor is already the active tab. Any exception, such as a null mRoot, is
     * caught and printed.
     */
    private BroadcastReceiver mOptsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action == null)
                return;

            if (OPT_JUMP_MONI.equals(action)) {
                try {
                    mActivity.runOnUiThread(() -> mRoot.findViewById(R.id.func_base_ll_moni).callOnClick());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private LocalBroadcastManager localBroadcastManager;
    /**
     * True from onPause until onResume. While it is set, onClickPreHandle intercepts every tab
     * click, including those triggered by the broadcast receiver, which stays registered during
     * pause.
     */
    private boolean isBackend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Profile defaults are applied only when a user id is stored, and only when a user record
        // is found for it.
        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_USER_ID))) {
            Map<String, Object> data = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            if (data != null) {
                // An empty gender becomes "0", and an empty birthday becomes the current time in
                // whole seconds; for example, 123456789 ms becomes "123456".
                if (TextUtils.isEmpty((String) data.get("gender"))) {
                    data.put("gender", "0");
                }
                if (TextUtils.isEmpty((String) data.get("birthday"))) {
                    data.put("birthday", String.valueOf((System.currentTimeMillis() / 1000)));
                }

                UsrUtils.update(data);
                try {
                    // The record is read back after a 200 ms pause, and the height and weight
                    // defaults below are applied to that fresh copy rather than to data.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Map<String, Object> data1 = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                if (data1 != null) {
                    // Defaults depend on gender: "0" gets height 155 and weight 57, and any other
                    // non-empty value gets 167 and 65. A stored "0" counts as missing, just like
                    // an empty value. If gender is still empty, no defaults are set and the values
                    // are copied on as found.
                    if (!TextUtils.isEmpty((String) data1.get("gender"))) {
                        if ("0".equals(data1.get("gender"))) {
                            if (TextUtils.isEmpty((String) data1.get("height")) || "0".equals(data1.get("height"))) {
                                data1.put("height", "155");
                            }

                            if (TextUtils.isEmpty((String) data1.get("weight")) || "0".equals(data1.get("weight"))) {
                                data1.put("weight", "57");
                            }
                        } else {
                            if (TextUtils.isEmpty((String) data1.get("height")) || "0".equals(data1.get("height"))) {
                                data1.put("height", "167");
                            }

                            if (TextUtils.isEmpty((String) data1.get("weight")) || "0".equals(data1.get("weight"))) {
                                data1.put("weight", "65");
                            }
                        }
                    }

                    UsrUtils.update(data1);
                    // Height and weight are mirrored into the band preference keys. If gender was
                    // empty above, this may write null.
                    PrfUtils.set(PrfUtils.KEY_MCOB_USER_HEIGHT, (String) data1.get("height"));
                    PrfUtils.set(PrfUtils.KEY_MCOB_USER_WEIGHT, (String) data1.get("weight"));
                }
                // The five band settings are reset as a group. If any one of them is missing, all
                // five are overwritten, so a stored off-screen time is reset to "5" even when only
                // the max heart value is absent.
                if (TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME))
                        || TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_HOUR_FORMAT))
                        || TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_LIFT_SCREEN))
                        || TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_VERTICAL_SCREEN))
                        || TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_MAX_HEART))) {
                    PrfUtils.set(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME, "5");
                    PrfUtils.set(PrfUtils.KEY_MCOB_HOUR_FORMAT, "true");
                    PrfUtils.set(PrfUtils.KEY_MCOB_LIFT_SCREEN, "true");
                    PrfUtils.set(PrfUtils.KEY_MCOB_VERTICAL_SCREEN, "false");
                    PrfUtils.set(PrfUtils.KEY_MCOB_MAX_HEART, "120");
                }
            }
        }


        // Bound to this fragment so that the bind prompt can request location later. The selected
        // tab starts at 0, so the first onResume shows the monitor tab.
        mRxPermissions = new RxPermissions(this);
        mStat = new Bundle();
        mStat.putInt(KEY_TAB_NUM, 0);
        Log.d(TAG, "onCreate: ");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_func_base, container, false);
        // Fresh views need fresh listeners and an all-true gate, so the first replayed click in
        // onResume actually loads content.
        isCanClick = new boolean[]{true, true, true, true};
        mRoot.findViewById(R.id.func_base_ll_moni).setOnClickListener(this);
        mRoot.findViewById(R.id.func_base_ll_adju).setOnClickListener(this);
        mRoot.findViewById(R.id.func_base_ll_disc).setOnClickListener(this);
        mRoot.findViewById(R.id.func_base_ll_mine).setOnClickListener(this);

        // The prompt appears when the sign-up flag is empty or "true" and no glasses address,
        // wrist token, band address or pillow address is stored. The flag is set to "false" before
        // the isAdded check, so the prompt is skipped for good even if the fragment is not
        // attached at this point.
        if ((TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_APP_SIGNUP))
                || Boolean.toString(true).equals(PrfUtils.get(PrfUtils.KEY_APP_SIGNUP)))
                &&TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_GLASS_ADDR))
                && TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_WRIST_TOKE))
                && TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_ADDR))
                && TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR))){
            PrfUtils.set(PrfUtils.KEY_APP_SIGNUP, Boolean.toString(false));
            if (!isAdded()){
                return mRoot;
            }
            showDialogFragment(getString(R.string.main_entr_text_ndev), getString(R.string.main_entr_acti_bind),
                    getString(R.string.main_entr_acti_latr), DIALOG_TAG_UNBIND_TINT);

            // OK dismisses the prompt and requests coarse location. If it is granted, main_fl_main
            // is replaced with BindDeviceFragment under back stack name "FLOW_TREE_MAIN". Both
            // denial branches show the same dialog that leads to the settings page. The negative
            // button does nothing in this listener.
            setCommonDialogListener(new CommonDialogListener() {
                @Override
                public void onClickOkBtn(View view, String tag) {
                    mCommonDialogFragment.dismissAllowingStateLoss();
                    // requestEach emits one Permission per requested permission; only one is
                    // requested here, so accept runs once per tap.
                    addSubscribe(mRxPermissions.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                if (mActivity != null) {
                                    mActivity
                                            .getSupportFragmentManager()
                                            .beginTransaction()
                                            .addToBackStack("FLOW_TREE_MAIN")
                                            .replace(R.id.main_fl_main, BindDeviceFragment.newInstance(null, null))
                                            .commitAllowingStateLoss();
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                showNeedOpenPositionPermission();
                            } else {
                                showNeedOpenPositionPermission();
                            }
                        }
                    }));
                }

                @Override
                public void onClickNegativeBtn(View view, String tag) {

                }
            });
        }
        return mRoot;
    }

    /**
     * Shown only while attached, because getString and the dialog need a host. The dialog tag set
     * here is the one that initDialogListener's OK handler matches.
     */
    private void showNeedOpenPositionPermission() {
        if (isAdded()){
            showDialogFragment(getString(R.string.open_location_dialog_describe),
                    getString(R.string.open_location_dialog_ok),
                    getString(R.string.dialog_negative_bt_string),
                    "dialog_tag_location_permission");
            initDialogListener();
        }
    }

    /**
     * OK on the "dialog_tag_location_permission" dialog dismisses it and opens the system
     * permission page through PermissionPageManager, using the application context. Other tags and
     * the negative button do nothing.
     */
    private void initDialogListener() {
        setCommonDialogListener(new CommonDialogListener() {
            @Override
            public void onClickOkBtn(View view, @Nullable String tag) {
                if (!TextUtils.isEmpty(tag)) {
                    switch (tag) {
                        case "dialog_tag_location_permission":
                            if (null != mCommonDialogFragment) {
                                mCommonDialogFragment.dismissAllowingStateLoss();
                            }
                            PermissionPageManager pm = new PermissionPageManager(MyApp.getInstance());
                            pm.jumpPermissionPage();
                            break;

                        default:
                    }
                }
            }

            @Override
            public void onClickNegativeBtn(View view, @Nullable String tag) {

            }
        });
    }

    /**
     * Registration here pairs with the unregister call in onDestroy, so the receiver stays active
     * while the fragment is paused; the isBackend gate is what stops those clicks.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction(OPT_JUMP_MONI);

        localBroadcastManager = LocalBroadcastManager.getInstance(MyApp.getInstance());
        localBroadcastManager.registerReceiver(mOptsReceiver, filter);

    }

    @Override
    public void onResume() {
        super.onResume();
        isBackend = false;
        // click tabs to make refresh
        mActivity.runOnUiThread(() -> mRoot.findViewById(LL_IDS[mStat.getInt(KEY_TAB_NUM, 0)]).callOnClick());
        isCanClick = new boolean[]{true, true, true, true};
        // The discovery tab is set GONE in both branches, so it is hidden for whichever locale the
        // language setting yields.
        Locale local = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        LogHelper.d(String.format("System Locale:%s", local.getCountry()));
        if ((Locale.CHINA.getLanguage().equals(local.getLanguage()) && (Locale.CHINA.getCountry().equals(local.getCountry())))) {
            View discView = mRoot.findViewById(R.id.func_base_ll_disc);
            discView.setVisibility(View.GONE);
        } else {
            View discView = mRoot.findViewById(R.id.func_base_ll_disc);
            discView.setVisibility(View.GONE);
        }
        Log.d(TAG, "onResume: ");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: ");
        // Blocks both the pre-handle and every tab action until the next onResume.
        isBackend = true;
        isCanClick = new boolean[]{false, false, false, false};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Depends on onActivityCreated having run, since that is where localBroadcastManager is
        // assigned.
        localBroadcastManager.unregisterReceiver(mOptsReceiver);

    }

    @Override
    protected String[] registerCallbus() {
        // An empty array means this fragment subscribes to no bus events, so updateEvent below is
        // left empty.
        return new String[0];
    }

    @Override
    public void onResult(Object param, Object result) {

    }

    @Override
    protected void updateEvent(String comeFrom, BaseResponse baseResponse, Object... param) {

    }

    /**
     * @return A new instance of fragment FuncBaseFragment.
     */
    public static FuncBaseFragment newInstance(String param1, String param2) {
        // param1 and param2 are stored under those keys, but nothing in this class reads them.
        FuncBaseFragment fragment = new FuncBaseFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false; this fragment does no back handling of its own.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Do pre-click handle
        if (onClickPreHandle(v))
            return;

        // The pre-handle has already repainted the tabs and saved the index, even when the gate
        // below is false. The highlighted tab and saved index can therefore change without the
        // content changing.
        switch (v.getId()){
            case R.id.func_base_ll_adju:
                if(isCanClick[1]){
                    onClickSleepRegulationTab();
                }
                break;
            case R.id.func_base_ll_disc:
                if(isCanClick[2]){
                    onClickDiscoveryTab();
                }
                break;
            case R.id.func_base_ll_mine:
                if(isCanClick[3]){
                    onClickMeTab();
                }
                break;
            case R.id.func_base_ll_moni:
                if(isCanClick[0]){
                    clickSleepMonitorTab();
                }
                break;
        }
    }

    private void onClickMeTab() {
        // Uses commit rather than commitAllowingStateLoss, which throws if called after state is
        // saved. The isBackend check in the pre-handle keeps clicks out after onPause.
        mActivity.getSupportFragmentManager().popBackStack(FLOW_TREE_BASE, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mActivity
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.func_base_main_group, FuncMineFragment.newInstance(null, null))
                .commit();
        // Only index 3 (mine) becomes unclickable; the other three tabs are enabled.
        for (int tv_num = 0; tv_num < isCanClick.length; tv_num++){
            isCanClick[tv_num] = tv_num != 3;
        }
    }

    private void onClickDiscoveryTab() {
        mActivity.getSupportFragmentManager().popBackStack(FLOW_TREE_BASE, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mActivity
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.func_base_main_group, FuncDiscFragment.newInstance(null, null))
                .commit();
        // Only index 2 (discovery) becomes unclickable.
        for (int tv_num = 0; tv_num < isCanClick.length; tv_num++){
            isCanClick[tv_num] = tv_num != 2;
        }
    }

    private void onClickSleepRegulationTab() {
        mActivity.getSupportFragmentManager().popBackStack(FLOW_TREE_BASE, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mActivity
                .getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.func_base_main_group, FuncAdjustFragment.newInstance(null, null))
                .commit();
        // Only index 1 (adjust) becomes unclickable.
        for (int tv_num = 0; tv_num < isCanClick.length; tv_num++){
            isCanClick[tv_num] = tv_num != 1;
        }
    }

    private void clickSleepMonitorTab() {
        mActivity.getSupportFragmentManager().popBackStack(FLOW_TREE_BASE, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Jump to the sleep monitor fragment matching the data source
        Boolean hasPsqiData = PrfUtils.getBoolean("psqi_data_exist");
        String src = PrfUtils.get(PrfUtils.KEY_MONI_DATA_SRCS);
        LogHelper.d("数据源 src = " + src);
        // A stored source is honoured only if its device key is also stored. For example, a pillow
        // source with no pillow address falls through to the questionnaire, or to the PSQI entry
        // page with argument "0". The stored source is left unchanged on that path.
        if (!TextUtils.isEmpty(src)) {
            if (PrfUtils.PARA_DATA_SRCS_PILLOW.equals(src) && !TextUtil.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR))) {
                // 设备数据
                mActivity
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.func_base_main_group, FuncPillowFragment.newInstance(null, null))
                        .commit();
            } else if (PrfUtils.PARA_DATA_SRCS_IWOWN.equals(src) && !TextUtils.isEmpty(PrfUtils.get("iwown_device_address"))) {
                mActivity
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.func_base_main_group, FuncIwownFragment.newInstance(null, null))
                        .commit();
            } else if (PrfUtils.PARA_DATA_SRCS_MCOB.equals(src) && !TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_ADDR))) {
                mActivity
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.func_base_main_group, FuncMcoBandFragment.newInstance(null, null))
                        .commit();
            } else if (PrfUtils.PARA_DATA_SRCS_MIWB.equals(src) && !TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_WRIST_TOKE))) {
                mActivity
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.func_base_main_group, FuncMoni2Fragment.newInstance(null, null))
                        .commit();
            } else if (hasPsqiData){
                mActivity
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.func_base_main_group, QuestionnaireFragment.newInstance(null, null))
                        .commit();
            } else {
                mActivity
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.func_base_main_group, PsqiEntrFragment.newInstance(String.valueOf(0), null))
                        .commit();
            }
        } else if (!TextUtil.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR))) {
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_PILLOW);
            mActivity
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.func_base_main_group, FuncPillowFragment.newInstance(null, null))
                    .commit();
        } else if (!TextUtils.isEmpty(PrfUtils.get("iwown_device_address"))) {
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_IWOWN);
            mActivity
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.func_base_main_group, FuncIwownFragment.newInstance(null, null))
                    .commit();
        } else {
            // With no device, the source is saved as PSQI, and the page shown depends on
            // hasPsqiData.
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_PSQI);
            if (hasPsqiData){
                mActivity
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.func_base_main_group, QuestionnaireFragment.newInstance(null, null))
                        .commit();
            } else {
                mActivity
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.func_base_main_group, PsqiEntrFragment.newInstance(String.valueOf(0), null))
                        .commit();
            }
        }
        // Only index 0 (monitor) becomes unclickable, including when the replayed or broadcast
        // click reaches this method.
        for (int tv_num = 0; tv_num < isCanClick.length; tv_num++){
            isCanClick[tv_num] = tv_num != 0;
        }
    }

    /**
     * @param v view of click source
     * @Return The return value express if it is need to be intercepted
     * <p>
     * This method updates the tab icons and text colours for the clicked tab,
     * and intercepts clicks while the fragment is in the background
     */
    private boolean onClickPreHandle(View v) {
        // Returning true makes onClick drop the click before any repaint or tab change.
        if (isBackend) {
            return true;
        }
        // Every tab is first reset to its unselected icon and colour, and only the one whose id
        // matches v is switched to selected. This keeps exactly one tab highlighted, provided that
        // no drawable is missing.
        for (int itr = 0; itr < LL_IDS.length; itr++) {

            // Each id in LL_IDS must resolve to a TextView in fragment_func_base, or this cast
            // fails.
            TextView textView = (TextView) mRoot.findViewById(LL_IDS[itr]);
            final Drawable unselected = ContextCompat.getDrawable(mActivity, IM_UNS[itr]);
            // A missing drawable stops the loop and intercepts the click; tabs earlier in the loop
            // stay repainted as unselected.
            if (null == unselected)
                return true;

            // setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
            // to the drawable's minimum size first.
            unselected.setBounds(0, 0, unselected.getMinimumWidth(), unselected.getMinimumHeight());

            textView.setCompoundDrawables(null, unselected, null, null);
            // The padding value is in pixels, not dp.
            textView.setCompoundDrawablePadding(4);
            textView.setTextColor(ContextCompat.getColor(mActivity, R.color._1_0_FuncClrUnsTFg));

            if (LL_IDS[itr] == v.getId()) {

                // Find image resource
                final Drawable selected = ContextCompat.getDrawable(mActivity, IM_SEL[itr]);
                if (null == selected)
                    return true;

                selected.setBounds(0, 0, selected.getMinimumWidth(), selected.getMinimumHeight());

                // Set image to view
                textView.setCompoundDrawables(null, selected, null, null);
                // Set text colour to view
                textView.setTextColor(ContextCompat.getColor(mActivity, R.color._1_0_FuncClrSelTFg));

                // Express tab number
                mStat.putInt(KEY_TAB_NUM, itr);
            }
        }
        // False lets onClick go on to the tab's gated action.
        return false;
    }
}
