/*
 * Hosts a web page inside a fragment, with a toolbar that has a back button, a title and an
 * optional share button. The string in mParam1 is parsed as JSON and drives the toolbar title, the
 * share button's visibility and data, and the URL to load, which gets the stored user id appended.
 * A progress dialog is shown when the fragment attaches and dismissed once loading passes half
 * way. The WebView is created in code, added to a container, kept in step with the fragment's
 * resume and pause, and torn down when the view is destroyed. Back presses first walk the page's
 * own history.
 */
package com.peltano.DALTARIA.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAdviceFragment extends BaseFragment {
    private static final String TAG = "MainAdviceFragment";

    /**
     * Action key passed to the listener when the toolbar back button is tapped, so the host can
     * close this screen.
     */
    public static final String OPT_PARAM_BACK = TAG + ".OPT_PARAM_BACK";

    /**
     * Built in onCreateView and set to null in onDestroyView, so it exists only while the fragment
     * has a view; onResume, onPause and onBackPressed rely on that.
     */
    private WebView mWebView;

    @BindView(R.id.main_advice_group)
    LinearLayout mWebViewGroup;
    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_ib)
    ImageButton mRightIb;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Shown before the view exists so the user sees progress from the start; the chrome
        // client's progress callback is what dismisses it.
        showProgressDialog(null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main_advs, container, false);
        setUnBinder(ButterKnife.bind(this, root));

        initToolbar();
        //创建添加webView
        mWebView = new WebView(MyApp.getInstance());
        // The WebView is not part of the inflated layout; it is added to this container here and
        // removed in onDestroyView.
        mWebViewGroup.addView(mWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode fits the page to the screen width instead of
        // showing it at device scale.
        settings.setUseWideViewPort(true); // 缩放到屏宽
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //覆盖默认浏览器
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // This callback fires many times per load, so the dismiss can run more than once;
                // dismissAllowingStateLoss avoids a state-loss exception if it fires after the
                // fragment's state was saved.
                if (newProgress >= 50) {
                    mProgressDialogFragment.dismissAllowingStateLoss();
                }
            }
        });
        String origUrl = mParam1;

        //加载网页
        try {
            if (origUrl != null) {
                // The parameter must hold "title" and "url"; if either is missing, or the text is
                // not JSON, a JSONException skips the rest, leaving the title unset and no page
                // loaded.
                JSONObject json_orig = new JSONObject(mParam1);
                mTitleTv.setText(json_orig.getString("title"));
                // The share button appears only when "share" is exactly 1; its "shareinfo" object
                // is kept as the button's tag, and share() reads it back from there.
                if (json_orig.has("share") && json_orig.getInt("share") == 1) {
                    mRightIb.setTag(json_orig.getJSONObject("shareinfo"));
                    mRightIb.setVisibility(View.VISIBLE);
                } else {
                    mRightIb.setVisibility(View.GONE);
                }
                // Example: a "url" of page.html and a stored user id of 42 load
                // page.html?userid=42.
                String htmlURL = json_orig.getString("url") + "?userid=" + PrfUtils.get(PrfUtils.KEY_USER_ID);
                mWebView.loadUrl(htmlURL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        // The clients are cleared before destroy so no late callback reaches this fragment; the
        // view is then detached from its container and the field nulled.
        if (mWebView != null) {
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebViewGroup.removeView(mWebView);
            mWebView = null;
        }
        super.onDestroyView();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MainAdviceFragment.
     */
    public static MainAdviceFragment newInstance(String param1, String param2) {
        MainAdviceFragment fragment = new MainAdviceFragment();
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
    protected void updateEvent(String s, BaseResponse baseResponse, Object... objects) {

    }

    @Override
    public boolean onBackPressed() {
        //此处用于响应webView内网页返回功能
        boolean isBackRepose;
        // Returns true when the page had history to go back through, telling the caller the press
        // was used; false lets the host handle back normally.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            isBackRepose = true;
        } else {
            isBackRepose = false;
        }
        return isBackRepose;
    }

    @OnClick({R.id.back_ib, R.id.right_ib})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_ib:
                // The listener may be absent, in which case a back tap does nothing.
                if (mListener != null) {
                    mListener.onFragmentInteraction(OPT_PARAM_BACK, null, null);
                }
                break;
            case R.id.right_ib:
                share(view);
                break;
            default:
                break;
        }
    }

    private void initToolbar() {
        mRightIb.setImageResource(R.mipmap.img_func_moni_shar);
    }

    private void share(View view) {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setTitleVisibility(false);
        config.setCancelButtonVisibility(false);
        // The tag is set only in the share == 1 case, which is also the only case where this
        // button is visible.
        JSONObject json_share = (JSONObject) view.getTag();
        try {
            String url;
            // When the share info has "userid" equal to 1, the stored user id is appended to the
            // link the same way as for the page URL; otherwise the link is shared as given.
            if(json_share.has("userid")&&json_share.getInt("userid")==1){
                url = json_share.getString("link") + "?userid=" + PrfUtils.get(PrfUtils.KEY_USER_ID);
            }else {
                url = json_share.getString("link");
            }
            // "title", "desc", "thumb" and "link" are all required; if any is missing, the
            // JSONException is logged and no share board opens.
            String title = json_share.getString("title");
            String desc = json_share.getString("desc");
            String thumb = json_share.getString("thumb");
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setThumb(new UMImage(getContext(), thumb));
            web.setDescription(desc);
            // Opens the share board with four share targets, using the config above that hides the
            // board's title and cancel button.
            new ShareAction(mActivity).setDisplayList(SHARE_MEDIA.WEIXIN,
                    SHARE_MEDIA.WEIXIN_CIRCLE,
                    SHARE_MEDIA.SINA,
                    SHARE_MEDIA.QQ)
                    .withMedia(web)
                    .open(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

}
