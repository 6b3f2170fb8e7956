/*
 * Shows a remote manual page in a WebView and adds a lang query parameter chosen from the app's
 * saved language setting. A progress dialog opens on attach and closes once loading passes half.
 * The WebView is created in code inside the bound container, follows the fragment's pause and
 * resume, and is destroyed in onDestroyView. The back key walks the page history first.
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

public class SettManualFragment extends BaseFragment {
    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.setting_manual_group)
    LinearLayout mWebViewGroup;
    private WebView mWebView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        showProgressDialog(null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sett_manu, container, false);
        setUnBinder(ButterKnife.bind(this, view));

        initToolbar();
        // Built from the MyApp instance rather than the inflater's context and added to
        // mWebViewGroup by hand, which is why onDestroyView removes it.
        mWebView = new WebView(MyApp.getInstance());
        mWebViewGroup.addView(mWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The dialog closes at 50 percent progress, not on page finish;
                // dismissAllowingStateLoss avoids failing when the fragment state is already
                // saved.
                if (newProgress >= 50) {
                    mProgressDialogFragment.dismissAllowingStateLoss();
                }
            }
        });
        Locale language = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        String agreUrl = "https://assets.vendor.example/app/manual.html";
        // Only the zh_CN locale gets the bare URL, and zh_TW ends in lang=en. Japanese and French
        // are tested on language alone, and the branches exclude each other, so their order does
        // not change the result.
        if (Locale.CHINA.getLanguage().equals(language.getLanguage())
                && Locale.CHINA.getCountry().equals(language.getCountry())) {
            mWebView.loadUrl(agreUrl);
        } else if (Locale.JAPANESE.getLanguage().equals(language.getLanguage())) {
            agreUrl += "?lang=ja";
            mWebView.loadUrl(agreUrl);
        } else if (Locale.FRENCH.getLanguage().equals(language.getLanguage())) {
            agreUrl += "?lang=fr";
            mWebView.loadUrl(agreUrl);
        } else if (language.getLanguage().contains("ru")) {
            agreUrl += "?lang=ru";
            mWebView.loadUrl(agreUrl);
        } else {
            agreUrl += "?lang=en";
            mWebView.loadUrl(agreUrl);
        }
        return view;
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
        // Clearing both clients first keeps progress callbacks from touching
        // mProgressDialogFragment during teardown. Setting the field to null after destroy and
        // removal makes a second call skip the block.
        if (mWebView != null) {
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebViewGroup.removeView(mWebView);
            mWebView = null;
        }
        super.onDestroyView();
    }

    /**
     * Puts both strings into the arguments bundle under the keys "param1" and "param2".
     */
    public static SettManualFragment newInstance(String param1, String param2) {
        SettManualFragment fragment = new SettManualFragment();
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
    protected void updateEvent(String code, BaseResponse baseResponse, Object... objects) {

    }

    /**
     * true means the WebView went back one page; false means it has no history and the caller
     * should handle the press.
     */
    @Override
    public boolean onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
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

    private void initToolbar() {
        mTitleTv.setText(R.string.sett_manu_text_manu);
    }
}
