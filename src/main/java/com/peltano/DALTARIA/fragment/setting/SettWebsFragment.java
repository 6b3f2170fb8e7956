/*
 * Shows a language-specific web page in a WebView built in code and added to a container bound by
 * ButterKnife. A progress dialog is requested on attach and dismissed once loading reaches half
 * way, and the page is picked from the stored app language setting. The WebView is resumed and
 * paused with the fragment, and back presses step through its history first. onDestroyView tears
 * the WebView down and clears the reference.
 */
package com.peltano.DALTARIA.fragment.setting;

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
import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.PrfUtils;
import com.peltano.DALTARIA.entity.common.BaseResponse;
import com.peltano.DALTARIA.fragment.BaseFragment;

import java.util.Locale;

public class SettWebsFragment extends BaseFragment {
    /**
     * Page addresses chosen in onCreateView by app language; URI_WEBS_EN is the fallback for any
     * language not matched.
     */
    public static final String URI_WEBS_CN = "https://m.vendor.example";
    public static final String URI_WEBS_EN = "https://m.vendor.example/en";
    public static final String URI_WEB_JA = "https://m.vendor.example/ja";//日本
    public static final String URI_WEB_RU = "https://m.vendor.example/ru";//俄罗斯
    public static final String URI_WEB_FR = "https://m.vendor.example/fr";//法国
    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.setting_webs_group)
    LinearLayout mWebViewGroup;
    private WebView mWebView;

    public SettWebsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SettWebsFragment.
     */
    public static SettWebsFragment newInstance(String param1, String param2) {
        SettWebsFragment fragment = new SettWebsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The dialog is raised as soon as the fragment attaches, before the view exists, and the
        // chrome client in onCreateView later dismisses it.
        showProgressDialog(null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mRoot = inflater.inflate(R.layout.fragment_sett_webs, container, false);
        // Binding fills mTitleTv and mWebViewGroup, so it must precede their use below; the
        // unbinder is handed to the base class.
        setUnBinder(ButterKnife.bind(this, mRoot));
        initToolbar();
        /*webview*/
        mWebView = new WebView(MyApp.getInstance());
        mWebViewGroup.addView(mWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置网页加载时候的一些属性
        mWebView.setWebViewClient(new WebViewClient());
        //设置网页加载过程中的一些属性
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is reported several times per load, and every report at 50 or above
                // calls dismiss again, so the dialog closes at the first of them.
                if (newProgress >= 50) {
                    mProgressDialogFragment.dismissAllowingStateLoss();
                }
            }
        });
        // The language comes from an integer preference, which CommonUtil maps to a Locale.
        Locale appLanguage = CommonUtil.getAppLanguage(PrfUtils.getInt(
                "app_language_setting_type"));
        // Chinese needs both language and country to match Locale.CHINA, so zh_TW fails this test
        // and, matching none of the later ones, loads the English page.
        if ((Locale.CHINA.getLanguage()).equals(appLanguage.getLanguage()) &&
                (Locale.CHINA.getCountry()).equals(appLanguage.getCountry())) {
            mWebView.loadUrl(URI_WEBS_CN);
        } else if ((Locale.JAPANESE.getLanguage()).equals(appLanguage.getLanguage())) {
            mWebView.loadUrl(URI_WEB_JA);
        } else if ((Locale.FRENCH.getLanguage()).equals(appLanguage.getLanguage())) {
            mWebView.loadUrl(URI_WEB_FR);
        } else if (appLanguage.getLanguage().contains("ru")) {
            mWebView.loadUrl(URI_WEB_RU);
        } else {
            mWebView.loadUrl(URI_WEBS_EN);
        }
        return mRoot;
    }

    //在onResume中额外的加mWebView.onResume()，会执行webview中js的functions
    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    //在onPause中额外的加mWebView.onPause()，会暂停webview中js的functions
    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    //在onDestroyView中销毁Webview,防止某些资源不被释放造成内存泄露
    @Override
    public void onDestroyView() {
        // Clients are detached first so no page callbacks reach this fragment during teardown. The
        // view is then destroyed and removed from its container, and the field is nulled so a
        // repeated call skips this block.
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();

            mWebView.destroy();
            mWebViewGroup.removeView(mWebView);
            mWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String action, BaseResponse response, Object... obj) {

    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the WebView stepped back in its history; false leaves the press
        // to the caller.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }


    @OnClick({R.id.back_ib})
    public void onClick(View view) {
        // The toolbar back button goes through the activity's back handling, the same route as a
        // hardware back press.
        switch (view.getId()) {
            case R.id.back_ib:
                mActivity.onBackPressed();
                break;
        }
    }

    private void initToolbar() {
        mTitleTv.setText(R.string.func_mine_text_sett_webs);
    }
}
