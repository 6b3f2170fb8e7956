/*
 * Abstract base for the app's activities. It sets the layout from getLayout and connects each
 * activity to the language context, the activity collector, analytics and the CallBus event
 * system; it also owns the dialogs and Rx subscriptions that subclasses create. onCreate builds
 * the subscription container before calling updateView, so subclasses can subscribe there. Each
 * onResume registers the names returned by registerCallbus; events arrive through callEvent and
 * are passed on to updateEvent. onDestroy unregisters them and dismisses or clears everything held
 * here.
 */
package com.peltano.DALTARIA.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.Unbinder;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.callbus.CallEvent;
import com.peltano.DALTARIA.common.ActivityCollector;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.PermissionPageManager;
import com.peltano.DALTARIA.common.dialog.CommonDialogFragment;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.common.dialog.ProgressDialogFragment;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseActivity extends AppCompatActivity implements CallEvent {
    /**
     * Names from the latest onResume. It stays null if the activity is destroyed without ever
     * resuming, and that null is what onDestroy unregisters.
     */
    private String events[];
    /**
     * Set by subclasses through setUnBinder; unbound in onDestroy unless it is null or
     * Unbinder.EMPTY.
     */
    private Unbinder mUnBinder;

    /**
     * True between onPause and the next onResume; only this class writes it.
     */
    private boolean isBackground;
    public ProgressDialogFragment mProgressDialogFragment;
    /**
     * Latest dialog shown by the helpers below. Each new call overwrites it, so onDestroy
     * dismisses only the most recent dialog.
     */
    public CommonDialogFragment mCommonDialogFragment;
    /**
     * Holds subclass subscriptions. onDestroy clears it rather than disposing it, so the container
     * itself stays usable.
     */
    public CompositeDisposable compositeDisposable;

    //***********************************************************
    //
    // 抽象方法
    //
    //***********************************************************
    @LayoutRes
    protected abstract int getLayout();

    /**
     * 事件注册
     *
     * @return String[]
     */
    protected abstract String[] registerCallbus();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        // With the window background removed, the layout must draw all of the background itself.
        getWindow().setBackgroundDrawable(null);
        ActivityCollector.getInstance().addActivity(this);
        // Created before updateView so that subclass setup can add subscriptions right away.
        compositeDisposable = new CompositeDisposable();
        updateView(savedInstanceState);
    }

    /**
     * 修改语言
     *
     * @param newBase Context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapped before super so the activity's resources use the language that CommonUtil
        // selects.
        newBase = CommonUtil.attachBaseContext(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    public void onResume() {
        super.onResume();
        isBackground = false;
        // registerCallbus is called again on every resume and its result is registered again. Only
        // onDestroy unregisters, using the array from the last resume.
        events = registerCallbus();
        CallBus.getInstance().register(events, this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isBackground = true;
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Dismissal allows state loss because the activity may already have saved its state by the
        // time it is destroyed.
        if (mCommonDialogFragment != null) {
            mCommonDialogFragment.dismissAllowingStateLoss();
            mCommonDialogFragment = null;
        }
        if (mProgressDialogFragment != null) {
            mProgressDialogFragment.dismissAllowingStateLoss();
            mProgressDialogFragment = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }

        if (mUnBinder != null && mUnBinder != Unbinder.EMPTY) {
            mUnBinder.unbind();
        }
        // Runs before super.onDestroy. The share API release, the analytics process-end call and
        // the removal from ActivityCollector that follow run on every activity destroy, not only
        // the last one.
        CallBus.getInstance().unregister(events, this);
        super.onDestroy();
        UMShareAPI.get(this).release();
        MobclickAgent.onKillProcess(this);//结束进程之前最好调用此方法
        ActivityCollector.getInstance().removeActivity(this);
    }

    /**
     * 更新界面
     */
    protected abstract void updateView(@Nullable Bundle savedInstanceState);

    /**
     * 事件回调处理
     *
     * @param response BaseResponse
     * @param obj      Object[]
     */
    @Override
    public void callEvent(String byEvent, BaseResponse response, Object... obj) {
        // The varargs array is passed on unchanged, so subclasses receive the same extra
        // arguments.
        updateEvent(byEvent, response, obj);
    }

    protected abstract void updateEvent(String byEvent, BaseResponse baseResponse, Object... obj);

    protected void showDialogFragment(String message, @Nullable String negativeBTString) {
        // Shorter form that has no positive button and no tag.
        mCommonDialogFragment = CommonDialogFragment.getInstance(message, null, negativeBTString, null);
        if (getFragmentManager() != null) {
            // The dialog is committed through the support fragment manager under the tag
            // common_dialog_fragment. commitAllowingStateLoss lets the commit go through even
            // after state has been saved.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(mCommonDialogFragment, "common_dialog_fragment");
            ft.commitAllowingStateLoss();
        }
    }

    protected void showDialogFragment(String message, @Nullable String positiveBTString, @Nullable String negativeBTString, @Nullable String tag) {
        mCommonDialogFragment = CommonDialogFragment.getInstance(message, positiveBTString, negativeBTString, tag);
        if (getFragmentManager() != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(mCommonDialogFragment, "common_dialog_fragment");
            ft.commitAllowingStateLoss();
        }
    }

    protected void showPermissionDialog(PermissionPageManager mPermissionPageManager, @StringRes int open_camera_permission, String dialogTagRequestOpenCameraPowerPermission) {
        // The dialog is shown as non-cancelable, so only its buttons close it. The listener is
        // attached afterwards because setCommonDialogListener targets the dialog that was just
        // created.
        showDialogFragment(getString(open_camera_permission),
                getString(R.string.dialog_positive_bt_string),
                getString(R.string.dialog_negative_bt_string),
                dialogTagRequestOpenCameraPowerPermission
                , false
        );
        setCommonDialogListener(new CommonDialogListener() {
            @Override
            public void onClickOkBtn(View v, String tag) {
                // If onDestroy has already cleared the dialog field, the tap does nothing, and the
                // permission page is not opened.
                if (mCommonDialogFragment != null) {
                    mCommonDialogFragment.dismissAllowingStateLoss();
                    mPermissionPageManager.jumpPermissionPage();
                }
            }

            @Override
            public void onClickNegativeBtn(View v, String tag) {
                if (mCommonDialogFragment != null) {
                    mCommonDialogFragment.dismissAllowingStateLoss();
                }
            }
        });
    }

    protected void showDialogFragment(String message, @Nullable String positiveBTString, @Nullable String negativeBTString, @Nullable String tag, boolean isCanceledOnTouchOutside) {
        mCommonDialogFragment = CommonDialogFragment.getInstance(message, positiveBTString, negativeBTString, tag);
        // setCancelable(false) blocks closing by both the back button and an outside touch.
        mCommonDialogFragment.setCancelable(isCanceledOnTouchOutside);
        if (getFragmentManager() != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(mCommonDialogFragment, "common_dialog_fragment");
            ft.commitAllowingStateLoss();
        }
    }

    protected void setCommonDialogListener(CommonDialogListener mCommonDialogListener) {
        // Does nothing if no dialog has been shown yet, so it must be called after a show method.
        if (mCommonDialogFragment != null)
            mCommonDialogFragment.setCommonDialogListener(mCommonDialogListener);
    }

    protected void showProgressDialog(@Nullable String message) {
        // Unlike the other helpers, this does not check the fragment manager. A second call
        // replaces the field, and onDestroy dismisses only the dialog the field then holds.
        mProgressDialogFragment = ProgressDialogFragment.getInstance(message);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(mProgressDialogFragment, "progress_dialog_fragment");
        ft.commitAllowingStateLoss();
    }

    public void setUnBinder(Unbinder unBinder) {
        mUnBinder = unBinder;
    }

    protected void addSubscribe(Disposable disposable) {
        // Creates the container on demand, so adding still works if onCreate has not run.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }
}
