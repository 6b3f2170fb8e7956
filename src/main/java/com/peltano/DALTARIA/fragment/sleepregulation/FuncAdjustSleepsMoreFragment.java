/*
 * Lists sleep-regulation schemes fetched from a server and sends a chosen one to a BLE device
 * through BleService. onCreateView registers a local broadcast receiver, turns on notifications on
 * the scheme characteristic and requests scheme/getScheme. onResult routes each reply by the tag
 * stored as the first element of argv. Tapping a row's use button builds a framed byte packet and
 * writes it. A reply whose first byte is nonzero triggers scheme/markSchemeUsed, and that
 * request's success triggers a refetch that refreshes the list, pops the page and dismisses the
 * progress dialog. mSchemeNum carries the chosen scheme from the click to the notify handler, and
 * mProgress is the list shared by the adapter and the response handlers.
 */
package com.peltano.DALTARIA.fragment.sleepregulation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.GlaUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.TextUtil;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.entity.glass.PushGlassData;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.service.BleService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuncAdjustSleepsMoreFragment extends BaseFragment implements
        UrlUtils.OnResult, View.OnClickListener {

    /**
     * Request tags passed to UrlUtils.doReq and read back as ((Object[]) argv)[0] in onResult; GET
     * and UPD share one handler, and only UPD also closes the page.
     */
    private static final String OPT_PARAM_GET_SCHE = "FuncAdjustSleepsMoreFragment.OPT_PARAM_GET_SCHE";
    private static final String OPT_PARAM_MRK_SCHE = "FuncAdjustSleepsMoreFragment.OPT_PARAM_MRK_SCHE";
    private static final String OPT_PARAM_UPD_SCHE = "FuncAdjustSleepsMoreFragment.OPT_PARAM_UPD_SCHE";

    private static final String TAG = "FuncAdjustSleepsMoreFragment";
    @BindView(R.id.toolbar_group)
    RelativeLayout mToolbar;
    @BindView(R.id.back_ib)
    ImageButton mBackBtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_ib)
    ImageButton mRightIb;

    /**
     * Kept so handleGetScheme can find the ListView again after the view is built.
     */
    private View mRoot;
    /**
     * Rows of DataHolder objects; the adapter holds this same list object, so it is cleared and
     * refilled in place rather than replaced, and notifyDataSetChanged must follow each change.
     */
    private LinkedList<Object> mProgress;
    /**
     * User record looked up in onCreate by the stored user id; its token and userId go into every
     * request, and each request path returns early without sending if it is null.
     */
    private Map<String, Object> mUser;
    private ProgressAdapter mProgressAdapter;
    private PushGlassData mPushGlassData;
    /**
     * Scheme number of the last row whose use button was tapped; it is read when the device's
     * notify reply arrives, so a second tap before that reply replaces it.
     */
    private int mSchemeNum;

    public FuncAdjustSleepsMoreFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings under the keys param1 and param2 in the fragment's arguments.
     */
    public static FuncAdjustSleepsMoreFragment newInstance(String param1, String param2) {
        FuncAdjustSleepsMoreFragment fragment = new FuncAdjustSleepsMoreFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs once per fragment instance, so the user record and the list survive view
        // re-creation; the list must exist before onCreateView hands it to the adapter.
        mUser = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        mProgress = new LinkedList<>();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRoot = inflater.inflate(R.layout.fragment_func_adju_slps_more, container, false);
        // Binding must come before initToolbar, which uses the bound toolbar views.
        setUnBinder(ButterKnife.bind(this, mRoot));
        initToolbar();
        mProgressAdapter = new ProgressAdapter(mProgress);
        final ListView options = mRoot.findViewById(R.id.func_adju_slps_more_lv_prog);
        options.setAdapter(mProgressAdapter);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BleService.ACTION_FUNC_DIS);
        intentFilter.addAction(BleService.ACTION_DISC_DEV);
        intentFilter.addAction(BleService.ACTION_NTFY_CHG);
        // Registered on each view creation and unregistered in onDestroyView, keeping the pair
        // balanced when the view is rebuilt.
        LocalBroadcastManager.getInstance(MyApp.getInstance()).registerReceiver(
                mBroadcastReceiver, intentFilter);
        // Notifications on the scheme characteristic are turned on only while mPGlsBleConnStat
        // equals ACTION_CONN_DEV; the notify reply handled in mBroadcastReceiver depends on them,
        // and onDestroyView turns them off with the same UUIDs.
        if(MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_CONN_DEV)) {
            try {
                // wrt config : notice
                mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_WRIT_NTF)
                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc027-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_DEVS_DATA, true));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        JSONObject param = new JSONObject();
        try {
            // With no user record the view is returned without any request, so the list stays
            // empty.
            if(mUser == null) return mRoot;
            param.put("token", mUser.get("token"));
            param.put("userId", mUser.get("userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "scheme/getScheme";
        // Locale query: none for Locale.CHINA (zh_CN), jp for Japanese, fr for French, ru when the
        // language contains ru, else en. For example zh_TW has language zh but another country, so
        // it gets ?locale=en. handleMakerSchemeUsed repeats this logic, so the two must be kept in
        // step.
        Locale currLocale = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        if(!Locale.CHINA.getLanguage().equals(currLocale.getLanguage()) || !Locale.CHINA.getCountry().equals(currLocale.getCountry())) {
            if(Locale.JAPANESE.getLanguage().equals(currLocale.getLanguage())) {
                url += "?locale=jp";
            } else if(Locale.FRENCH.getLanguage().equals(currLocale.getLanguage())){
                url += "?locale=fr";
            } else if(currLocale.getLanguage().contains("ru")) {
                url += "?locale=ru";
            } else {
                url += "?locale=en";
            }
        }
        UrlUtils.doReq(this, OPT_PARAM_GET_SCHE, UsrUtils.getRegLoc(mUser, 0), 1, url, param.toString());

        return mRoot;
    }

    @Override
    public void onResume() {
        super.onResume();
        mFlgResume = true;
        // Acts on an ACTION_FUNC_DIS or ACTION_DISC_DEV broadcast that mBroadcastReceiver stored
        // in mOptResume while paused. If mPGlsBleConnStat still equals ACTION_DISC_DEV, the page
        // is popped 300 ms after resuming; otherwise it stays.
        if (!TextUtils.isEmpty(mOptResume) && MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_DISC_DEV) && mActivity != null && isAdded()) {
            addSubscribe(Observable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            mActivity.onBackPressed();
                        }
                    }));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing mOptResume here means only a broadcast received during this pause is acted on
        // at the next resume.
        mFlgResume = false;
        mOptResume = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_CONN_DEV)) {
            try {
                // wrt config : notice
                mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_WRIT_NTF)
                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc027-b45d-0ccd-b111-dbdbd494fb6e")
                        .putExtra(BleService.EXTRA_DEVS_DATA, false));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        LocalBroadcastManager.getInstance(MyApp.getInstance()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String tag, BaseResponse response, Object... o) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onResult(Object argv, Object res) {
        // argv is an Object[] whose first element is the tag given to UrlUtils.doReq; the three
        // tags are distinct, so at most one of the two branches runs.
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[]) argv), res));
        if(OPT_PARAM_GET_SCHE.equals(((Object[]) argv)[0])
                || OPT_PARAM_UPD_SCHE.equals(((Object[]) argv)[0])) {
            handleGetScheme(argv, res);
        }
        if(OPT_PARAM_MRK_SCHE.equals(((Object[]) argv)[0])) {
            handleMakerSchemeUsed(res);
        }
    }

    @OnClick({R.id.back_ib})
    void onViewsClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Rows tag their head and use button with the row position in getView, and that tag
        // indexes mProgress directly; a view without a tag is ignored.
        if (v.getTag() != null) {
            switch (v.getId()) {
                // Flipping mExposed shows or hides the row's info panel on the next redraw,
                // because getView reads it.
                case R.id.item_prog_prog_ll_head:
                    ((DataHolder) mProgress.get((int)v.getTag())).mExposed = !((DataHolder) mProgress.get((int)v.getTag())).mExposed;
                    mActivity.runOnUiThread(() -> mProgressAdapter.notifyDataSetChanged());
                    break;
                case R.id.item_prog_prog_bt_usit:
                    try{
                        // The scheme's data field is a comma-separated list of integers, each cast
                        // to one byte, so 300 becomes 44. A non-number throws
                        // NumberFormatException, caught below, so nothing is sent and no dialog is
                        // shown.
                        String strScheme = ((DataHolder) mProgress.get((int)v.getTag())).mProgress.getString("data");
                        String[] strSchemes = strScheme.split(",");
                        byte[] schemes = new byte[strSchemes.length];
                        for(int i = 0; i < schemes.length; i++) schemes[i] = (byte) Integer.parseInt(strSchemes[i].trim());
                        mSchemeNum = ((DataHolder) mProgress.get((int)v.getTag())).mProgress.getInt("schemeNum");
                        // Packet layout, e.g. for data "3, 5, 7" with a 4-byte head: head bytes at
                        // indexes 0-3, length 3 at index 4, scheme bytes at 5-7, then the CRC of
                        // those first 8 bytes at 8 (low byte) and 9 (high byte), 10 bytes in all.
                        byte[] head = GlaUtils.intVal2decArr(mSchemeNum, 4);
                        // include 4 bytes schemeNum and 1 byte len : $msg_$schemeNum_$len_$scheme
                        byte[] glassData = new byte[head.length + 1 + schemes.length + 2];
                        // data
                        int rOfs = 0;
                        // msg
                        for(byte element : head) glassData[rOfs++] = element;
                        // len
                        glassData[rOfs++] = (byte) schemes.length;
                        // last scheme
                        for(byte element : schemes) glassData[rOfs++] = element;
                        // The CRC covers only head, length and scheme, not its own two trailing
                        // slots, hence the copy trimmed to that length.
                        int crc = GlaUtils.crc16glass(Arrays.copyOf(glassData, head.length + 1 + schemes.length));
                        glassData[head.length + 1 + schemes.length] = (byte) ((crc) & 0xff);
                        glassData[head.length + 1 + schemes.length + 1] = (byte) ((crc >> 8) & 0xff);
                        LogHelper.d("download scheme ~~~");
                        LogHelper.d(String.format("final scheme data 2 glass: %s", Arrays.toString(glassData)));

                        // The device's answer comes back as ACTION_NTFY_CHG on this same service
                        // and characteristic and is handled in mBroadcastReceiver.
                        if(MainEntrActivity.mPGlsBleConnStat.equals(BleService.ACTION_CONN_DEV)) {
                            try {
                                // 伪代码 : 写入 msg, [4 bytes scheme num] [1 byte recipe len] [recipe length bytes recipe content]
                                mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_WRIT_DEV)
                                        .putExtra(BleService.EXTRA_SERV_UUID, "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e")
                                        .putExtra(BleService.EXTRA_CHAR_UUID, "8eefc027-b45d-0ccd-b111-dbdbd494fb6e")
                                        .putExtra(BleService.EXTRA_DEVS_DATA, glassData));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // The dialog stays up through the whole chain: write, device notify,
                        // markSchemeUsed, then a refetch tagged OPT_PARAM_UPD_SCHE.
                        // handleGetScheme dismisses it on that refetch; a failure reply from the
                        // device dismisses it in mBroadcastReceiver.
                        showProgressDialog(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void initToolbar() {
        mToolbar.setBackgroundResource(R.color._2_x_FuncClrMainBg);
        mTitleTv.setText(R.string.func_adju_title);
    }

    /**
     * Handles the markSchemeUsed reply. Code 10000 calls PrfUtils.rst and AppUtils.setAppReset,
     * and code 1 refetches the list tagged OPT_PARAM_UPD_SCHE. Other codes or a null reply do
     * nothing, leaving the progress dialog shown.
     */
    private void handleMakerSchemeUsed(Object res) {
        try {
            if(res != null) {
                JSONObject response = new JSONObject((String) res);
                switch (response.getInt("code")) {
                    case 10000:
                        PrfUtils.rst();
                        AppUtils.setAppReset(mActivity);
                        break;
                    case 1:
                        JSONObject param = new JSONObject();
                        try {
                            if(mUser == null) return;
                            param.put("token", mUser.get("token"));
                            param.put("userId", mUser.get("userId"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String url = "scheme/getScheme";
                        Locale currLocale = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
                        if(!Locale.CHINA.getLanguage().equals(currLocale.getLanguage()) || !Locale.CHINA.getCountry().equals(currLocale.getCountry())) {
                            if(Locale.JAPANESE.getLanguage().equals(currLocale.getLanguage())) {
                                url += "?locale=jp";
                            } else if(Locale.FRENCH.getLanguage().equals(currLocale.getLanguage())){
                                url += "?locale=fr";
                            } else if(currLocale.getLanguage().contains("ru")) {
                                url += "?locale=ru";
                            } else {
                                url += "?locale=en";
                            }
                        }
                        // The UPD tag makes handleGetScheme pop the page and dismiss the dialog
                        // once the list is refreshed.
                        UrlUtils.doReq(this, OPT_PARAM_UPD_SCHE, UsrUtils.getRegLoc(mUser, 0), 1, url, param.toString());
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles both getScheme replies; the reply must be a JSON string with an integer code, and a
     * JSONException at any step is printed and skips the rest of the update.
     */
    private void handleGetScheme(Object argv, Object res) {
        try {
            if(res != null) {
                JSONObject response = new JSONObject((String) res);
                switch (response.getInt("code")) {
                    case 10000:
                        PrfUtils.rst();
                        AppUtils.setAppReset(mActivity);
                        break;
                    case 1:
                        if(isAdded()) {
                            // Items with recommend equal to 1 come first, then the rest in server
                            // order. For example [A(recommend 0), B(1), C(0)] gives B, A, C, and
                            // setTopPushSchemeList then puts any pushed scheme in front.
                            JSONArray data = response.getJSONArray("data");
                            List<Object> recommend = new LinkedList<>();
                            List<Object> common = new LinkedList<>();
                            for(int i = 0; i < data.length(); i++) {
                                if(data.getJSONObject(i).getInt("recommend") == 1) {
                                    recommend.add(new DataHolder(null, data.getJSONObject(i)));
                                }else {
                                    common.add(new DataHolder(null, data.getJSONObject(i)));
                                }
                            }
                            // The shared list is changed only on the UI thread, where the adapter
                            // reads it; isAdded is checked again because the fragment may be
                            // detached by the time this runs.
                            mActivity.runOnUiThread(() -> {
                                mProgress.clear();
                                if(!recommend.isEmpty() && isAdded()) mProgress.addAll(recommend);
                                if(!common.isEmpty() && isAdded()) mProgress.addAll(common);
                                //  设置置顶推送方案
                                setTopPushSchemeList();
                            });
                        }
                        // runOnUiThread runs at once when already on the UI thread and otherwise
                        // queues behind the earlier post, so either way the notify comes after the
                        // list is rebuilt.
                        if(mActivity != null && isAdded()) mActivity.runOnUiThread(() -> {
                                ((BaseAdapter)((ListView) this.mRoot.findViewById(R.id.func_adju_slps_more_lv_prog)).getAdapter()).notifyDataSetChanged();
                                // Only the refetch after markSchemeUsed closes the page and the
                                // dialog; the initial load just refreshes.
                                if(OPT_PARAM_UPD_SCHE.equals(((Object[])argv)[0])) {
                                    mActivity.onBackPressed();
                                    if(mProgressDialogFragment != null)
                                        mProgressDialogFragment.dismissAllowingStateLoss();
                                }
                            });
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setTopPushSchemeList() {
        // 置顶推送方案
        if(!TextUtil.isEmpty(mParam1)) {
            // mParam1 must be a JSON object whose data field is a scheme object; bad JSON is
            // printed and the list keeps its server order.
            try {
                JSONObject object = new JSONObject(mParam1);
                List<Object> pushSchemeList = new LinkedList<>();
                pushSchemeList.add(new DataHolder(null, object.getJSONObject("data")));
                // Index 0 puts the pushed scheme ahead of the recommended items.
                if(isAdded()) mProgress.addAll(0, pushSchemeList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Wraps one scheme JSON object together with the expanded state of its row; the adapter and
     * onClick cast mProgress entries to this type.
     */
    private class DataHolder {
        boolean mExposed = false;
        /**
         * Every caller passes null, so toString prints NULL for it.
         */
        String mCate;
        JSONObject mProgress;

        DataHolder(String cate, JSONObject progress) {
            this.mCate = cate;
            this.mProgress = progress;
            try {
                // The scheme in use starts expanded; a missing used field throws, and the early
                // return leaves the row collapsed.
                if(this.mProgress != null && this.mProgress.getInt("used") == 1) {
                    this.mExposed = true;
                }
            } catch (JSONException e) {
                return;
            }
        }

        @Override
        public String toString() {
            return String.format("mCate:%s, mExposed:%s, mProgress:%s",
                    this.mCate == null ? "NULL" : this.mCate,
                    Boolean.toString(this.mExposed),
                    this.mProgress == null ? "NULL" : this.mProgress.toString());
        }
    }

    /**
     * Reads the same list object it was given, so changes to mProgress show up after
     * notifyDataSetChanged.
     */
    private class ProgressAdapter extends BaseAdapter {
        private List<Object> mData = null;

        ProgressAdapter(List<Object> list) {
            mData = list;
        }

        @Override
        public int getCount() {
            return mData == null ? 0 : mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData == null ? null : mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered, and listeners are attached
            // once here. Position tags are set again on every bind below, because a recycled view
            // may show a different row.
            if (convertView == null) {
                convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_prog_prog, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.mProgress = convertView.findViewById(R.id.item_prog_prog_tv_name);
                viewHolder.mDuration = convertView.findViewById(R.id.item_prog_prog_tv_dura);
                viewHolder.mExposed = convertView.findViewById(R.id.item_prog_prog_ll_head);
                viewHolder.mExposed.setOnClickListener(FuncAdjustSleepsMoreFragment.this);
                viewHolder.mUsedPng = convertView.findViewById(R.id.item_prog_prog_tv_usng);
                viewHolder.mUsIt = convertView.findViewById(R.id.item_prog_prog_bt_usit);
                viewHolder.mUsIt.setOnClickListener(FuncAdjustSleepsMoreFragment.this);
                viewHolder.mInfo = convertView.findViewById(R.id.item_prog_prog_ll_info);
                viewHolder.mDescription = convertView.findViewById(R.id.item_prog_prog_tv_desc);
                viewHolder.mTime = convertView.findViewById(R.id.item_prog_prog_tv_time);
                convertView.setTag(viewHolder);
            }

            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder != null) {
                LogHelper.d(this.mData.get(position).toString());
                try {
                    DataHolder holder = (DataHolder) this.mData.get(position);
                    viewHolder.mProgress.setText(holder.mProgress.getString("schemeName"));
                    // schemeDuration is in seconds and shown as whole days: 604800 gives 7, and
                    // 100000 gives 1 because integer division drops the rest.
                    String duration = String.valueOf(holder.mProgress.getInt("schemeDuration") / 86400);
                    viewHolder.mDuration.setText(getString(R.string.func_adju_text_prog_dura, Integer.parseInt(duration)));
                    viewHolder.mDescription.setText(holder.mProgress.getString("schemeDesc"));
                    // dayStart and dayEnd are seconds since midnight: 79200 gives 22:00, and 27000
                    // gives 07:30 (27000 / 3600 = 7, 1800 / 60 = 30); Locale.US keeps the digits
                    // ASCII.
                    String startTime = String.format(Locale.US, "%02d:%02d", holder.mProgress.getInt("dayStart") / 3600,
                            holder.mProgress.getInt("dayStart") % 3600 / 60);
                    String endTime = String.format(Locale.US, "%02d:%02d", holder.mProgress.getInt("dayEnd") / 3600,
                            holder.mProgress.getInt("dayEnd") % 3600 / 60);
                    viewHolder.mTime.setText(getString(R.string.func_adju_text_prog_time1, startTime, endTime));
                    // The used field decides which one shows: the in-use label for a used scheme,
                    // the use button otherwise, so a used scheme cannot be sent again from this
                    // list.
                    viewHolder.mUsedPng.setVisibility(holder.mProgress.getInt("used") == 0 ? View.GONE : View.VISIBLE);
                    viewHolder.mUsIt.setVisibility(holder.mProgress.getInt("used") == 0 ? View.VISIBLE : View.GONE);
                    viewHolder.mExposed.setTag(position);
                    viewHolder.mInfo.setVisibility(holder.mExposed ? View.VISIBLE : View.GONE);
                    viewHolder.mUsIt.setTag(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return convertView;
        }
    }

    private class ViewHolder {
        TextView mProgress;
        TextView mDuration;
        View mExposed;
        TextView mUsedPng;
        Button mUsIt;
        View mInfo;
        TextView mDescription;
        TextView mTime;
    }

    /**
     * True between onResume and onPause, so the receiver knows whether it can pop the page right
     * away.
     */
    private boolean mFlgResume = false;
    /**
     * Action held while paused, for onResume to act on.
     */
    private String mOptResume = null;
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            LogHelper.i(intent.toString() + intent.getAction());
            LogHelper.i(intent.toString() + intent.getStringExtra(BleService.EXTRA_CHAR_UUID));

            String action = intent.getAction();
            // ACTION_FUNC_DIS or ACTION_DISC_DEV leaves this page, at once when resumed and
            // otherwise deferred to onResume.
            if (BleService.ACTION_FUNC_DIS.equals(action)
                    || BleService.ACTION_DISC_DEV.equals(action)) {
                if (!mFlgResume) {
                    // delay operation
                    mOptResume = action;
                } else {
                    // back previous page
                    mActivity.onBackPressed();
                }
            }
            // Only notifications from the service and characteristic used for the scheme write
            // count as its reply.
            if (BleService.ACTION_NTFY_CHG.equals(action)
                    && "8eefc01d-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_SERV_UUID))
                    && "8eefc027-b45d-0ccd-b111-dbdbd494fb6e".equals(intent.getStringExtra(BleService.EXTRA_CHAR_UUID))) {
                byte[] data = intent.getByteArrayExtra(BleService.EXTRA_DEVS_DATA);
                // data[0] == 0 is logged as a failure, and then no markSchemeUsed request is sent.
                LogHelper.i(String.format("scheme #%s download %s", Arrays.toString(data), data[0] == (byte) 0 ? "FAILURE" : "SUCCESS"));
                // The dialog is closed here because no refetch will follow to close it.
                if(data[0] == (byte) 0) {
                    if(mProgressDialogFragment != null)
                        mProgressDialogFragment.dismissAllowingStateLoss();
                    return;
                }
                // mark scheme used
                JSONObject params = new JSONObject();
                try {
                    if(mUser == null) return;
                    // schemeNum is mSchemeNum from the last tap in onClick.
                    params.put("fwVersion", MainEntrActivity.gGlasLocalFirmWareVers);
                    params.put("schemeNum", mSchemeNum);
                    params.put("token", mUser.get("token"));
                    params.put("userId", mUser.get("userId"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The reply comes back to onResult tagged OPT_PARAM_MRK_SCHE and is handled by
                // handleMakerSchemeUsed.
                UrlUtils.doReq(FuncAdjustSleepsMoreFragment.this, OPT_PARAM_MRK_SCHE, UsrUtils.getRegLoc(mUser, 0), 1, "scheme/markSchemeUsed", params.toString());
            }
        }
    };
}
