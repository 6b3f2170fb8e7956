/*
 * Shows the signed-in user's follow messages in a list where one row can be swiped open at a time,
 * and lets the user delete a message or accept the friend request it carries. onCreate loads the
 * user record, and onCreateView builds the list, hides it behind the empty-state panel and sends
 * the fetch request. Each tap sends a further request through UrlUtils.doReq, tagged with one of
 * the three OPT_PARAM keys. onResult reads that tag back and routes the reply to a handler, which
 * parses the JSON "code", updates the shared mMessages list and posts the view changes to the UI
 * thread. mMsgId carries the id of the last tapped message from the tap to the handler of its
 * reply.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.util.Attributes;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.customview.ItemDividerDecoration;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.mine.adapter.MessageAdapter;
import com.peltano.DALTARIA.network.UrlUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuncMineFollowMessagesFragment extends BaseFragment implements UrlUtils.OnResult,
        MessageAdapter.OnItemClickListener, MessageAdapter.OnFollowClickListener {
    private static final String TAG = "FuncMineFollowMessagesFragment";
    /**
     * Request tags passed to doReq and returned as element 0 of the onResult param array; for
     * example, this one is "FuncMineFollowMessagesFragment.OPT_PARAM_MSGS".
     */
    private static final String OPT_PARAM_MSGS = TAG + ".OPT_PARAM_MSGS";
    private static final String OPT_PARAM_DELE = TAG + ".OPT_PARAM_DELE";
    private static final String OPT_PARAM_ACPT = TAG + ".OPT_PARAM_ACPT";

    @BindView(R.id.back_ib)
    ImageButton mBackBtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.func_mine_message_recycler_view)
    RecyclerView mRecyclerView;

    /**
     * User record looked up by the stored user id; its "token" and "userId" entries go into every
     * request body this fragment sends.
     */
    private Map<String, Object> mUser;
    private View mRoot;
    /**
     * Id of the message last tapped for delete or accept; the reply handlers compare list entries
     * against it, so it must be set before the request goes out.
     */
    private String mMsgId;
    /**
     * Backing list handed to the adapter in onCreateView; the handlers change it in place and then
     * call notifyDataSetChanged, so the field itself is never reassigned.
     */
    private List<Object> mMessages;
    private MessageAdapter messageAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        mMessages = new LinkedList<>();
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.fragment_func_mine_fllw_msgs, container, false);
        this.setUnBinder(ButterKnife.bind(this, mRoot));
        initToolbar();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new ItemDividerDecoration(mActivity, 1));
        messageAdapter = new MessageAdapter(mMessages);
        mRecyclerView.setAdapter(messageAdapter);
        messageAdapter.setMode(Attributes.Mode.Single);
        messageAdapter.notifyDataSetChanged();
        messageAdapter.setOnItemClickListener(this);
        messageAdapter.setOnFollowClickListener(this);
        // Starting state until the first reply arrives: the list and the error panel are hidden
        // and the empty-message panel is shown.
        mRecyclerView.setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_errs).setVisibility(View.INVISIBLE);
        mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_0msg).setVisibility(View.VISIBLE);

        // The body is {"token","userId"}; a JSONException is only logged, so the request is still
        // sent with whatever fields were added.
        JSONObject json = new JSONObject();
        try {
            json.put("token", mUser.get("token"));
            json.put("userId", mUser.get("userId"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        int ops = UsrUtils.getRegLoc(mUser, 0);
        // The reply comes back through onResult tagged OPT_PARAM_MSGS and is handled by
        // handleGetUserMessages.
        UrlUtils.doReq(this, OPT_PARAM_MSGS, ops, 1, "account/getMessagesByUserId", json.toString());
        return mRoot;
    }

    @Override
    protected String[] registerCallbus() {
        // Returns no bus names, so updateEvent has nothing to handle and stays empty.
        return new String[0];
    }

    @Override
    protected void updateEvent(String busName, BaseResponse response, Object... obj) {

    }

    public FuncMineFollowMessagesFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument bundle under the keys "param1" and "param2".
     */
    public static FuncMineFollowMessagesFragment newInstance(final String param1, final String param2) {
        FuncMineFollowMessagesFragment fragment = new FuncMineFollowMessagesFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @OnClick(R.id.back_ib)
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(final View view) {
        JSONObject json = new JSONObject();
        try {
            // The assignment inside put stores the id in mMsgId and also writes it into the body
            // as "msgId".
            json.put("msgId", mMsgId = (String) view.getTag());
            json.put("token", mUser.get("token"));
            json.put("userId", mUser.get("userId"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        int ops = UsrUtils.getRegLoc(mUser, 0);
        UrlUtils.doReq(this, OPT_PARAM_DELE, ops, 1, "account/deleteMessageByMsgId", json.toString());
    }

    @Override
    public void onAgreeFollow(final View view) {
        JSONObject json = new JSONObject();
        try {
            mMsgId = (String) view.getTag();
            // Request fields are only filled in when the tapped message is found
            for (Object s : mMessages) {
                // The cast relies on handleGetUserMessages filling the list with JSONObjects. If
                // an entry has no "msgId", getString throws, the loop ends in the catch, and the
                // body built so far is still sent.
                JSONObject js = (JSONObject) s;
                if (js.getString("msgId").equals(mMsgId)) {
                    json.put("targetUserId", js.getString("fromUuid"));
                    json.put("token", mUser.get("token"));
                    json.put("userId", mUser.get("userId"));
                    break;
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        int ops = UsrUtils.getRegLoc(mUser, 0);
        UrlUtils.doReq(this, OPT_PARAM_ACPT, ops, 1, "account/acceptAddFriendRequest", json.toString());
    }

    @Override
    public void onResult(final Object param, final Object result) {
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[]) param), result));
        if (OPT_PARAM_MSGS.equals(((Object[]) param)[0])) {
            handleGetUserMessages(result);
        }
        if (OPT_PARAM_ACPT.equals(((Object[]) param)[0])) {
            handleAddFriends(result);
        }
        if (OPT_PARAM_DELE.equals(((Object[]) param)[0])) {
            handleDeleteMessages(result);
        }
    }

    /**
     * A null result shows the error panel. Code 0 shows a failure message, code 1 removes the
     * entry whose msgId equals mMsgId and redraws, and any other code changes nothing. A body that
     * is not JSON, or has no int "code", is caught and only logged.
     */
    private void handleDeleteMessages(final Object result) {
        if (null == result) {
            try {
                mActivity.runOnUiThread(() -> {
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_errs).setVisibility(View.VISIBLE);
                    mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_0msg).setVisibility(View.INVISIBLE);
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return;
        }
        try {
            JSONObject json = new JSONObject((String) result);
            int code = json.getInt("code");
            switch (code) {
                case 0:
                    // Moves the message onto the main thread, and the isAdded filter drops it when
                    // the fragment is no longer attached, so mActivity.getString is not called
                    // then.
                    Observable.just(0)
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(integer -> isAdded())
                            .subscribe(integer -> CommonUtil.showMessage(
                                    mActivity, mActivity.getString(R.string.failed_delete_friend)));
                    break;
                case 1:
                    try {
                        // Only the first match is removed. The break right after remove stops the
                        // iteration, because continuing the LinkedList iterator after a structural
                        // change would throw ConcurrentModificationException.
                        for (Object s : mMessages) {
                            JSONObject js = (JSONObject) s;
                            if (mMsgId.equals(js.getString("msgId"))) {
                                mMessages.remove(s);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        mActivity.runOnUiThread(() -> {
                            messageAdapter.notifyDataSetChanged();
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_errs).setVisibility(View.INVISIBLE);
                            mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_0msg).setVisibility(View.INVISIBLE);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The same shape as handleDeleteMessages, except that code 1 sets "readFlag" to 1 on the
     * matching entry instead of removing it, and code 10000 is also handled.
     */
    private void handleAddFriends(final Object result) {
        if (null == result) {
            try {
                mActivity.runOnUiThread(() -> {
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_errs).setVisibility(View.VISIBLE);
                    mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_0msg).setVisibility(View.INVISIBLE);
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return;
        }
        try {
            JSONObject json = new JSONObject((String) result);
            int code = json.getInt("code");
            switch (code) {
                case 0:
                    Observable.just(0)
                            .observeOn(AndroidSchedulers.mainThread())
                            .filter(integer -> isAdded())
                            .subscribe(integer -> CommonUtil.showMessage(
                                    mActivity, mActivity.getString(R.string.failed_add_friend)));
                    break;
                case 10000:
                    // Code 10000 skips every list and view update and calls PrfUtils.rst, then
                    // AppUtils.setAppReset with this fragment's context.
                    PrfUtils.rst();
                    AppUtils.setAppReset(getContext());
                    break;
                case 1:
                    try {
                        for (Object s : mMessages) {
                            JSONObject js = (JSONObject) s;
                            if (mMsgId.equals(js.getString("msgId"))) {
                                // The entry is edited in place, so the notifyDataSetChanged below
                                // redraws it with the new readFlag.
                                js.put("readFlag", 1);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        mActivity.runOnUiThread(() -> {
                            messageAdapter.notifyDataSetChanged();
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_errs).setVisibility(View.INVISIBLE);
                            mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_0msg).setVisibility(View.INVISIBLE);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 0 shows the empty-message panel and code 1 replaces the whole list with the reply's
     * "data" array. A null result shows the error panel, and code 10000 is handled as in
     * handleAddFriends.
     */
    private void handleGetUserMessages(final Object result) {
        if (null == result) {
            try {
                mActivity.runOnUiThread(() -> {
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_errs).setVisibility(View.VISIBLE);
                    mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_0msg).setVisibility(View.INVISIBLE);
                });
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return;
        }
        try {
            JSONObject json = new JSONObject((String) result);
            int code = json.getInt("code");
            switch (code) {
                case 0:
                    try {
                        mActivity.runOnUiThread(() -> {
                            mRecyclerView.setVisibility(View.INVISIBLE);
                            mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_errs).setVisibility(View.INVISIBLE);
                            mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_0msg).setVisibility(View.VISIBLE);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10000:
                    PrfUtils.rst();
                    AppUtils.setAppReset(getContext());
                    break;
                case 1:
                    JSONArray data = json.getJSONArray("data");
                    // The new entries are collected off the UI thread first. clear and addAll then
                    // run together inside runOnUiThread, so the adapter never draws a half-filled
                    // list. For example, a "data" array of 3 objects leaves mMessages with those 3
                    // in server order. A non-object element throws before the swap, and the old
                    // list is kept.
                    List<Object> fresh = new LinkedList<>();
                    for (int itr = 0; itr < data.length(); itr++) {
                        fresh.add(data.getJSONObject(itr));
                    }
                    try {
                        mActivity.runOnUiThread(() -> {
                            mMessages.clear();
                            mMessages.addAll(fresh);
                            messageAdapter.notifyDataSetChanged();
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_errs).setVisibility(View.INVISIBLE);
                            mRoot.findViewById(R.id.func_mine_fllw_msgs_ll_0msg).setVisibility(View.INVISIBLE);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after ButterKnife.bind in onCreateView, because mTitleTv is null until then.
     */
    private void initToolbar() {
        mTitleTv.setText(R.string.func_mine_fllw_msgs_text_msgs);
    }
}
