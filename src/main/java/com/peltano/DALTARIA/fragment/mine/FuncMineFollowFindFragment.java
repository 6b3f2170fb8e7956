package com.peltano.DALTARIA.fragment.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.mine.adapter.FollowAdapter;
import com.peltano.DALTARIA.network.UrlUtils;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncMineFollowFindFragment extends BaseFragment implements UrlUtils.OnResult, FollowAdapter.OnItemClickListener {

    /**
     * The tags below are passed with each request and come back as the first element of onResult's
     * params. That is how a reply is matched to the search or to the add-friend call.
     */
    private static final String TAG = "FuncMineFollowFindFragment";
    private static final String OPT_PARAM_FIND = TAG + ".OPT_PARAM_FIND";
    private static final String OPT_PARAM_REQU = TAG + ".OPT_PARAM_REQU";

    @BindView(R.id.back_ib)
    ImageButton mBackBtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.func_mine_fllw_ib_find)
    ImageButton mFindIb;
    private View mRoot;
    /**
     * Record of the logged-in user, loaded in onCreate. Every request reads "token" and "userId"
     * from it and derives its location from it.
     */
    private Map<String, Object> mUser;
    /**
     * Created once in onCreate and handed to the adapter. The handlers change its contents in
     * place and never replace it, so the adapter always sees the current data. It holds at most
     * one found user.
     */
    private List<Object> mResult;
    private FollowAdapter followAdapter;

    public FuncMineFollowFindFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment FuncMineFollowFindFragment.
     */
    public static FuncMineFollowFindFragment newInstance(String param1, String param2) {
        FuncMineFollowFindFragment fragment = new FuncMineFollowFindFragment();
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
    protected void updateEvent(String event, BaseResponse error, Object... objs) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user id stored in preferences is the key for looking up the current user's record.
        mUser = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        mResult = new LinkedList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_func_mine_fllw_find, container, false);
        // Binding has to come before initToolBar, because mTitleTv is null until ButterKnife
        // assigns it.
        setUnBinder(ButterKnife.bind(this, mRoot));
        initToolBar();

        // The adapter receives the same list instance that the result handlers later clear and
        // refill.
        followAdapter = new FollowAdapter(mResult);
        followAdapter.setOnItemClickListener(this);
        ((ListView) mRoot.findViewById(R.id.func_mine_fllw_lv_list)).setAdapter(followAdapter);

        if (!TextUtils.isEmpty(mParam1) && mParam1.startsWith("daltaria://addfriend/")) {
            JSONObject json = new JSONObject();
            try {
                if (mParam1.startsWith("daltaria://addfriend/email/")) {
                    json.put("email", mParam1.replaceFirst("daltaria://addfriend/email/", ""));
                }
                if (mParam1.startsWith("daltaria://addfriend/phone/")) {
                    json.put("phone", mParam1.replaceFirst("daltaria://addfriend/phone/", ""));
                }
                if (mParam1.startsWith("daltaria://addfriend/userid/")) {
                    json.put("targetUserId", mParam1.replaceFirst("daltaria://addfriend/userid/", ""));
                }
                json.put("token", mUser.get("token"));
                json.put("userId", mUser.get("userId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply arrives asynchronously in onResult, tagged OPT_PARAM_FIND, and ends up in
            // handleFindUser.
            UrlUtils.doReq(this, OPT_PARAM_FIND, UsrUtils.getRegLoc(mUser, 0), 1, "account/searchUser", json.toString());
        }

        // throttleFirst lets only the first tap in each one-second window through. For example,
        // taps at 0, 400 and 1200 ms run searchUser at 0 and 1200 ms. The subscription goes to
        // addSubscribe.
        addSubscribe(RxView.clicks(mFindIb).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(o -> searchUser()));

        return mRoot;
    }

    @OnClick({R.id.back_ib})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                // The back button hands control to the activity's own back handling.
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResult(Object params, Object result) {
        // params must be an Object[] whose first element is one of this class's tags; any other
        // shape fails on the cast.
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[]) params), result));
        // The two checks are not chained with else, but the tags differ, so at most one handler
        // runs for a reply.
        if (OPT_PARAM_FIND.equals(((Object[]) params)[0])) {
            handleFindUser(result);
        }
        if (OPT_PARAM_REQU.equals(((Object[]) params)[0])) {
            handleAddFriend(result);
        }
    }

    @Override
    public void onItemClick(View view) {
        JSONObject json = new JSONObject();
        try {
            // The row view's tag must be an Integer index into mResult. The entry there is the
            // JSONObject put in by handleFindUser, and its "userId" becomes the request's
            // targetUserId.
            json.put("targetUserId", ((JSONObject) mResult.get((int) view.getTag())).get("userId"));
            json.put("token", mUser.get("token"));
            json.put("userId", mUser.get("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The row switches to the "notified" state right away without waiting for the reply. The
        // clicked view's parent must be a RelativeLayout, or the cast fails.
        UrlUtils.doReq(this, OPT_PARAM_REQU, UsrUtils.getRegLoc(mUser, 0), 1, "account/sendAddFriendMsg", json.toString());
        ((RelativeLayout) view.getParent()).findViewById(R.id.fllw_user_bn_fllw).setVisibility(View.INVISIBLE);
        ((RelativeLayout) view.getParent()).findViewById(R.id.fllw_user_tv_read).setVisibility(View.INVISIBLE);
        ((RelativeLayout) view.getParent()).findViewById(R.id.fllw_user_tv_noti).setVisibility(View.VISIBLE);

    }

    private void searchUser() {
        // The same typed text goes in under both keys so that getRegLoc can classify it. Per the
        // comment below, 1 means an e-mail, 0 means a phone and -1 means neither.
        Map<String, Object> target = new HashMap<String, Object>(2);
        target.put("email", ((EditText) mRoot.findViewById(R.id.func_mine_fllw_et_text)).getText().toString().trim());
        target.put("phone", ((EditText) mRoot.findViewById(R.id.func_mine_fllw_et_text)).getText().toString().trim());
        int local = UsrUtils.getRegLoc(target, -1);
        if (-1 == local) {
            // Input recognised as neither e-mail nor phone only shows an error message, and no
            // request is sent.
            mActivity.runOnUiThread(() -> CommonUtil.showMessage(mActivity, mActivity.getString(R.string.lgin_veco_error_veco_failure_inva)));
        } else {
            JSONObject json = new JSONObject();
            try {
                // 1: search by e-mail, 0: search by phone
                if (1 == local) {
                    json.put("email", ((EditText) mRoot.findViewById(R.id.func_mine_fllw_et_text)).getText().toString().trim());
                }
                if (0 == local) {
                    json.put("phone", ((EditText) mRoot.findViewById(R.id.func_mine_fllw_et_text)).getText().toString().trim());
                }
                json.put("token", mUser.get("token"));
                json.put("userId", mUser.get("userId"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The request is routed by the logged-in user's location, not by the location
            // classified from the typed text.
            UrlUtils.doReq(this, OPT_PARAM_FIND, UsrUtils.getRegLoc(mUser, 0), 1, "account/searchUser", json.toString());
        }
    }

    private void handleAddFriend(Object result) {
        try {
            if (null != result) {
                // The reply must be a JSON string. A null reply is ignored without any message.
                JSONObject json = new JSONObject((String) result);

                switch (json.getInt("code")) {
                    case 1:
                        // The filter drops the message if the fragment is no longer added by the
                        // time the main thread runs it.
                        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).filter(
                                integer -> isAdded()).subscribe(integer ->
                                CommonUtil.showMessage(mActivity, mActivity.getString(R.string.succeed_add_friend)));
                        break;
                    case 0:
                        Observable.just(0).observeOn(AndroidSchedulers.mainThread()).filter(
                                integer -> isAdded()).subscribe(integer ->
                                CommonUtil.showMessage(mActivity, mActivity.getString(R.string.failed_add_friend)));
                        break;
                    case 10000:
                        // Code 10000 clears stored preferences and resets the app. Unlike codes 0
                        // and 1, this runs on whatever thread delivered the reply.
                        PrfUtils.rst();
                        AppUtils.setAppReset(getContext());
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void handleFindUser(Object result) {
        if (null != result) {
            try {
                JSONObject json = new JSONObject((String) result);
                switch (json.getInt("code")) {
                    case 1:
                        JSONObject data = json.getJSONObject("data");
                        // The list is cleared and then given the single returned user. This
                        // happens on the main thread even when the fragment is detached; only the
                        // adapter refresh is skipped in that case.
                        Observable.just(data).observeOn(AndroidSchedulers.mainThread()).subscribe(d -> {
                            mResult.clear();
                            mResult.add(d);
                            if (null != followAdapter && isAdded()) {
                                followAdapter.notifyDataSetChanged();
                            }
                        });
                        break;
                    case 0:
                        // A "not found" reply empties the list. The refresh and the message appear
                        // only while the fragment is added.
                        Observable.just(0).observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> {
                            mResult.clear();
                            if (null != followAdapter && isAdded()) {
                                followAdapter.notifyDataSetChanged();
                                CommonUtil.showMessage(mActivity, mActivity.getString(R.string.no_user_find));
                            }
                        });
                        break;
                    case 10000:
                        PrfUtils.rst();
                        AppUtils.setAppReset(getContext());
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initToolBar() {
        // Sets the toolbar title; mTitleTv must already be bound when this runs.
        mTitleTv.setText(R.string.func_mine_fllw_find_text_find);
    }
}
