/*
 * Runs the sign-in screen: it checks the entered account and password, posts them to the server,
 * and mirrors the returned profile and paired-device data into preferences, the local user table
 * and the device services. Server replies come back through onResult. The first element of each
 * reply's tag picks the handler: login, user info or questionnaire. A WeChat sign-in goes through
 * the host listener and mOnResult, then joins the same login handling. A progress dialog, kept in
 * loginDialog and found by the tag "login_progress_dialog", stays up during a request and is
 * hidden after a delay before the host is told what to do next.
 */
package com.peltano.DALTARIA.fragment.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.activity.MainEntrActivity;
import com.peltano.DALTARIA.activity.SplashActivity;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.BluetoothDeviceManager;
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.common.McoBandUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.common.UsrUtils;
import com.peltano.DALTARIA.common.dialog.ProgressDialogFragment;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.entity.common.McoBandPrefEntity;
import com.peltano.DALTARIA.entity.common.PushEntity;
import com.peltano.DALTARIA.fragment.BaseFragment;
import com.peltano.DALTARIA.http.TestRetrofitClient;
import com.peltano.DALTARIA.http.json.JsonUtil;
import com.peltano.DALTARIA.http.netInterface.PushService;
import com.peltano.DALTARIA.network.UrlUtils;
import com.peltano.DALTARIA.presenter.McoBandPresenter;
import com.peltano.DALTARIA.presenter.SleepBandBluetoothPresenter;
import com.peltano.DALTARIA.service.BleService;
import com.jakewharton.rxbinding2.view.RxView;
import com.tencent.android.tpush.XGPushManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面，包含注册和忘记密码的入口
 */
public class LgInSiInFragment extends BaseFragment implements UrlUtils.OnResult, View.OnClickListener {
    private final static String TAG = LgInSiInFragment.class.getSimpleName();
    /**
     * Tags used both as the host-listener action in onFragmentInteraction and as the request tag
     * handed to UrlUtils.doReq, which onResult matches against the first element of its param
     * array.
     */
    public static final String OPT_PARAM_SIUP = "LgInSiInFragment.OPT_PARAM_SIUP";
    public static final String OPT_PARAM_FRGT = "LgInSiInFragment.OPT_PARAM_FRGT";
    public static final String OPT_PARAM_NEXT = "LgInSiInFragment.OPT_PARAM_NEXT";
    public static final String OPT_PARAM_SIIN = "LgInSiInFragment.OPT_PARAM_SIIN";
    public static final String OPT_PARAM_INFO = "LgInSiInFragment.OPT_PARAM_INFO";
    public static final String GET_PSQI_TAG_RESULT = "LgInSiInFragment.GET_PSQI_TAG_RESULT";
    public static final String OPT_PARAM_WCHT = "LgInSiInFragment.OPT_PARAM_WCHT";
    /**
     * The login button is bound here so that onCreateView can wrap its clicks in a throttled Rx
     * stream instead of a plain click listener.
     */
    @BindView(R.id.lgin_siin_bt_siin)
    Button mLoginBtn;
    @BindView(R.id.login_switch_language_spinner)
    NiceSpinner mSpinner;

    @BindView(R.id.lgin_siin_ib_wcht)
    ImageButton mWechatLoginBtn;

    /**
     * Root of the inflated layout; the edit texts are looked up from it on each use instead of
     * being bound.
     */
    private View mRoot;
    /**
     * wechat login in right now
     */
    private boolean launchWeChatLogin;

    /**
     * True between onResume and onPause; mOnResult reads it to decide whether the progress dialog
     * can be shown at once or must wait for the next onResume.
     */
    private boolean isForeground;

    /**
     * Null when no progress dialog is on screen; hiddenDialog and loginErrorHandle reset it to
     * null so the next showLoginDialog builds a fresh one.
     */
    private ProgressDialogFragment loginDialog;

    /**
     * no call  Listener
     */
    private final int LOGIN_NO_CALL_LISTENER = 0;
    /**
     * The LOGIN_ values select a branch in delayHiddenDialog; LOGIN_NO_CALL_LISTENER (0) is also
     * passed to UrlUtils.doReq as its third argument and to UsrUtils.getRegLoc as its fallback.
     */
    private final int LOGIN_SUNCESS = 1;
    private final int LOGIN_FAIL = 2;
    /**
     * Milliseconds to wait before hiding the dialog and moving on, so with the default the dialog
     * stays at least 700 ms after the reply arrives.
     */
    private final int DELAY_TIME = 700;
    /**
     * Used instead of DELAY_TIME, giving 5000 ms, when the user-info step runs after configPillow
     * has set hasDevicePillow.
     */
    private final int DELAY_INSERT_DATA_TIME = 5000;
    /**
     * Set once the user-info flow has hidden the dialog, so a later onResume does not bring back a
     * dialog for a WeChat sign-in that has already finished.
     */
    private boolean weChatHiddenDialog = false;
    /**
     * Set by configPillow and read and cleared by handleUserInfoResult to pick the longer delay.
     */
    private boolean hasDevicePillow = false;

    public LgInSiInFragment() {
        // Required empty public constructor
    }

