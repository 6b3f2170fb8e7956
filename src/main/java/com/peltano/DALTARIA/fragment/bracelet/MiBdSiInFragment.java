/*
 * Shows a band sign-in screen with a sign-in button and a skip button, and reports the outcome to
 * the host through mListener.onFragmentInteraction. Sign-in clicks are throttled and send the
 * stored KEY_GLASS_ADDR value, with mOnResult as the callback. When that callback fires, the
 * fragment reports OPT_PARAM_DONE at once if it is resumed. Otherwise it parks the result in
 * mOptResume, and onResume sends it. A result that arrives while the fragment is not resumed is
 * therefore replayed on the next resume, and onPause clears it afterwards.
 */
package com.peltano.DALTARIA.fragment.bracelet;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

public class MiBdSiInFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = MiBdSiInFragment.class.getName();
    /**
     * Action keys passed to the host; each is prefixed with the class name held in TAG, which
     * keeps the two keys apart from keys built from another class name.
     */
    public static final String OPT_PARAM_DONE = TAG + ".OPT_PARAM_DONE";
    public static final String OPT_PARAM_SKIP = TAG + ".OPT_PARAM_SKIP";

    @BindView(R.id.mibd_siin_bt_siin)
    Button mMiBandLoginBtn;

    /**
     * 标记当前的Fragment是否已经执行onResume()方法
     */
    private boolean mFlgResume = false;

    /**
     * Operation waiting to be sent on the next onResume, where null means nothing is pending; it
     * is set only by mOnResult and cleared only by onPause.
     */
    private String mOptResume = null;

    /**
     * 登录结果回调，未resume时暂存待执行的操作
     */
    private MainEntrActivity.OnResult mOnResult = (key, flag) -> {
        // Only the sign-in key is handled and any other key is ignored. The flag is parsed as an
        // int, so a non-numeric flag throws NumberFormatException. Every number, 0 or not, reaches
        // the same branch that reports OPT_PARAM_DONE.
        if ("MainEntrActivity.PARAM_MIW_LOGIN".equals(key)) {
                switch (Integer.parseInt(flag)) {
                    case 0:
                    default:
                        // When the fragment is resumed the result goes out now; otherwise it is
                        // stored for onResume to send.
                        if (mFlgResume) {
                            if (mListener != null) {
                                mListener.onFragmentInteraction(OPT_PARAM_DONE, null, null);
                            }
                        }
                        else {
                            mOptResume = OPT_PARAM_DONE;//修改未完成操作
                        }
                        break;
                }
        }
    };

    public MiBdSiInFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mibd_siin, container, false);
        // Binding must come before the click stream below, which reads mMiBandLoginBtn; the
        // returned unbinder is handed to the base class.
        setUnBinder(ButterKnife.bind(this, view));

        view.findViewById(R.id.mibd_siin_bt_skip).setOnClickListener(this);

        // throttleFirst passes the first click and drops any others within the next 1000 ms, so a
        // double tap starts one sign-in. The filter drops clicks while there is no listener. The
        // address is read from PrfUtils at click time, not when the view is built.
        addSubscribe(RxView.clicks(mMiBandLoginBtn)
            .throttleFirst(1000, TimeUnit.MILLISECONDS)
            .filter(v -> mListener != null)
            .subscribe(v -> mListener.onFragmentInteraction("MainEntrActivity.PARAM_MIW_LOGIN",
                    new String[]{PrfUtils.get(PrfUtils.KEY_GLASS_ADDR)},
                    mOnResult)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        mFlgResume = true;
        // Replays a parked result; mOptResume is not cleared here, only by the next onPause.
        if (!TextUtils.isEmpty(mOptResume) && mListener != null) {
            mListener.onFragmentInteraction(mOptResume, null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogHelper.i("onPause~~~");
        mFlgResume = false;
        // Any parked operation was already sent by onResume, so clearing it here keeps the next
        // resume from sending it a second time.
        mOptResume = null;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MiBdSiInFragment.
     */
    public static MiBdSiInFragment newInstance(String param1, String param2) {
        // param1 and param2 are stored under those keys in the arguments bundle; nothing in this
        // class reads them back.
        MiBdSiInFragment fragment = new MiBdSiInFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String eventkey, BaseResponse err, Object... datas) {

    }

    @Override
    public boolean onBackPressed() {
        // Returning false reports the back press as not consumed by this fragment.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Skip goes straight to the host with OPT_PARAM_SKIP and no throttling; clicks with
            // any other view id are ignored.
            case R.id.mibd_siin_bt_skip:
                if (mListener != null) {
                    mListener.onFragmentInteraction(OPT_PARAM_SKIP, null, null);
                }
                break;
        }
    }
}
