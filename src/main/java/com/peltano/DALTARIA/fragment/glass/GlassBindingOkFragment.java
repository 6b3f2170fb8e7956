/*
 * Shows the binding-success image and, three seconds after creation, tells the host listener that
 * the login or new-device flow is finished. onCreate sends two BleService requests to the same
 * characteristic (notifications on, then a one-byte write), saves the chosen glass type and starts
 * the timer. The timer callback and the onResume/onPause pair share mFlgResume and mOptResume. If
 * the timer fires while the fragment is not resumed, the result is parked in mOptResume and
 * onResume delivers it; onPause resets both.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.service.BleService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 眼镜绑定成功界面，延时后通知宿主继续流程
 */
public class GlassBindingOkFragment extends BaseFragment {

    /**
     * Filled by GlassBindingOkFragment_ViewBinding and set back to null by its unbind.
     */
    @BindView(R.id.iv_success)
    ImageView mGlassBindingSuccessIv;
    private static final String TAG = GlassBindingOkFragment.class.getName();

    /**
     * Result codes passed to mListener when the timer completes; they are prefixed with the class
     * name.
     */
    public static final String OPT_PARAM_LGIN_DONE = TAG + ".OPT_PARAM_LGIN_DONE";
    public static final String OPT_PARAM_NDEV_DONE = TAG + ".OPT_PARAM_NDEV_DONE";

    /**
     * Values compared against mParam1 (LGIN, NDEV) to pick the result code, and against mParam2
     * (FLAGBAND) to pick the image.
     */
    public static final String ARG_PARAM_LGIN = TAG + ".ARG_PARAM_LGIN";
    public static final String ARG_PARAM_NDEV = TAG + ".ARG_PARAM_NDEV";
    public static final String ARG_PARAM_FLAGBAND = TAG + ".ARG_PARAM_FLAGBAND";
    /**
     * True only between onResume and onPause; the timer reads it to decide whether to notify now
     * or defer.
     */
    private boolean mFlgResume = false;
    /**
     * Result code waiting for the next onResume, or null when nothing is pending.
     */
    private String mOptResume = null;
    /**
     * Glass type from the "type_glass" argument; stays null when no arguments were given.
     */
    private String mGlassType;

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String cmd, BaseResponse resp, Object... params) {

    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both requests target the same service and characteristic: the first enables
        // notifications (EXTRA_DEVS_DATA true), the second writes a one-byte payload. An exception
        // from startService is printed and ignored, so the rest of onCreate still runs.
        try {
            mActivity.startService(new Intent(mActivity, BleService.class)
                            .setAction(BleService.ACTION_WRIT_NTF)
                            .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                            .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc025-b45d-0ccd-b111-dbdbd494fb6e")
                            .putExtra(BleService.EXTRA_DEVS_DATA, true)
            );

            mActivity.startService(new Intent(mActivity, BleService.class)
                            .setAction(BleService.ACTION_WRIT_DEV)//发送一个相应的命令
                            .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                            .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc025-b45d-0ccd-b111-dbdbd494fb6e")
                            .putExtra(BleService.EXTRA_DEVS_DATA, new byte[]{82})
            );
        } catch (Exception exc) {
            exc.printStackTrace();
        }
//   获取 fragment 点击setup选择的对应眼镜类型：
        if (getArguments() != null) {
            // The type also goes into PrfUtils under the same "type_glass" key; without arguments,
            // mGlassType stays null and nothing is stored.
            mGlassType = getArguments().getString("type_glass");
            PrfUtils.set("type_glass", mGlassType);
        }

        // Fires once after 3000 ms and runs the callback on the main thread, so mListener is
        // called on the UI thread.
        addSubscribe(
                Observable.timer(3000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {

                                // Only the NDEV and LGIN values of mParam1 produce a result; any
                                // other value, including null, makes the timer do nothing.
                                // Example: the timer fires while paused, mFlgResume is false, so
                                // mOptResume becomes OPT_PARAM_NDEV_DONE and the next onResume
                                // sends it.
                                if (ARG_PARAM_NDEV.equals(mParam1)) {
                                    if (!mFlgResume)
                                        mOptResume = OPT_PARAM_NDEV_DONE;
                                    else if (mListener != null)
                                        mListener.onFragmentInteraction(OPT_PARAM_NDEV_DONE, null, null);
                                } else if (ARG_PARAM_LGIN.equals(mParam1)) {
                                    if (!mFlgResume)
                                        mOptResume = OPT_PARAM_LGIN_DONE;
                                    else if (mListener != null)
                                        mListener.onFragmentInteraction(OPT_PARAM_LGIN_DONE, null, null);

                                }
                            }
                        })
        );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View                    mRoot;

        mRoot = inflater.inflate(R.layout.fragment_glas_biok, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));
        // mParam2 selects the band image, but the glass-type checks below run afterwards, so
        // "DALTARIA" or "DALTARIA-2" replaces it.
        if (!TextUtils.isEmpty((String) mParam2) &&mParam2.equals(ARG_PARAM_FLAGBAND)){
            mGlassBindingSuccessIv.setImageResource(R.mipmap.img_band_biok_succ);
        }
        // 判断设备的类型是 1s 还是  2c，显示对应界面
        if (!TextUtils.isEmpty(mGlassType) && "DALTARIA".equals(mGlassType)){
            mGlassBindingSuccessIv.setImageResource(R.mipmap.ic_glass_1s_binding_success);
        }else if (!TextUtils.isEmpty(mGlassType) && "DALTARIA-2".equals(mGlassType)){
            mGlassBindingSuccessIv.setImageResource(R.mipmap.ic_glass_2c_binding_success);
        }

        return mRoot;
    }

    /**
     * Delivers any interaction result that was deferred while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Set before delivery so that a timer firing after this point notifies directly;
        // mOptResume is not cleared here.
        mFlgResume = true;
        if (!TextUtils.isEmpty(mOptResume) &&
                mListener != null)
            mListener.onFragmentInteraction(mOptResume, null, null);
    }

    @Override
    public void onPause() {


        super.onPause();

        // Clearing mOptResume stops a result already sent in onResume from being sent again on the
        // next resume.
        mFlgResume = false;
        mOptResume = null;
    }

    /**
     * glassType is stored under "type_glass", the key onCreate reads back.
     */
    public static GlassBindingOkFragment newInstance(String param1, String param2,String glassType) {
        GlassBindingOkFragment fragment = new GlassBindingOkFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        args.putString("type_glass",glassType);
        fragment.setArguments(args);
        return fragment;
    }
}
