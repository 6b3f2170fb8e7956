/*
 * Shows the signed-in user's friends, starting with a scan prompt and switching to a RecyclerView
 * once a friend-list reply with code 1 arrives. onCreateView sends two requests through
 * UrlUtils.doReq, one for the friend list and one for the unread-message count, and tags each with
 * an OPT_PARAM key. onResult reads that key back from element 0 of the param array and passes the
 * JSON string to the matching handler, which posts any UI change with runOnUiThread. An item click
 * from FriendsAdapter sends a delete request, and a successful delete sends a fresh list request.
 * The scan button goes through a camera permission check to QRScanActivity, and a scan result
 * opens FuncMineFollowFindFragment.
 */
package com.peltano.DALTARIA.fragment.mine;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.swipe.util.Attributes;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.common.dialog.CommonDialogListener;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.fragment.mine.adapter.FriendsAdapter;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.qrscan.QRScanActivity;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuncMineFollowFragment extends BaseFragment implements UrlUtils.OnResult,
        View.OnClickListener, FriendsAdapter.OnItemClickListener {

    private final static String TAG = "FuncMineFollowFragment";

    private static final String DIALOG_TAG_ADD_FRIENDS_PERMISSION = "dialog_tag_add_friends_permission";

    /**
     * Request code for startActivityForResult, matched again in onActivityResult;
     * CAMERA_REQUEST_CODE below plays the same role for requestPermissions and
     * onRequestPermissionsResult.
     */
    private final static int REQ_QRSCAN = 0;
    private final int CAMERA_REQUEST_CODE = 1;

    /**
     * Each key is passed as the first argument of UrlUtils.doReq and compared against param[0] in
     * onResult, so all three must stay distinct.
     */
    public static final String OPT_PARAM_DELE = "FuncMineFollowFragment.OPT_PARAM_DELE";
    private static final String OPT_PARAM_FLLW = "FuncMineFollowFragment.OPT_PARAM_FLLW";
    private static final String OPT_PARAM_UNRD = "FuncMineFollowFragment.OPT_PARAM_UNRD";

    /**
     * User record looked up once in onCreate from the stored user id; getRegLoc(mUser, 0) takes
     * the request location from it for every call made here.
     */
    private Map<String, Object> mUser;
    private View mRoot;

    @BindView(R.id.back_ib) ImageButton mBackBtn;
    @BindView(R.id.title_tv) TextView mTitleTv;
    @BindView(R.id.right_ib) ImageButton mRightBtn;
    @BindView(R.id.func_mine_recycler_view) RecyclerView mRecyclerView;

    private FriendsAdapter friendsAdapter;
    /**
     * Handed to FriendsAdapter in onCreateView and refilled in place by handleGetFriendsList, so
     * the same list object must be kept rather than reassigned.
     */
    private List<Object> mFollows;

    public FuncMineFollowFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUser = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));

        // Created in onCreate rather than onCreateView, so rows already loaded are kept if the
        // view is destroyed and rebuilt.
        mFollows = new LinkedList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        mRoot = inflater.inflate(R.layout.fragment_func_mine_fllw, container, false);
        setUnBinder(ButterKnife.bind(this, mRoot));

        initToolbar();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity,
                DividerItemDecoration.VERTICAL));

        friendsAdapter = new FriendsAdapter(mFollows);
        mRecyclerView.setAdapter(friendsAdapter);

        friendsAdapter.setMode(Attributes.Mode.Single);
        friendsAdapter.notifyDataSetChanged();
        friendsAdapter.setOnItemClickListener(this);

        // The menu fragment is added hidden to the activity's fragment manager under the tag
        // "MENU", which is how findMore toggles it and onDestroyView removes it again.
        Fragment fragMenu = MenuFollowFragment.newInstance(null, null);
        mActivity.getSupportFragmentManager().beginTransaction().add(R.id.func_mine_fllw_fl_ctxt, fragMenu, "MENU").hide(fragMenu).commit();

        //预设扫码提示界面
        mRecyclerView.setVisibility(View.INVISIBLE);
        // The scan prompt is shown first and stays visible until a list reply with code 1 arrives.
        mRoot.findViewById(R.id.func_mine_fllw_list_ll_scan).setVisibility(View.VISIBLE);
        mRoot.findViewById(R.id.func_mine_fllw_list_bn_scan).setOnClickListener(this);

        // One body carrying token and userId from preferences serves both requests; if a put
        // fails, the request is still sent with whatever fields were added.
        JSONObject json = new JSONObject();
        try {
            json.put("token", PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
            json.put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // init 拉取朋友及活动状态;
        UrlUtils.doReq(this, OPT_PARAM_FLLW, UsrUtils.getRegLoc(mUser, 0),
                1, "account/getFriendListWithSleepInfo", json.toString());
        // init 拉取朋友状态 get UnreadMessagesCount
        UrlUtils.doReq(this, OPT_PARAM_UNRD, UsrUtils.getRegLoc(mUser, 0),
                1, "account/getUnreadMessagesCount", json.toString());

        return mRoot;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment FuncMineFollowFragment.
     */
    public static FuncMineFollowFragment newInstance(String param1, String param2) {
        FuncMineFollowFragment fragment = new FuncMineFollowFragment();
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
    protected void updateEvent(String key, BaseResponse error, Object... obj) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResult(Object param, Object result) {
        // param must be an Object[] whose first element is the key given to doReq; any other type
        // makes the casts below throw ClassCastException.
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[])param), result));

        // The keys differ, so at most one of these three checks matches for a given reply; an
        // unknown key is only logged.
        if (OPT_PARAM_FLLW.equals(((Object[])param)[0])) {
            handleGetFriendsList(result);
        }
        if (OPT_PARAM_DELE.equals(((Object[])param)[0])) {
            handleDeleteFriend(result);
        }
        if (OPT_PARAM_UNRD.equals(((Object[])param)[0])) {
            handleGetUnreadMessagesCount(result);
        }
    }

    /**
     * Wired through FuncMineFollowFragment_ViewBinding: the back button defers to the activity's
     * back handling and the right button toggles the menu fragment.
     */
    @OnClick({R.id.back_ib, R.id.right_ib}) void onViewsClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;
            case R.id.right_ib:
                findMore();
                break;
        }
    }

    /**
     * Registered by hand in onCreateView, because the scan button is not one of the bound views.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.func_mine_fllw_list_bn_scan:
                // From Android M onward the camera permission is granted at runtime, so it is
                // checked first; on older versions the scanner is launched straight away with the
                // extra marking the add-friend source.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    requestCameraPermission();
                } else {
                    Intent intent = new Intent(mActivity, QRScanActivity.class);
                    intent.putExtra("MainEntrActivity.ACTIVITY_KEY_FOR_SOURCE", "MainEntrActivity.SOURCE_FORM_ADD_FRIEND");
                    startActivityForResult(intent, REQ_QRSCAN);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scanner opens only if the first result is PERMISSION_GRANTED; an empty array, which
        // happens when the request is cancelled, counts as a denial.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(mActivity, QRScanActivity.class);
                intent.putExtra("MainEntrActivity.ACTIVITY_KEY_FOR_SOURCE", "MainEntrActivity.SOURCE_FORM_ADD_FRIEND");
                startActivityForResult(intent, REQ_QRSCAN);
            } else {
                // After a denial, shouldShowRequestPermissionRationale returning false means the
                // system will no longer ask, so the toast tells the user to enable the permission
                // by hand.
                if (mActivity != null && !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.CAMERA))
                    Toast.makeText(mActivity, R.string.remind_manual_openPermiss, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // On RESULT_OK the scanner's "result" string goes to FuncMineFollowFindFragment, which
            // replaces main_fl_main; because the transaction is on the back stack as
            // "FLOW_TREE_MAIN", back returns here with the two pop animations.
            case REQ_QRSCAN:
                if (Activity.RESULT_OK == resultCode) {
                    String rslt = data.getStringExtra("result");
                    LogHelper.d(String.format("qrscan result:%s", rslt));

                    //push into func flow tree
                    mActivity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out,
                                    R.anim.push_right_in, R.anim.push_right_out)
                            .addToBackStack("FLOW_TREE_MAIN")
                            .replace(R.id.main_fl_main, FuncMineFollowFindFragment.newInstance(rslt, null))
                            .commit();
                }
                break;
        }
    }

    /**
     * The clicked view's tag carries the target user id, and token and userId come from a freshly
     * queried user record (shadowing the field); if no record exists, no request is sent. The
     * reply comes back under OPT_PARAM_DELE.
     */
    @Override
    public void onItemClick(View view) {
        try {
            JSONObject json = new JSONObject();
            Map<String, Object> mUser = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            if (mUser != null) {
                json.put("targetUserId", view.getTag());
                json.put("token", mUser.get("token"));
                json.put("userId", mUser.get("userId"));
                UrlUtils.doReq(this, OPT_PARAM_DELE, UsrUtils.getRegLoc(mUser, 0),
                        1, "account/deleteFriend", json.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener stops the adapter from calling back into this fragment once its
        // view is gone.
        if (null != friendsAdapter) friendsAdapter.setOnItemClickListener(null);
        if (null != mActivity) {
            Fragment fragMenu = mActivity.getSupportFragmentManager().findFragmentByTag("MENU");
            if (fragMenu != null) {
                // commitAllowingStateLoss is used because onDestroyView can run after the activity
                // has saved its state, when a plain commit would throw IllegalStateException.
                mActivity.getSupportFragmentManager().beginTransaction().remove(fragMenu).commitAllowingStateLoss();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        assert mActivity != null;
        // There are three outcomes: the permission is already granted and the scanner opens; a
        // rationale is due and a dialog is shown first; otherwise the system prompt is requested
        // directly.
        if (ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, android.Manifest.permission.CAMERA)) {
                showDialogFragment(getString(R.string.request_permission_explain),
                        getString(R.string.dialog_positive_bt_string),
                        getString(R.string.dialog_negative_bt_string),
                        DIALOG_TAG_ADD_FRIENDS_PERMISSION);

                // The listener is attached after showDialogFragment and handles its buttons: OK
                // closes the dialog and asks for the permission, while the negative button does
                // nothing, so the scanner stays closed.
                setCommonDialogListener(new CommonDialogListener() {
                    @Override
                    public void onClickOkBtn(View view, String tag) {
                        mCommonDialogFragment.dismissAllowingStateLoss();
                        // Calling the fragment's requestPermissions, not the activity's, makes the
                        // result arrive in this fragment's onRequestPermissionsResult.
                        requestPermissions(new String[]{android.Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
                    }

                    @Override
                    public void onClickNegativeBtn(View view, String tag) {

                    }
                });
            } else {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA}, CAMERA_REQUEST_CODE);
            }
        } else {
            Intent intent = new Intent(mActivity, QRScanActivity.class);
            intent.putExtra("MainEntrActivity.ACTIVITY_KEY_FOR_SOURCE", "MainEntrActivity.SOURCE_FORM_ADD_FRIEND");
            startActivityForResult(intent, REQ_QRSCAN);
        }
    }

    /**
     * Toggles the hidden state of the "MENU" fragment added in onCreateView; if that fragment
     * cannot be found, the button does nothing.
     */
    private void findMore() {
        Fragment fragMenu = mActivity.getSupportFragmentManager().findFragmentByTag("MENU");
        if (fragMenu != null) {
            if (!fragMenu.isHidden()) {
                mActivity.getSupportFragmentManager().beginTransaction().hide(fragMenu).commit();
            } else if(fragMenu.isHidden()) {
                mActivity.getSupportFragmentManager().beginTransaction().show(fragMenu).commit();
            }
        }
    }

    private void initToolbar() {
        mTitleTv.setText(R.string.func_mine_fllw_list_text_fllw);
        mRightBtn.setBackgroundResource(R.mipmap.img_comn_more);
        mRightBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Parses the reply as a JSON object with an int "code". For example {"code":1,"data":3} marks
     * unread messages, {"code":1,"data":0} changes nothing, code 0 toasts "message", code 10000
     * calls PrfUtils.rst and AppUtils.setAppReset, and any other code is ignored.
     */
    private void handleGetUnreadMessagesCount(Object result) {
        try {
            if (result != null) {
                JSONObject json = new JSONObject((String) result);
                int code = json.getInt("code");

                switch (code) {
                    case 1:
                        try {
                            if (json.getInt("data") > 0) {
                                //notify new messages;
                                mActivity.runOnUiThread(() -> {
                                    // The runnable may run after unbind has set the bound fields
                                    // to null, so mRightBtn is checked first.
                                    if (mRightBtn != null) {
                                        mRightBtn.setImageResource(R.mipmap.img_comn_more_rdot);

                                        TextView textView = (TextView) mRoot.findViewById(R.id.menu_fllw_ll_msgs);
                                        Drawable drawable = ContextCompat.getDrawable(mActivity, R.mipmap.img_func_mine_fllw_msg0);
                                        if (null != drawable) {
                                            // setCompoundDrawables draws using the drawable's own
                                            // bounds, so they are set to its minimum size first;
                                            // without them the icon would have zero size.
                                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                            textView.setCompoundDrawables(drawable, null, null, null);
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 0:
                        try {
                            String msg = json.getString("message");
                            mActivity.runOnUiThread(() -> Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 10000:
                        PrfUtils.rst();
                        AppUtils.setAppReset(mActivity);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 means the delete succeeded, and the list is requested again under OPT_PARAM_FLLW so
     * handleGetFriendsList replaces the rows; codes 0 and 10000 are handled the same way as in the
     * unread-count handler.
     */
    private void handleDeleteFriend(Object result) {
        try {
            if (result != null) {
                JSONObject json = new JSONObject((String) result);
                int code = json.getInt("code");

                switch (code) {
                    //刷新好友列表;
                    case 1:
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("token", PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
                            jsonObject.put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // init 拉取朋友状态;
                        UrlUtils.doReq(this, OPT_PARAM_FLLW, UsrUtils.getRegLoc(mUser, 0),
                                1, "account/getFriendListWithSleepInfo", jsonObject.toString());
                        break;

                    case 0:
                        try {
                            String msg = json.getString("message");
                            mActivity.runOnUiThread(() -> Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 10000:
                        PrfUtils.rst();
                        AppUtils.setAppReset(mActivity);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 1 copies every object of the "data" array into a new list, then swaps it into mFollows
     * on the UI thread, so the adapter's list only changes on the main thread. For example, two
     * objects give two rows and show the list, while an empty array shows an empty list and hides
     * the prompt. Code 0 brings the scan prompt back and leaves mFollows unchanged.
     */
    private void handleGetFriendsList(Object result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject((String) result);
                int code = json.getInt("code");

                switch (code) {
                    case 1:
                        JSONArray data = json.getJSONArray("data");

                        List<Object> rows = new LinkedList<>();
                        for (int i = 0; i < data.length(); ++i) {
                            rows.add(data.getJSONObject(i));
                        }
                        try {
                            mActivity.runOnUiThread(() -> {
                                mFollows.clear();
                                mFollows.addAll(rows);
                                friendsAdapter.notifyDataSetChanged();
                                //切换本页UI扫码提示为列表;
                                if (mRecyclerView != null) {
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mRoot.findViewById(R.id.func_mine_fllw_list_ll_scan).setVisibility(View.INVISIBLE);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;

                    case 0:
                        try {
                            mActivity.runOnUiThread(() -> {
                                //切换本页UI列表为扫码提示
                                if (mRecyclerView != null) {
                                    mRecyclerView.setVisibility(View.INVISIBLE);
                                    mRoot.findViewById(R.id.func_mine_fllw_list_ll_scan).setVisibility(View.VISIBLE);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case 10000:
                        PrfUtils.rst();
                        AppUtils.setAppReset(mActivity);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