    /**
     * Inflates and binds the layout, then wires the WeChat button, the language spinner, the
     * icon-based padding of the two input fields, the throttled buttons and the underlined sign-up
     * and forgot-password links.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        mRoot=inflater.inflate(R.layout.fragment_lgin_siin, container, false);
        setUnBinder(ButterKnife.bind(this,mRoot));
        // The stored setting is the spinner position saved by switchLanguage, so the spinner order
        // and CommonUtil.getAppLanguage must agree on what each index means.
        Locale currentLocale =CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        // Chinese counts only with both language and country of Locale.CHINA, so a zh locale with
        // another country falls to the invisible branch unless it is English.
        boolean isChinese = Locale.CHINA.getLanguage().equals(currentLocale.getLanguage())
                && Locale.CHINA.getCountry().equals(currentLocale.getCountry());
        boolean isEnglish = Locale.ENGLISH.getLanguage().equals(currentLocale.getLanguage());
        if(isChinese||isEnglish){
            mWechatLoginBtn.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the button's space in the layout, so the other
            // views do not shift when the language changes.
            mWechatLoginBtn.setVisibility(View.INVISIBLE);
        }
        //语言切换
        mSpinner.attachDataSource(Arrays.asList(getString(R.string.language_switch), getString(R.string.english),
                getString(R.string.chinese), getString(R.string.japanese),
                getString(R.string.french), getString(R.string.russian)));
        // The position is saved as is, so position 0, the "language switch" prompt entry, is also
        // stored as a setting value when chosen.
        mSpinner.addOnItemClickListener((parent, itemView, position, id) -> switchLanguage(position));
        // Each time the user icon lays out, the phone field's left padding is set to the icon's
        // width so typed text starts after the icon drawn over the field; the password field below
        // gets the same treatment.
        mRoot.findViewById(R.id.lgin_siin_iv_user).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            EditText editText = mRoot.findViewById(R.id.lgin_siin_et_phone);
            editText.setPadding(v.getWidth(), editText.getPaddingTop(), editText.getPaddingRight(),
                    editText.getPaddingBottom());
        });
        mRoot.findViewById(R.id.lgin_siin_iv_pass).addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            EditText editText = mRoot.findViewById(R.id.lgin_siin_et_pass);
            editText.setPadding(v.getWidth(), editText.getPaddingTop(), editText.getPaddingRight(),
                    editText.getPaddingBottom());
        });

        // throttleFirst passes the first tap and drops further taps for 1000 ms, so a double tap
        // does not send two login requests.
        addSubscribe(RxView.clicks(mLoginBtn)
                                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                                .subscribe(o -> login()));

        // The filter drops the tap when there is no host listener or no network, so the WeChat
        // flow is only started when mOnResult can receive a reply and the server can be reached.
        addSubscribe(RxView.clicks(mWechatLoginBtn)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .filter(o -> mListener != null && AppUtils.checkNetwork(mActivity))
                .subscribe(o -> mListener.onFragmentInteraction(OPT_PARAM_WCHT, null, mOnResult)));

        // The sign-up and forgot-password texts act as links: this fragment handles their clicks
        // in onClick and ORs the underline flag into their paint flags.
        final TextView mSignUpBtn = mRoot.findViewById(R.id.lgin_siin_bt_siup);//注册
        mSignUpBtn.setOnClickListener(this);
        mSignUpBtn.setPaintFlags(mSignUpBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        final TextView mForgotBtn = mRoot.findViewById(R.id.lgin_siin_bt_frgt); //忘记密码
        mForgotBtn.setOnClickListener(this);
        mForgotBtn.setPaintFlags(mForgotBtn.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);



        return mRoot;
    }

    /**
     * Resets the account field for the current language on every resume: a phone keypad and phone
     * hint for Chinese, email input and email hint otherwise, matching the check that login()
     * later applies.
     */
    @Override
    public void onResume() {
        super.onResume();
        Locale currentLocale = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        if(Locale.CHINA.getLanguage().equals(currentLocale.getLanguage()) && Locale.CHINA.getCountry().equals(currentLocale.getCountry())){
            ((EditText)mRoot.findViewById(R.id.lgin_siin_et_phone)).setInputType(InputType.TYPE_CLASS_PHONE);
            ((EditText)mRoot.findViewById(R.id.lgin_siin_et_phone)).setHint(R.string.lgin_siin_text_hint_user);
        }else{
            ((EditText)mRoot.findViewById(R.id.lgin_siin_et_phone)).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            ((EditText)mRoot.findViewById(R.id.lgin_siin_et_phone)).setHint(R.string.lgin_siin_text_hint_mail);
        }
        // Must be set before the WeChat check below, because showLoginDialog may be reached from
        // mOnResult while the fragment is in the foreground.
        isForeground = true;
        // Shows a dialog that mOnResult held back because the WeChat reply arrived while the
        // fragment was paused; the hop through the io scheduler back to the main thread posts the
        // dialog transaction instead of running it inside onResume.
        if(launchWeChatLogin && !weChatHiddenDialog){
            addSubscribe(Observable.just(1).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> showLoginDialog()));
        }
    }

    /**
     * Clearing isForeground makes mOnResult defer the dialog until the fragment resumes.
     */
    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LgInSiInFragment.
     */
    public static LgInSiInFragment newInstance(String param1, String param2) {
        // Stores the two strings under the keys "param1" and "param2" in the argument bundle.
        final LgInSiInFragment fragment = new LgInSiInFragment();
        final Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Registers no event keys, so the updateEvent callback below has nothing to receive and is
     * empty.
     */
    @Override
    protected String[] registerCallbus() { return new String[0]; }

    @Override
    protected void updateEvent(String key, BaseResponse response, Object... values){ }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * the wechat data result
     */
    private MainEntrActivity.OnResult mOnResult = (key, content) -> {
        // Handles the WeChat profile that the host returns for OPT_PARAM_WCHT. Fields are copied
        // inside the same JSON object under the names the connectLogin request uses, for example
        // "openid" into "openId" and "uid" into "unionId", and "platformName" is set to "wechat".
        LogHelper.d(String.format("param1:%s, param2:%s",key, content));
        if(OPT_PARAM_WCHT.equals(key) && content != null){
            try {
                // Each getString throws when its key is missing; the catch below then swallows the
                // error before launchWeChatLogin is set, so no dialog appears and no request is
                // sent.
                JSONObject jsonObject = new JSONObject(content);
                jsonObject.put("accessToken", jsonObject.getString("accessToken"));
                jsonObject.put("openId", jsonObject.getString("openid"));
                jsonObject.put("picture", jsonObject.getString("profile_image_url"));
                jsonObject.put("refreshToken", jsonObject.getString("refreshToken"));
                jsonObject.put("unionId", jsonObject.getString("uid"));
                jsonObject.put("userName", jsonObject.getString("screen_name"));
                jsonObject.put("platformName", "wechat");
                // Marks a WeChat login in progress; if the fragment is paused it stays true so
                // onResume shows the dialog later.
                launchWeChatLogin = true;
                if(isForeground) {
                    addSubscribe(Observable.just(1).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> showLoginDialog()));
                    // Cleared once the dialog has been queued here, so onResume does not queue a
                    // second one.
                    launchWeChatLogin = false;
                }
                // The reply comes back to onResult under OPT_PARAM_WCHT and goes through the same
                // handleLoginResult path as a password login.
                UrlUtils.doReq(this, OPT_PARAM_WCHT, LOGIN_NO_CALL_LISTENER, 1, "account/connectLogin", jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Dispatches a reply by the first element of the param array, which holds the tag given to
     * UrlUtils.doReq. A null result first triggers loginErrorHandle. The handlers called below
     * return at once on null, so a null reply only removes the dialog and shows the server-error
     * message.
     */
    @Override
    public void onResult(Object param, Object result) {
        LogHelper.d(String.format("param:%s, result:%s", Arrays.toString((Object[])param), result));
        if(result==null) {
            loginErrorHandle();
        }
        //登陆结果处理
        if(OPT_PARAM_SIIN.equals(((Object[])param)[0]) || OPT_PARAM_WCHT.equals(((Object[])param)[0])) {
            // Password and WeChat logins share one handler because both replies carry the same
            // code and data layout.
            handleLoginResult(result);
        }
        //获取用户信息
        if(OPT_PARAM_INFO.equals(((Object[])param)[0])) {
            handleUserInfoResult(result);
        }
        //同步问卷
        if(GET_PSQI_TAG_RESULT.equals(((Object[])param)[0])){
            handleSyncQuestionnaire(result);
        }
    }

    /**
     * Forwards the link taps to the host with no data; nothing happens when no listener is
     * attached.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.lgin_siin_bt_siup: {
            if(mListener != null)
                mListener.onFragmentInteraction(OPT_PARAM_SIUP, null, null);
            }
            break;
        case R.id.lgin_siin_bt_frgt: {
            if(mListener != null)
                mListener.onFragmentInteraction(OPT_PARAM_FRGT, null, null);
            }
            break;
        default: break;
        }
    }

    /**
     * 设置切换应用语言
     */
    private void switchLanguage(int savePosition){
        // The new index is persisted before the restart so that SplashActivity and everything
        // after it read the chosen language.
        PrfUtils.setInt("app_language_setting_type", savePosition);
        startMainPager();
    }

    /**
     * 切换完语言重新启动应用
     */
    private void startMainPager(){
        // NEW_TASK together with CLEAR_TASK removes every activity in the task, this screen
        // included, and starts SplashActivity as the new root, so each screen is rebuilt in the
        // new language.
        Intent intent = new Intent(mActivity,SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);

    }

    /**
     * Builds the progress dialog on the first call; if one already exists it is replaced rather
     * than shown twice. synchronized guards loginDialog against concurrent calls on this fragment.
     */
    private synchronized void showLoginDialog(){
        // Cancelable, so the user can dismiss it with back without aborting the request.
        if(loginDialog == null) {
            LogHelper.d(LgInSiInFragment.class.getSimpleName() + "显示对话框");
            loginDialog = ProgressDialogFragment.getInstance(getString(R.string.logingInfo));
            loginDialog.setCancelable(true);
            commitLoginDialog();
        }else {
            // Only replaces a dialog that is still added; a dialog that exists but is not added is
            // left as it is and nothing new is shown.
            commitLoginDialogAgain();
        }
    }

    private void commitLoginDialogAgain(){
        // Both transactions use commitAllowingStateLoss, so the swap does not throw if it runs
        // after the activity's state has been saved.
        if(getFragmentManager()!=null&&loginDialog.isAdded()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.remove(loginDialog).commitAllowingStateLoss();
            // The remove and the add are separate transactions, and the new dialog is added under
            // the same tag that loginErrorHandle uses to find it.
            loginDialog = ProgressDialogFragment.getInstance(getString(R.string.logingInfo));
            transaction = getFragmentManager().beginTransaction();
            transaction.add(loginDialog,"login_progress_dialog");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Skipped when the fragment has no FragmentManager, for example once detached; loginDialog
     * then stays set but is never shown.
     */
    private void commitLoginDialog(){
        if(getFragmentManager()!=null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.add(loginDialog,"login_progress_dialog");
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 更新本地数据库  Mco的用户身高、体重信息
     * @param key  身高或体重的值
     * @param result  true 为体重，false 为身高
     */
    private void updateMcoLocalSQL(String key, boolean result) {
        // Reads the row of the signed-in user by the id saved in preferences, so it must run after
        // handleLoginSuccess has stored KEY_USER_ID; with no local row the value is not written.
        Map<String, Object> map = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        if (map != null) {
            if (result) {
                map.put("weight", key);
            } else {
                map.put("height", key);
            }
            UsrUtils.update(map);
        }
    }

    /**
     * 处理获取用户信息的结果
     *
     * @param obj 接口返回的结果
     */
    private void handleUserInfoResult(Object obj) {
        // Handles the account/getInfoByUserId reply requested when login returned code 100. It
        // stores the same ids and user row as handleLoginSuccess. It saves the band token, glasses
        // address and band address, but starts no scan or connection. Then, after a delay, it
        // tells the host the login is done. Codes other than 1 and any parse error leave the
        // dialog showing.
        if (obj != null) {
            try {
                JSONObject jsonObj = new JSONObject((String) obj);
                int code = jsonObj.getInt("code");
                switch (code) {
                    case 1: {
                        jsonObj = jsonObj.getJSONObject("data");
                        final String userId = jsonObj.getString("userId");
                        final String userToken = jsonObj.getString("token");
                        Map<String, Object> userMap = UsrUtils.query("userId", userId);
                        Map<String, Object> dataMap = UrlUtils.parseJSON2Map(jsonObj.toString());
                        // The id and token are saved before the user row is written, so later
                        // lookups by KEY_USER_ID find this user.
                        PrfUtils.set(PrfUtils.KEY_USER_ID, userId);
                        PrfUtils.set(PrfUtils.KEY_USER_TOKEN, userToken);

                        if (userMap == null) {
                            LogHelper.i("UsrUtils.insert ~~~");
                            UsrUtils.insert(dataMap);
                        } else {
                            LogHelper.i("UsrUtils.update ~~~");
                            // Carrying over the existing pkId makes UsrUtils.update overwrite the
                            // stored row instead of adding a second one for the same user.
                            dataMap.put("pkId", userMap.get("pkId"));
                            UsrUtils.update(dataMap);
                        }
                        if (dataMap != null)
                            LogHelper.d(String.format("dataMap:%s", dataMap.toString()));

                        if (jsonObj.has("bandToken")) {
                            LogHelper.d("bandToken~~~ has key");
                            final JSONObject bandToken = jsonObj.getJSONObject("bandToken");
                            //保存手环的加密 Key 和 Token
                            PrfUtils.set(PrfUtils.KEY_WRIST_MKEY, (String) bandToken.get("encryptKey"));
                            PrfUtils.set(PrfUtils.KEY_WRIST_TOKE, (String) bandToken.get("accessToken"));
                            LogHelper.d("encryptKey~~~ saved");
                            LogHelper.d("accessToken~~~ saved");
                        }
                        if (jsonObj.has("deviceDaltaria")) {
                            LogHelper.d("deviceDaltaria~~~ has device");
                            final JSONObject deviceDaltaria = jsonObj.getJSONObject("deviceDaltaria");
                            PrfUtils.set(PrfUtils.KEY_GLASS_ADDR, (String) deviceDaltaria.get("macAddr"));
                            LogHelper.d(String.format("devicePegasi~~~%s", PrfUtils.get(PrfUtils.KEY_GLASS_ADDR)));
                        }
                        if (jsonObj.has("deviceMco")) {
                            LogHelper.d("deviceMco~~~ has device");
                            // jsonObj is reassigned to the device object here, so any read of the
                            // user data placed after this block would read the device object
                            // instead.
                            jsonObj = jsonObj.getJSONObject("deviceMco");
                            PrfUtils.set(PrfUtils.KEY_MCOB_ADDR, (String) jsonObj.get("macAddr"));
                            // The band name is cleared so that only the server's address is kept
                            // for the newly signed-in user.
                            PrfUtils.set(PrfUtils.KEY_MCOB_NAME, "");
                        }
                        if (mListener != null) {
                            // Waits 700 ms, or 5000 ms when configPillow ran during this login;
                            // the flag is cleared so the next login starts from the short delay.
                            long delayTime = DELAY_TIME;
                            if (hasDevicePillow) {
                                hasDevicePillow = false;
                                delayTime = DELAY_INSERT_DATA_TIME;
                            }
                            addSubscribe(Observable.timer(delayTime, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Long>() {
                                        @Override
                                        public void accept(Long aLong) throws Exception {
                                            // The dialog is hidden before the host switches
                                            // screens; weChatHiddenDialog then stops onResume from
                                            // showing it again.
                                            hiddenDialog();
                                            weChatHiddenDialog = true;
                                            // The "LgInSiUpFragment.OPT_PARAM_DONE" action carries
                                            // the user id as its only argument.
                                            if (dataMap != null)
                                                mListener.onFragmentInteraction("LgInSiUpFragment.OPT_PARAM_DONE", new String[]{(String) dataMap.get("userId")}, null);
                                        }
                                    }));
                        } else {
                            // With no host to notify, type 0 hides the dialog after DELAY_TIME and
                            // does nothing else.
                            delayHiddenDialog(0);
                        }
                        break;
                    }
                    default: break;
                 }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理登陆结果
     *
     * @param object object
     */
    private void handleLoginResult(Object object) {
        // Codes 1 and 100 both count as success; any other code hides the dialog after DELAY_TIME
        // and shows the failure message. A reply that is not valid JSON or has no int "code" is
        // logged and leaves the dialog up.
        if (object != null) {
            try {
                JSONObject jsonObject = new JSONObject((String) object);
                int code = jsonObject.getInt("code");
                switch (code) {
                    case 1:
                    case 100:
                        handleLoginSuccess(jsonObject, code);
                        break;
                    default:
                        delayHiddenDialog(LOGIN_FAIL);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 向服务器设置应用语言
     */
    private void postSetLanguageRequest(String userId) {
        // Maps the app language to a server code: zh-CN gives "cn", Japanese "ja", French "fr",
        // any language containing "ru" gives "ru", and everything else, zh-TW or German for
        // example, gives "en".
        PushService mPushService = TestRetrofitClient.getInstance().create(PushService.class);
        Locale currentLocale = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        String language = "en";
        if (Locale.CHINA.getLanguage().equals(currentLocale.getLanguage()) && Locale.CHINA.getCountry().equals(currentLocale.getCountry())) {
            language = "cn";
        } else if (Locale.JAPANESE.getLanguage().equals(currentLocale.getLanguage())) {
            language = "ja";
        } else if (Locale.FRENCH.getLanguage().equals(currentLocale.getLanguage())) {
            language = "fr";
        } else if (currentLocale.getLanguage().contains("ru")) {
            language = "ru";
        }
        Gson gson = new Gson();
        PushEntity pushEntity = new PushEntity();
        pushEntity.setUserId(userId);
        pushEntity.setLanguage(language);
        String pushMessage = gson.toJson(pushEntity);
        // Posts the user id and language code as a UTF-8 JSON body built by Gson from PushEntity.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), pushMessage);
        // The request runs on the io scheduler and the reply is only logged on the main thread.
        addSubscribe(mPushService.setAppLanguage(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> LogHelper.d("设置成功~")));
    }

    /**
     * Applies a successful login reply. It saves the id and token, tells the host, binds the push
     * account and inserts or updates the local user row. Then it configures each device or setting
     * the "data" object contains. A JSONException from any step propagates to handleLoginResult,
     * which logs it and skips every later step, the dialog hiding included.
     */
    private void handleLoginSuccess(JSONObject jsonObject, int code) throws JSONException {
        // getJSONObject throws when "data" is missing, so a success code without data ends the
        // flow here.
        JSONObject dataObject = jsonObject.getJSONObject("data");
        final String userId = dataObject.getString("userId");
        final String userToken = dataObject.getString("token");
        final Map<String, Object> userMap = UsrUtils.query("userId", userId);
        final Map<String, Object> dataMap = UrlUtils.parseJSON2Map(dataObject.toString());
        // Later steps depend on these two values: updateMcoLocalSQL and getPsqiData look up and
        // authenticate the user through them.
        PrfUtils.set(PrfUtils.KEY_USER_ID, userId);
        PrfUtils.set(PrfUtils.KEY_USER_TOKEN, userToken);

        // The host hears OPT_PARAM_SIIN before the devices are configured, and hears
        // OPT_PARAM_NEXT or the done action later.
        if(mListener != null)
            mListener.onFragmentInteraction(OPT_PARAM_SIIN, null, null);
        //同步信鸽服务器
        handleXGAccountBind(userId);
        // A first login on this device inserts the row; otherwise the existing pkId is carried
        // over so the row is updated in place.
        if (userMap == null) {
            LogHelper.i("UsrUtils.insert ~~~");
            UsrUtils.insert(dataMap);
        } else {
            LogHelper.i("UsrUtils.update ~~~");
            dataMap.put("pkId", userMap.get("pkId"));
            UsrUtils.update(dataMap);
        }
        if (dataMap != null)
            LogHelper.d(String.format("dataMap:%s", dataMap.toString()));

        //优先处理Token
        if (dataObject.has("bandToken")) {
            // Runs before the device steps below so the band key and token are already stored when
            // those steps run.
            setWristToken(dataObject);
        }
        //处理眼镜
        if (dataObject.has("deviceDaltaria")) {
            configGlass(dataObject);
        }
        //处理梦织
        if (dataObject.has("deviceMco")) {
            configMcoBand(dataObject);
        }

        //设置用户身高
        if (dataObject.has("height")) {
            configUserHeight(dataObject);
        }
        //设置用户体重
        if (dataObject.has("weight")) {
            configUserWeight(dataObject);
        }
        //处理数据源
        if (dataObject.has("sleepSource")) {
            configDataSource(dataObject);
        }
        //处理gleeknight pillow
        if (dataObject.has("devicePillow")) {
            // Sets hasDevicePillow, which only matters when code 100 leads on to
            // handleUserInfoResult.
            configPillow(dataObject);
        }


        // The first else binds to the code check and the second to the listener check. Code 1
        // loads the questionnaire and moves on, and code 100 fetches the full user info first.
        // Without a listener the dialog is simply hidden.
        if (mListener != null)
            if (code == 1) {
                //检测问卷
                delayHiddenDialog(LOGIN_SUNCESS);
            }else {
                UrlUtils.doReq(this, OPT_PARAM_INFO, LOGIN_NO_CALL_LISTENER, 1, "account/getInfoByUserId", dataObject.toString());

            }
        else
            delayHiddenDialog(LOGIN_NO_CALL_LISTENER);
    }

    /**
     * Removes every account bound in the push client before binding the new user id, so pushes
     * meant for an earlier user are no longer routed here.
     */
    private void handleXGAccountBind(String userId) {
        XGPushManager.delAllAccount(mActivity);
        XGPushManager.bindAccount(mActivity, userId);
    }

    /**
     * dismissAllowingStateLoss does not throw when the activity state has already been saved;
     * clearing the field lets showLoginDialog build a new dialog next time.
     */
    private void hiddenDialog(){
        if(loginDialog!=null) {
            LogHelper.d(LgInSiInFragment.class.getSimpleName()+"隐藏对话框");
            loginDialog.dismissAllowingStateLoss();
            loginDialog = null;
        }
    }
    /**
     * Every branch waits DELAY_TIME on a timer and then hides the dialog on the main thread; a
     * type other than the three LOGIN_ values does nothing.
     */
    private void delayHiddenDialog(int type){
        switch (type){
            case LOGIN_NO_CALL_LISTENER:
                addSubscribe(Observable.timer(DELAY_TIME, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> hiddenDialog()));
                break;
            case LOGIN_SUNCESS:
                // The questionnaire request is sent at once, in parallel with the 700 ms timer, so
                // its reply may arrive before or after the host gets OPT_PARAM_NEXT.
                getPsqiData();
                addSubscribe(Observable.timer(DELAY_TIME, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                hiddenDialog();
                                // mListener is not checked here; this branch is reached from
                                // handleLoginSuccess only after that method has checked the
                                // listener.
                                mListener.onFragmentInteraction(OPT_PARAM_NEXT, null, null);
                            }
                        }));
                break;
            case LOGIN_FAIL:
                addSubscribe(Observable.timer(DELAY_TIME, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(aLong -> {
                            hiddenDialog();
                            // The error dialog needs string resources and an attached fragment, so
                            // it is skipped when the fragment was removed during the delay.
                            if(isAdded())
                                showDialogFragment(getString(R.string.lgin_siin_error_siin_failure), getString(R.string.lgin_siin_error_siin_pos_act));
                        }));
                break;
        }

    }

    /**
     *  服务器拉取问卷信息
     */
    private void getPsqiData(){
        // Only asks when a local row exists for the saved user id, which handleLoginSuccess has
        // just inserted or updated.
        Map<String,Object> map = UsrUtils.query("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
        if(map!=null){
            JSONObject jsonObject=new JSONObject();
            try {
                jsonObject.put("token",PrfUtils.get(PrfUtils.KEY_USER_TOKEN));
                jsonObject.put("userId", PrfUtils.get(PrfUtils.KEY_USER_ID));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The reply arrives in onResult under GET_PSQI_TAG_RESULT and goes to
            // handleSyncQuestionnaire.
            UrlUtils.doReq(this, GET_PSQI_TAG_RESULT, LOGIN_NO_CALL_LISTENER, 1, "account/getPSQIinfo", jsonObject.toString());
        }
    }

    /**
     * 处理从服务器获取到的问卷信息
     * @param object 接口返回的结果
     */
    private void handleSyncQuestionnaire(Object object){
        // Records in "psqi_data_exist" whether the server holds any questionnaire answers. The
        // flag is left unchanged when the code is not 1 or the reply has no "data" key. When
        // "data" is not an array, the exception is caught and the flag is also left unchanged.
        if(object!=null){
            try {
                JSONObject jsonObject = new JSONObject((String)object);
                int code = jsonObject.getInt("code");
                switch (code) {
                    case 1:
                        if(jsonObject.has("data")){
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty array, for example "data": [], stores false, so any earlier
                            // true is overwritten.
                            if(jsonArray!=null&&jsonArray.length()>0){
                                PrfUtils.setBoolean("psqi_data_exist",true);
                            }else {
                                PrfUtils.setBoolean("psqi_data_exist",false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void configDataSource(JSONObject dataObject) throws JSONException {
        int sleepSource = dataObject.getInt("sleepSource");
        // Values other than 0, 1 and 2 keep this default; for example a sleepSource of 2 selects
        // the pillow source and 7 selects PARA_DATA_SRCS_PSQI.
        String dataSource = PrfUtils.PARA_DATA_SRCS_PSQI;
        switch (sleepSource) {
            case 0: {
                dataSource = PrfUtils.PARA_DATA_SRCS_MIWB;
                break;
            }
            case 1:
                dataSource = PrfUtils.PARA_DATA_SRCS_MCOB;
                break;
            case 2:
                dataSource = PrfUtils.PARA_DATA_SRCS_PILLOW;
                break;
            default:
                break;
        }
        PrfUtils.set(PrfUtils.KEY_MONI_DATA_SRCS, dataSource);
    }

    /**
     * A weight of 0 stores a fallback for gender code "0" or "1" in preferences only; any other
     * gender code stores nothing, so the earlier value stays. A non-zero weight goes to both
     * preferences and the local user row. configUserHeight follows the same rules for height.
     */
    private void configUserWeight(JSONObject dataObject) throws JSONException {
        // When the weight is 0, getString("gender") throws if the key is missing, and the
        // JSONException aborts the rest of handleLoginSuccess.
        if (dataObject.getInt("weight") == 0) {
            if ("0".equals(dataObject.getString("gender")))
                PrfUtils.set(PrfUtils.KEY_MCOB_USER_WEIGHT, "57");
            else if ("1".equals(dataObject.getString("gender")))
                PrfUtils.set(PrfUtils.KEY_MCOB_USER_WEIGHT, "66");
        } else {
            PrfUtils.set(PrfUtils.KEY_MCOB_USER_WEIGHT, String.valueOf(dataObject.getInt("weight")));
            //保存到数据库
            updateMcoLocalSQL(String.valueOf(dataObject.getInt("weight")), true);
        }
    }

    private void configUserHeight(JSONObject dataObject) throws JSONException {
        if (dataObject.getInt("height") == 0) {
            if ("0".equals(dataObject.getString("gender")))
                PrfUtils.set(PrfUtils.KEY_MCOB_USER_HEIGHT, "155");
            else if ("1".equals(dataObject.getString("gender")))
                PrfUtils.set(PrfUtils.KEY_MCOB_USER_HEIGHT, "167");
        } else {
            PrfUtils.set(PrfUtils.KEY_MCOB_USER_HEIGHT, String.valueOf(dataObject.getInt("height")));
            //保存到数据库
            updateMcoLocalSQL(String.valueOf(dataObject.getInt("height")), false);
        }
    }

    /**
     * Stores the band's address, clears its saved name and starts a connection to that address. It
     * then applies the server-side band preferences when "pref" is present and not empty. A
     * missing "macAddr" or a malformed "pref" throws out of handleLoginSuccess.
     */
    private void configMcoBand(JSONObject dataObject) throws JSONException {
        LogHelper.d("deviceMco~~~ has device");
        final JSONObject deviceMco = dataObject.getJSONObject("deviceMco");
        PrfUtils.set(PrfUtils.KEY_MCOB_ADDR, (String) deviceMco.get("macAddr"));
        PrfUtils.set(PrfUtils.KEY_MCOB_NAME, "");

        // The connection uses the address just written to preferences, so the set above must come
        // first.
        McoBandUtil.conn("", PrfUtils.get(PrfUtils.KEY_MCOB_ADDR), 30000);
        if (deviceMco.has("pref")) {
            final String strPref = deviceMco.getString("pref");
            if (!TextUtils.isEmpty(strPref)) {
                final McoBandPrefEntity myPref = JsonUtil.getMcoGson().fromJson(strPref, McoBandPrefEntity.class);
                setMcoBandPref(myPref);
            }
        }
    }

    /**
     * Marks the pillow for the longer user-info delay, stores its address and prepares the
     * presenter. It then pulls the user's band history, allows repeated searching and starts a
     * scan for the pillow's address.
     */
    private void configPillow(JSONObject dataObject) throws JSONException {
        hasDevicePillow = true;
        final JSONObject devicePillow = dataObject.getJSONObject("devicePillow");
        PrfUtils.set(PrfUtils.KEY_PILLOW_ADDR, devicePillow.getString("macAddr"));
        // createView is skipped when the fragment has no context, but the three calls after it
        // still run.
        if(getContext()!=null)
            SleepBandBluetoothPresenter.getInstance().createView(getContext());
        SleepBandBluetoothPresenter.getInstance().pullUserBandHistoryData();
        SleepBandBluetoothPresenter.getInstance().setSearchAgain(true);
        BluetoothDeviceManager.getInstance().startScan(devicePillow.getString("macAddr"));
    }


    /**
     * Type 100 is stored as DALTARIA and 200 as DALTARIA-2. Any other type leaves type_glass unchanged
     * but is still sent to the scan as 200.
     */
    private void configGlass(JSONObject dataObject) throws JSONException {
        // A missing "deviceDaltaria" or "macAddr" throws and aborts the rest of
        // handleLoginSuccess; a "type" whose value is not an Integer fails the cast below.
        LogHelper.d("deviceDaltaria~~~ has device");
        final JSONObject deviceGlas = dataObject.getJSONObject("deviceDaltaria");
        PrfUtils.set(PrfUtils.KEY_GLASS_ADDR, (String) deviceGlas.get("macAddr"));
        final int glassType = (int) deviceGlas.get("type");
        if (glassType == 100) {
            PrfUtils.set("type_glass", "DALTARIA");
        } else if (glassType == 200) {
            PrfUtils.set("type_glass", "DALTARIA-2");
        }
        LogHelper.d("onResult: 登陆界面从网上拉取的眼镜mac地址");
        LogHelper.d(String.format("devicePegasi~~~%s", PrfUtils.get(PrfUtils.KEY_GLASS_ADDR)));
        // Both service requests need a stored address and an attached activity; an address stored
        // as an empty string skips them.
        if (!TextUtils.isEmpty(PrfUtils.get(PrfUtils.KEY_GLASS_ADDR)) && mActivity != null) {
            //启动扫描
            try {
                // The scan request goes out before the connect request; any exception from
                // startService is logged and the login goes on.
                mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_SCAN_BGN)//扫描请求
                        .putExtra("type_glass", glassType == 100 ? 100 : 200)
                        .putExtra(BleService.EXTRA_SCAN_TOUT, 30000)//扫描时长
                );
                //启动连接
                mActivity.startService(new Intent(mActivity, BleService.class).setAction(BleService.ACTION_CONN_DEV)//连接请求
                        .putExtra(BleService.EXTRA_DEVS_ADDR, PrfUtils.get(PrfUtils.KEY_GLASS_ADDR))//连接地址
                        .putExtra(BleService.EXTRA_AUTO_CONN, true)//自动连接
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The encryption key and access token are cast to String, so a missing key or a non-string
     * value throws out of handleLoginSuccess.
     */
    private void setWristToken(JSONObject dataObject) throws JSONException {
        LogHelper.d("bandToken~~~ has key");
        final JSONObject bandToken = dataObject.getJSONObject("bandToken");
        PrfUtils.set(PrfUtils.KEY_WRIST_MKEY, (String) bandToken.get("encryptKey"));
        PrfUtils.set(PrfUtils.KEY_WRIST_TOKE, (String) bandToken.get("accessToken"));
        LogHelper.d("bandToken~~~ encryptKey saved");
        LogHelper.d("bandToken~~~ accessToken saved");
    }

    /**
     * 登陆
     */
    private void login() {
        // Reset errors.
        final EditText usrEditText = mRoot.findViewById(R.id.lgin_siin_et_phone);
        // Errors from a previous attempt are cleared before the fields are checked again.
        final EditText pwdEditText = mRoot.findViewById(R.id.lgin_siin_et_pass);
        usrEditText.setError(null);
        pwdEditText.setError(null);

        // cancel records a failed check and focusView the field to focus; when cancel is true the
        // login request is not sent.
        boolean cancel   = false;
        View    focusView = null;

        // Check for a pass, if the user entered one.
        if (TextUtils.isEmpty(pwdEditText.getText().toString()) && isAdded()) {
            // The password is checked before the account, so when both are empty only one message
            // is shown and the password field gets focus.
            showDialogFragment(getString(R.string.lgin_siin_error_field_required), getString(R.string.lgin_siin_error_siin_pos_act));
            focusView = pwdEditText;
            cancel = true;
        }
        // Check for a valid usr phone
        else if (TextUtils.isEmpty(usrEditText.getText().toString()) && !cancel && isAdded()) {
            showDialogFragment(getString(R.string.lgin_siin_error_field_required), getString(R.string.lgin_siin_error_siin_pos_act));
            focusView = usrEditText;
            cancel    = true;
        }
        // Holds one entry, "phone" or "email" depending on the language, which UsrUtils.getRegLoc
        // checks below.
        final Map<String, Object> map = new HashMap<String, Object>(1);
        if (!cancel) {
            Locale currentLocale =CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
            LogHelper.d(String.format("System Locale:%s", currentLocale.getCountry()));
            // For zh-CN the input must give getRegLoc a result of 0; for any other language it
            // must give 1. For example, an email address entered while the app is in Chinese fails
            // the check and shows the invalid-account message.
            if(Locale.CHINA.getLanguage().equals(currentLocale.getLanguage()) && Locale.CHINA.getCountry().equals(currentLocale.getCountry())){
                //中国用手机号
                map.put("phone", usrEditText.getText().toString());
                if(0 != UsrUtils.getRegLoc(map, -1) && isAdded()) {
                    showDialogFragment(getString(R.string.lgin_veco_error_veco_failure_inva), getString(R.string.lgin_siin_error_siin_pos_act));
                    focusView = usrEditText;
                    cancel = true;
                }
            }else{
                //其他国家用邮箱
                map.put("email", usrEditText.getText().toString());
                if(1 != UsrUtils.getRegLoc(map, -1) && isAdded()) {
                    showDialogFragment(getString(R.string.lgin_veco_error_veco_failure_inva), getString(R.string.lgin_siin_error_siin_pos_act));
                    focusView = usrEditText;
                    cancel = true;
                }
            }
        }
        // A failed check focuses the field named above. When the checks pass but checkNetwork
        // fails, nothing is shown and no request is sent.
        if (cancel) {
            // There was an error; don't attempt login and focus the first form field with an error.
            focusView.requestFocus();
        } else if(AppUtils.checkNetwork(mActivity)){
            //have a login operation, show dialog
            showLoginDialog();
            // Perform the user login attempt asynchronously
            final JSONObject pram = new JSONObject();
            try {
                // The account always goes under the "phone" key, even when the input is an email
                // address.
                pram.put("phone", usrEditText.getText().toString());
                pram.put("password", pwdEditText.getText().toString());
                pram.put("phoneSystem", "android");
                pram.put("language", AppUtils.getMyAppLanguage());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The third argument comes from getRegLoc, falling back to LOGIN_NO_CALL_LISTENER, and
            // the reply returns to onResult under OPT_PARAM_SIIN.
            UrlUtils.doReq(this, OPT_PARAM_SIIN, UsrUtils.getRegLoc(map, LOGIN_NO_CALL_LISTENER), 1, "account/login", pram.toString());
        }
    }


    /**
     * 保存手环的配置
     * @param mcoBandPrefEntity 服务器返回的手环配置
     */
    private void setMcoBandPref(final McoBandPrefEntity mcoBandPrefEntity) {
        //同步到mcoband singlnton Presenter
        McoBandPresenter.getInstance().setMcoBandPrefEntity(mcoBandPrefEntity);
        // The preferences entity is first handed to the McoBandPresenter singleton and then
        // mirrored field by field into preferences. Screen and heart values are stored as strings,
        // the int flags go through CommonUtil.switchIntToBoolean, and the notification switches
        // are stored as booleans.
        PrfUtils.set(PrfUtils.KEY_MCOB_OFF_SCREEN_TIME, String.valueOf(mcoBandPrefEntity.getLightTime()));
        PrfUtils.set(PrfUtils.KEY_MCOB_HOUR_FORMAT, String.valueOf(
                CommonUtil.switchIntToBoolean(mcoBandPrefEntity.getIs24hour())));
        PrfUtils.set(PrfUtils.KEY_MCOB_LIFT_SCREEN, String.valueOf(
                CommonUtil.switchIntToBoolean(mcoBandPrefEntity.getHandlight())));
        PrfUtils.set(PrfUtils.KEY_MCOB_VERTICAL_SCREEN, String.valueOf(
                CommonUtil.switchIntToBoolean(mcoBandPrefEntity.getIsLandscape())));
        PrfUtils.set(PrfUtils.KEY_MCOB_MAX_HEART, String.valueOf(mcoBandPrefEntity.getMaxHeart()));
        PrfUtils.setBoolean(PrfUtils.KEY_MCOB_CALL_NOTIFICATION, CommonUtil.switchIntToBoolean(
                mcoBandPrefEntity.getCallReminder()));
        PrfUtils.setBoolean(PrfUtils.KEY_MCOB_SMS_NOTIFICATION, CommonUtil.switchIntToBoolean(
                mcoBandPrefEntity.getSmsReminder()));
        PrfUtils.setBoolean(PrfUtils.KEY_MCOB_QQ_NOTIFICATION, CommonUtil.switchIntToBoolean(
                mcoBandPrefEntity.getQqReminder()));
        PrfUtils.setBoolean(PrfUtils.KEY_MCOB_WECHAT_NOTIFICATION, CommonUtil.switchIntToBoolean(
                mcoBandPrefEntity.getWexinReminder()));
        PrfUtils.setBoolean(PrfUtils.KEY_MCOB_APP_NOTIFICATION, CommonUtil.switchIntToBoolean(
                mcoBandPrefEntity.getAppNotificationReminder()));
        // The three alarm names are always written, but the enable, time, week and type of each
        // alarm are only written when its model is not null, so a missing model keeps that alarm's
        // earlier values.
        PrfUtils.setInt("sedentary_reminder", mcoBandPrefEntity.getSedentaryReminder());
        PrfUtils.set("alarm_one_name", mcoBandPrefEntity.getAlarmName1());
        PrfUtils.set("alarm_two_name", mcoBandPrefEntity.getAlarmName2());
        PrfUtils.set("alarm_three_name", mcoBandPrefEntity.getAlarmName3());
        if (mcoBandPrefEntity.getAlarmModel1() != null) {
            PrfUtils.setBoolean("alarm_one_enable", CommonUtil.switchIntToBoolean(mcoBandPrefEntity.getAlarmModel1().getEnable()));
            PrfUtils.set("alarm_one_time", mcoBandPrefEntity.getAlarmModel1().getTime());
            PrfUtils.setInt("alarm_one_week", mcoBandPrefEntity.getAlarmModel1().getWeek());
            PrfUtils.setInt("alarm_one_type", mcoBandPrefEntity.getAlarmModel1().getNum());
        }
        if (mcoBandPrefEntity.getAlarmModel2() != null) {
            PrfUtils.setBoolean("alarm_two_enable", CommonUtil.switchIntToBoolean(mcoBandPrefEntity.getAlarmModel2().getEnable()));
            PrfUtils.set("alarm_two_time", mcoBandPrefEntity.getAlarmModel2().getTime());
            PrfUtils.setInt("alarm_two_week", mcoBandPrefEntity.getAlarmModel2().getWeek());
            PrfUtils.setInt("alarm_two_type", mcoBandPrefEntity.getAlarmModel2().getNum());
        }
        if (mcoBandPrefEntity.getAlarmModel3() != null) {
            PrfUtils.setBoolean("alarm_three_enable", CommonUtil.switchIntToBoolean(mcoBandPrefEntity.getAlarmModel3().getEnable()));
            PrfUtils.set("alarm_three_time", mcoBandPrefEntity.getAlarmModel3().getTime());
            PrfUtils.setInt("alarm_three_week", mcoBandPrefEntity.getAlarmModel3().getWeek());
            PrfUtils.setInt("alarm_three_type", mcoBandPrefEntity.getAlarmModel3().getNum());
        }
    }

    /**
     * 账号登陆出现异常
     */
    private void loginErrorHandle(){
        // Posts the cleanup to the main thread because the dialog removal and the message are
        // fragment transactions.
        addSubscribe(Observable.just(1).observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    // The dialog is looked up by its tag rather than through loginDialog, so it
                    // can be removed even when the field does not point to the dialog on screen.
                    if (getFragmentManager() != null) {
                        final Fragment dialog = getFragmentManager().findFragmentByTag("login_progress_dialog");
                        if (dialog != null) {
                            getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
                        }
                        // Clearing the field makes the next showLoginDialog create a new dialog
                        // instead of swapping a removed one.
                        loginDialog = null;
                    }
                    // The server-error message needs string resources, so it is skipped when the
                    // fragment is no longer added.
                    if(isAdded())
                        showDialogFragment(getString(R.string.server_exception), getString(R.string.frgt_rset_acti_pstv));
                }));
    }

}
