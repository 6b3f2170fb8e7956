/*
 * Presents the wrist-device panel with a close button, an unbind button and a button that makes
 * this device the sleep data source. When the view is created, the stored monitoring-source
 * preference is read. If it already names this device, the source button is drawn disabled.
 * Choosing the source updates the local user record, the server and the preference, then closes
 * the panel and sends a local broadcast. Unbinding clears the stored wrist values, falls back to
 * another source, uploads a token request and closes the panel; both buttons act on the first tap
 * of each one-second window.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.FuncBaseFragment;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.presenter.AccountPresenter;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Use the {@link FuncMineMiWbFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FuncMineMiWbFragment extends BaseFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Root view inflated in onCreateView, kept so setSource can look up the source button again
     * after creation.
     */
    private View mRoot;

    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_ib)
    ImageButton mRightIb;

    @BindView(R.id.mibd_siin_bt_unbi)
    Button mUnbindBtn;
    @BindView(R.id.mibd_siin_bt_srcs)
    Button mSourceBtn;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FuncMineMiWbFragment.
     */
    public static FuncMineMiWbFragment newInstance(String param1, String param2) {
        // Stores both strings in the argument bundle under the two param keys before returning the
        // new fragment.
        FuncMineMiWbFragment fragment = new FuncMineMiWbFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String action, BaseResponse body, Object... params) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Bound by ButterKnife to the close button; it leaves the panel through the host activity's
     * back handling.
     */
    @OnClick(R.id.right_ib)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.right_ib:
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_func_mine_miwb, container, false);
        // Binding must happen before initToolbar and the click subscriptions below, since both use
        // the injected fields; the returned Unbinder is handed to the base class.
        setUnBinder(ButterKnife.bind(this, mRoot));
        initToolbar();
        // The view found by ID here is the same button as mSourceBtn; when the stored source
        // already equals the MIWB value it is disabled, recoloured and given the disabled
        // background so it cannot be chosen again.
        String source = PrfUtils.get(PrfUtils.KEY_MONI_DATA_SRCS);
        if (PrfUtils.PARA_DATA_SRCS_MIWB.equals(source)) {
            mRoot.findViewById(R.id.mibd_siin_bt_srcs).setEnabled(false);
            ((Button) mRoot.findViewById(R.id.mibd_siin_bt_srcs)).setTextColor(Color.rgb(0, 125, 181));
            mRoot.findViewById(R.id.mibd_siin_bt_srcs).setBackgroundResource(R.mipmap.img_glas_cmmn_butt_dis);
        }
        // throttleFirst passes the first click and drops the rest for 1000 ms: taps at 0, 400 and
        // 1200 ms run unBind twice, at 0 and at 1200.
        addSubscribe(RxView.clicks(mUnbindBtn).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(action -> {
            unBind();
        }));
        addSubscribe(RxView.clicks(mSourceBtn).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(action -> {
            setSource();
        }));
        return mRoot;
    }

    /**
     * Pushes the MIWB source to the user record and server before saving the preference, then
     * gives the button the same disabled look as onCreateView. The panel is closed before the
     * local broadcast with the OPT_JUMP_MONI action goes out on the application context.
     */
    private void setSource() {
        updateSleepSource(PrfUtils.PARA_DATA_SRCS_MIWB);
        PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_MIWB);
        mRoot.findViewById(R.id.mibd_siin_bt_srcs).setEnabled(false);
        ((Button) mRoot.findViewById(R.id.mibd_siin_bt_srcs)).setTextColor(Color.rgb(0, 125, 181));
        mRoot.findViewById(R.id.mibd_siin_bt_srcs).setBackgroundResource(R.mipmap.img_glas_cmmn_butt_dis);
        mActivity.onBackPressed();
        LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(FuncBaseFragment.OPT_JUMP_MONI));
    }
    /**
     * Clears the stored wrist key and token, then picks the next source in fixed order: a stored
     * pillow address wins, then a stored MCOB address, else the PSQI value. Only the pillow and
     * MCOB branches notify AccountPresenter; the PSQI branch changes the preference alone.
     * Example: an empty pillow address and a set MCOB address give MCOB.
     */
    private void unBind () {
        PrfUtils.set(PrfUtils.KEY_WRIST_MKEY, "");
        PrfUtils.set(PrfUtils.KEY_WRIST_TOKE, "");
        // fall back to another bound device as sleep data source, otherwise to the questionnaire
        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_PILLOW_ADDR))) {
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_PILLOW);
            AccountPresenter.getInstance().updateSleepSource(PrfUtils.PARA_DATA_SRCS_PILLOW);
        } else if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_MCOB_ADDR))) {
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_MCOB);
            AccountPresenter.getInstance().updateSleepSource(PrfUtils.PARA_DATA_SRCS_MCOB);
        } else {
            PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, PrfUtils.PARA_DATA_SRCS_PSQI);
        }
        // The upload body uses the user record matched by the stored user ID plus the wrist token
        // and key preferences as they stand now; a JSONException is only printed and the request
        // is still sent with the fields already put.
        Map<String, Object> user = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", user.get("token"));
            jsonObject.put("userId", user.get("userId"));
            jsonObject.put("accessToken", PrfUtils.get(PrfUtils.KEY_WRIST_TOKE));
            jsonObject.put("encryptKey", PrfUtils.get(PrfUtils.KEY_WRIST_MKEY));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UrlUtils.doReq(null, null, UsrUtils.getRegLoc(user, 0), 1, "account/uploadThirdToken", jsonObject.toString());
        mActivity.onBackPressed();
    }

    /**
     * Hides the back button and title and shows the right button with the close image, so right_ib
     * is the panel's on-screen way out.
     */
    private void initToolbar() {
        mBackIb.setVisibility(View.GONE);
        mTitleTv.setVisibility(View.GONE);
        mRightIb.setVisibility(View.VISIBLE);
        mRightIb.setImageResource(R.mipmap.img_bind_devs_clse);
    }

    /**
     * Maps the source to a number: MCOB gives 1, MIWB gives 0 and any other value keeps the
     * default 0, so a pillow source also sends 0. The number is saved into the local user record
     * and posted to account/setSleepSource with token and userId. Any exception ends the method
     * with the remaining steps skipped.
     */
    private void updateSleepSource(String sleepSource) {
        int s = 0;
        switch (sleepSource) {
            case PrfUtils.PARA_DATA_SRCS_MCOB:
                s = 1;
                break;
            case PrfUtils.PARA_DATA_SRCS_MIWB:
                s = 0;
                break;
            default:
                break;
        }
        try {
            Map<String, Object> user = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            user.put("sleepSource", s);
            UsrUtils.update(user);
            JSONObject jsonRegBody = new JSONObject();
            jsonRegBody.put("token", user.get("token"));
            jsonRegBody.put("userId", user.get("userId"));
            jsonRegBody.put("sleepSource", s);
            UrlUtils.doReq(null, null, UsrUtils.getRegLoc(user, 0), 1, "account/setSleepSource", jsonRegBody.toString());
        } catch (Exception e) {

        }
    }



}
