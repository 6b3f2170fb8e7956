/*
 * Abstract base for fragments hosted by the main activity. Each lifecycle step ties it to its
 * host: onAttach casts the context to the listener and activity types, onCreate takes the
 * BackHandle, and onStart announces this fragment to the host. onDestroyView withdraws it and also
 * tears down dialogs, disposables and view bindings. On every resume it registers with CallBus for
 * the tags the subclass supplies, forwards each callback to updateEvent, and unregisters those
 * tags on destroy. A foreground flag set in onResume and onPause gates the transactions that
 * replace fragments.
 */
package com.peltano.DALTARIA.fragment;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.callbus.CallBus;
import com.peltano.DALTARIA.callbus.CallEvent;
import com.peltano.DALTARIA.common.ImageLoadTool;
import com.peltano.DALTARIA.common.PermissionPageManager;
import com.peltano.DALTARIA.common.dialog.CommonDialogFragment;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.common.dialog.ProgressDialogFragment;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.squareup.leakcanary.RefWatcher;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment implements CallEvent {

    public static final String TAG = BaseFragment.class.getName();
    /**
     * Host activity, taken in onCreate; it is given this fragment in onStart and null in
     * onDestroyView.
     */
    protected BackHandle mBackHandle;
    /**
     * Created lazily by addSubscribe and cleared in onDestroyView; clear keeps the container
     * usable when a new view subscribes again.
     */
    public CompositeDisposable compositeDisposable;
    /**
     * True from onCreate until onDestroy.
     */
    protected boolean mIsActive = false;
    /**
     * False after onResume and true after onPause; while it is true, stack transactions are
     * skipped.
     */
    private boolean isBackground;
    private Unbinder mUnBinder;
    // 对话框弹框
    public CommonDialogFragment mCommonDialogFragment;
    //加载进度条
    public ProgressDialogFragment mProgressDialogFragment;

    //加载图片工具
    private ImageLoadTool imageLoadTool = new ImageLoadTool();

    /**
     * The same object as mListener, cast to the concrete activity; both are null after onDetach.
     */
    public MainEntrActivity mActivity;
    public OnFragmentInteractionListener mListener;

    // the fragment initialization parameters
    public static final String ARG_PARAM1 = "param1";
    public static final String ARG_PARAM2 = "param2";
    /**
     * Read from the arguments in onAttach; mParam2 uses the untyped get, so any bundle value type
     * fits.
     */
    public String mParam1;
    public Object mParam2;

        /**
     * registration event
     *
     * @return event  tag
     */
    protected abstract String[] registerCallbus();
    /**
     * Tags from the latest registerCallbus call, kept so onDestroy unregisters the same array.
     */
    private String[] events;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context must be both an OnFragmentInteractionListener and a MainEntrActivity; the
        // second cast throws ClassCastException if it is only the first.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            mActivity = (MainEntrActivity) context;

            // Arguments are optional; without them both params stay null.
            if (getArguments() != null) {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().get(ARG_PARAM2);
            }
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsActive = true;
        // Checked on getActivity rather than the attach context, so the host must also implement
        // BackHandle or creation fails.
        if (getActivity() instanceof BackHandle) {
            mBackHandle = (BackHandle) getActivity();
        } else {
            throw new ClassCastException("Hosting activity must implement BackHandlerInterface");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start repeats the announcement, so the host points at whichever fragment started
        // last.
        mBackHandle.setFragment(this);
    }

    /**
     * Our own method which is called by the activity.
     * <p>
     * Must be implemented in the each of the fragment and should return a boolean value depending upon whether the
     * onBackPressed event was consumed
     * by the fragment or not
     *
     * @return true if fragment has consumed and handled the onBackPressed event, false otherwise and
     * the activity
     */
    public abstract boolean onBackPressed();

    /**
     * Implemented by the hosting activity to handle fragment interactions.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String tag, String []accessTag, MainEntrActivity.OnResult onResult);
    }

    @Override
    public void onResume() {
        super.onResume();
        isBackground = false;
        // The subclass is asked for its tags again on every resume, and the result is stored for
        // the unregister in onDestroy.
        events = registerCallbus();
        CallBus.getInstance().register(events ,this);
    }

    @Override
    public void onPause() {
        super.onPause();
        isBackground = true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the host's reference first, so it stops pointing at a fragment whose view is
        // gone.
        mBackHandle.setFragment(null);

        // 消除对话窗口
        dismissCommonDialogFragment();

        // 消除加载窗口
        dismissProgressDialogFragment();

        clearCompositeDisposable();

        // 消除绑定
        if(mUnBinder!=null&&mUnBinder!= Unbinder.EMPTY){
            mUnBinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        // LeakCanary's watcher checks that this fragment is collected after destroy; it needs the
        // activity to reach the application.
        if(getActivity()!=null){
            RefWatcher refWatcher = MyApp.getRefWatcher(getActivity());
            refWatcher.watch(this);
        }
        CallBus.getInstance().unregister(events,this);
        mIsActive = false;
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
        mListener = null;
    }

    @Override
    public void callEvent(String code, BaseResponse response, Object... args) {
        // Bridges the CallBus callback to the subclass hook with the same arguments.
        this.updateEvent(code, response, args);
    }

    protected abstract void updateEvent(String code, BaseResponse response, Object... args);

    public void setUnBinder(Unbinder unBinder) {
        mUnBinder = unBinder;
    }

    protected void addSubscribe(Disposable disposable) {
        // Lazy creation; calls after clearCompositeDisposable reuse the same container.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public void startStackFragment(Fragment fragment) {
        // commit() throws once the host has saved its state, so while paused the request is
        // dropped, not queued.
        if (!isBackground) {
            // Back pops the replacement and restores this fragment; every entry uses the name
            // "FLOW_TREE_MAIN".
            mActivity.getSupportFragmentManager().beginTransaction().addToBackStack("FLOW_TREE_MAIN")
                    .replace(R.id.main_fl_main, fragment).commit();
        }
    }

    protected void startStackAnimationFragment(Fragment fragment){
        if (!isBackground) {
            // The four animations are enter, exit, pop-enter and pop-exit, so Back plays the
            // right-side pair.
            mActivity.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                            R.anim.push_right_in, R.anim.push_right_out)
                    .addToBackStack("FLOW_TREE_MAIN")
                    .replace(R.id.main_fl_main, fragment).commit();
        }
    }

    /**
     * Shows a {@link CommonDialogFragment}.
     */
    protected void showDialogFragment(String message, String negativemMessage) {
        // Show the dialog.
        mCommonDialogFragment = CommonDialogFragment.getInstance(message, null, negativemMessage, null);
        if(getFragmentManager()!=null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // All overloads share this tag, and the field always holds the latest dialog, which is
            // the one the dismiss and listener methods act on.
            ft.add(mCommonDialogFragment, "common_dialog_fragment");
            // Allowing state loss lets the dialog be added even after the host has saved its
            // state.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Shows a {@link CommonDialogFragment}.
     */
    protected void showDialogFragment(String message, String positiveMessage, String negativemMessage, String dialogTag) {
        // Show the dialog.
        mCommonDialogFragment = CommonDialogFragment.getInstance(message, positiveMessage, negativemMessage, dialogTag);
        if(getFragmentManager()!=null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mCommonDialogFragment, "common_dialog_fragment");
            ft.commitAllowingStateLoss();
        }
    }

    protected void showPermissionDialog(final PermissionPageManager mPermissionPageManager,@StringRes int message,String dialogTag){
        // Uses the five-argument overload with cancelable false, so only the two buttons close the
        // dialog.
        showDialogFragment(getString(message),
                getString(R.string.dialog_positive_bt_string),
                getString(R.string.dialog_negative_bt_string),
                dialogTag,
                false);
        // Attached right after showDialogFragment has assigned mCommonDialogFragment, so it lands
        // on this new dialog.
        setCommonDialogListener(new CommonDialogListener() {
            @Override
            public void onClickOkBtn(View view, String dialogTag) {
                if(mCommonDialogFragment !=null){
                    mCommonDialogFragment.dismissAllowingStateLoss();
                    // OK dismisses the dialog and then opens the permission settings page through
                    // the manager.
                    mPermissionPageManager.jumpPermissionPage();
                }
            }

            @Override
            public void onClickNegativeBtn(View view, String dialogTag) {
                if(mCommonDialogFragment !=null){
                    mCommonDialogFragment.dismissAllowingStateLoss();
                }
            }
        });
    }

    /**
     * Shows a {@link CommonDialogFragment}.
     */
    protected void showDialogFragment(String message, String positiveMessage, String negativemMessage, String dialogTag ,boolean cancelable) {
        // Show the dialog.
        mCommonDialogFragment = CommonDialogFragment.getInstance(message, positiveMessage, negativemMessage, dialogTag);
        // Set before the dialog is added, so it applies from the first display.
        mCommonDialogFragment.setCancelable(cancelable);
        if(getFragmentManager()!=null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mCommonDialogFragment, "common_dialog_fragment");
            ft.commitAllowingStateLoss();
        }
    }

    protected void setCommonDialogListener(CommonDialogListener commonDialogListener){
        // Needs an earlier showDialogFragment call; it acts on whichever dialog that call stored.
        this.mCommonDialogFragment.setCommonDialogListener(commonDialogListener);
    }
    /**
     * 显示加载框
     *
     * @param message                        加载框上的文字
     */
    protected void showProgressDialog(@Nullable String message) {
        // Replaces the field with a new dialog under the tag "progress_dialog_fragment"; a null
        // message is passed through as given.
        mProgressDialogFragment = ProgressDialogFragment.getInstance(message);
        if(getFragmentManager()!=null) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(mProgressDialogFragment, "progress_dialog_fragment");
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 网络加载icon
     */
    protected void iconFromNetwork(ImageView imageView, String iconUrl,
                                   DisplayImageOptions imageOptions) {
        imageLoadTool.loadImageFromUrl(imageView, iconUrl, imageOptions);
    }

    /**
     * Checks if Bluetooth is enabled
     *
     */
    protected boolean isBLEEnabled() {
        // A detached fragment has no activity to query, so it reports Bluetooth as off.
        if (getActivity() == null) {
            return false;
        }
        final BluetoothManager bluetoothManager = (BluetoothManager)getActivity().
                getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter blueAdapter = null;
        // Either the service or its adapter can be null, for example on a device without
        // Bluetooth, and both cases end as false.
        if (bluetoothManager != null) {
            blueAdapter = bluetoothManager.getAdapter();
        }
         if (blueAdapter != null && blueAdapter.isEnabled()) {
           return true;
        }
        return false;
    }

    protected void clearCompositeDisposable(){
        if (compositeDisposable != null) {
            // clear disposes the current subscriptions but keeps the container open for later
            // adds.
            compositeDisposable.clear();
        }
    }

    /**
     * Dismisses a {@link ProgressDialogFragment}
     *
     */
    protected void dismissProgressDialogFragment() {
        if (mProgressDialogFragment != null) {
            mProgressDialogFragment.dismissAllowingStateLoss();
            // Nulling the field makes a repeated call a no-op.
            mProgressDialogFragment = null;
        }
    }

    protected void dismissCommonDialogFragment() {
        if (mCommonDialogFragment != null) {
           mCommonDialogFragment.dismissAllowingStateLoss();
        }
    }

    public interface BackHandle {
        /**
         * Called with this fragment from onStart and with null from onDestroyView.
         */
        void setFragment(BaseFragment fragment);
    }
}
