/*
 * Lets the user choose one of two gender images and saves the choice to the server and the local
 * user record. Both images share onClick, and checkGender applies a starting value from mParam1.
 * Each keeps mGdrSel at the chosen index, 0 for the fema image and 1 for the male image, and
 * redraws both images. A throttled done click sends the value at that index to account/updateInfo
 * once mGdrSel is non-negative. onResult then saves it locally and notifies the listener when the
 * server returns code 1.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.network.UrlUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class ChInGenderFragment extends BaseFragment
        implements UrlUtils.OnResult, View.OnClickListener{
    /**
     * Tag given to doReq and checked as the first option element in onResult.
     */
    public static final String OPT_PARAM_GNDR = "ChInGenderFragment.OPT_PARAM_GNDR";
    public static final String OPT_PARAM_DONE = "ChInGenderFragment.OPT_PARAM_DONE";

    private static final String TAG = "ChInGenderFragment";

    /**
     * Index into the value and image arrays, or -1 while nothing is chosen. At -1 the done click
     * sends nothing.
     */
    private int mGdrSel = -1;
    private Map<String,Object> mUsrD = null;
    private View mRoot;

    @BindView(R.id.chin_gndr_bt_done) Button mGenderBtn;

    public ChInGenderFragment() { }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChInGenderFragment.
     */
    public static ChInGenderFragment newInstance(String param1, String param2) {
        ChInGenderFragment fragment = new ChInGenderFragment();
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
    protected void updateEvent(String aKey, BaseResponse aMsg, Object... aOpt) { }

    @Override
    public void onCreate(Bundle aIns) {
        super.onCreate(aIns);

        // User record for the id saved in PrfUtils. It supplies userId, is passed to
        // UsrUtils.getRegLoc, and is updated on success.
        mUsrD = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater aIf, ViewGroup aVG, Bundle aIns) {
        mRoot = aIf.inflate(R.layout.fragment_chin_gndr, aVG, false);
        setUnBinder(ButterKnife.bind(this, mRoot));

        // register onclick event listener
        mRoot.findViewById(R.id.chin_gndr_iv_fema).setOnClickListener(this);
        mRoot.findViewById(R.id.chin_gndr_iv_male).setOnClickListener(this);
        // Value sent per index: the fema image maps to "0" and the male image to "1". onResult and
        // checkGender repeat this table, so all three must keep the order of gdrIds.
        final String[] gdrVal = new String[] { "0", "1"};
        // Taps are limited to one per second and ignored until a gender is chosen. The request is
        // built and sent on an io thread.
        addSubscribe(RxView.clicks(mGenderBtn)
                .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                .filter(o -> mGdrSel >= 0)
                .observeOn(Schedulers.io())
                .subscribe(o -> {
                    // update gender
                    JSONObject json = new JSONObject();
                    try {
                        json.put("gender", gdrVal[mGdrSel]);
                        json.put("userId", mUsrD.get("userId"));
                    } catch (JSONException e) { e.printStackTrace(); }
                    UrlUtils.doReq(this,
                            OPT_PARAM_GNDR,
                            UsrUtils.getRegLoc(mUsrD, 0),
                            1, "account/updateInfo",
                            json.toString());
                }));

        mRoot.findViewById(R.id.action_bar_back).setOnClickListener(view -> mActivity.onBackPressed());

        // Preselect from mParam1 when it is given. A value other than "0" or "1" leaves both
        // images unselected and mGdrSel at -1.
        if(mParam1 != null)
            checkGender(mParam1);

        return mRoot;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResult(Object aOpt, Object aRsl) {
        LogHelper.d(String.format("param:%s, result:%s",
                Arrays.toString((Object[])aOpt), aRsl));

        Object[] paramObjs = (Object[])aOpt;
        // Only OPT_PARAM_GNDR replies are handled. Code 1 stores the value for mGdrSel as it
        // stands when the reply arrives, and 10000 calls PrfUtils.rst and AppUtils.setAppReset.
        // Any other code shows the error dialog on the UI thread.
        if(OPT_PARAM_GNDR.equals(paramObjs[0])) {
            if(aRsl != null) {
                try {
                    JSONObject json = new JSONObject((String)aRsl);
                    final int code = json.getInt("code");
                    switch (code) {
                        case 1:
                            if(mListener != null) {
                                final String[] gdrVal = new String[] { "0", "1"};
                                mUsrD.put("gender", gdrVal[mGdrSel]);
                                UsrUtils.update(mUsrD);
                                mListener.onFragmentInteraction(OPT_PARAM_DONE, null, null);
                            }
                            break;

                        case 10000:
                            PrfUtils.rst();
                            AppUtils.setAppReset(getContext());
                            break;

                        default:
                            mActivity.runOnUiThread(() -> showDialogFragment(
                                    getString(R.string.lgin_info_error_upda),
                                    getString(R.string.lgin_info_acti_pstv)));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View aV) {
        final int[] gdrIds = new int[]{R.id.chin_gndr_iv_fema, R.id.chin_gndr_iv_male};
        final int[] resUns = new int[]{R.mipmap.img_lgin_info_fema_uns, R.mipmap.img_lgin_info_male_uns};
        final int[] resSel = new int[]{R.mipmap.img_lgin_info_fema_sel, R.mipmap.img_lgin_info_male_sel};

        switch(aV.getId()) {
            case R.id.chin_gndr_iv_fema:
            case R.id.chin_gndr_iv_male:
                for(int itr=0; itr < gdrIds.length; itr++) {
                    ((ImageButton)mRoot.findViewById(gdrIds[itr])).setImageResource(resUns[itr]);
                    if(aV.getId() == gdrIds[itr]) {
                        mGdrSel = itr;
                        ((ImageButton)mRoot.findViewById(gdrIds[itr])).setImageResource(resSel[itr]);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Same redraw as onClick, but matched by value string. aStr must be non-null, and a string
     * matching neither value leaves both images unselected without changing mGdrSel.
     */
    public void checkGender(String aStr){
        final int[] gdrIds = new int[]{R.id.chin_gndr_iv_fema, R.id.chin_gndr_iv_male};
        final int[] resUns = new int[]{R.mipmap.img_lgin_info_fema_uns, R.mipmap.img_lgin_info_male_uns};
        final int[] resSel = new int[]{R.mipmap.img_lgin_info_fema_sel, R.mipmap.img_lgin_info_male_sel};
        final String[] gdrVal = new String[] { "0", "1"};

        for (int itr=0; itr<gdrIds.length;itr++) {
            ((ImageButton)mRoot.findViewById(gdrIds[itr])).setImageResource(resUns[itr]);
            if (aStr.equals(gdrVal[itr])){
                ((ImageButton)mRoot.findViewById(gdrIds[itr])).setImageResource(resSel[itr]);
                mGdrSel = itr;
            }
        }
    }
}
