/*
 * Shows a remote web page in a WebView and adds a lang query parameter chosen from the app's saved
 * language setting. A progress dialog opens on attach and closes once the page reports half its
 * load progress. The WebView is built in code and added to the bound container. It receives the
 * fragment's pause and resume calls and is torn down in onDestroyView. Back presses step through
 * the page history before they leave the screen.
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

public class SettAgreeFragment extends BaseFragment {
    @BindView(R.id.back_ib)
    ImageButton mBackIb;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.setting_agree_group)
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
        View view = inflater.inflate(R.layout.fragment_sett_agre, container, false);
        setUnBinder(ButterKnife.bind(this, view));

        initToolbar();
        // Built from the MyApp instance rather than the inflater's context and added to
        // mWebViewGroup in code, so onDestroyView has to remove it again.
        mWebView = new WebView(MyApp.getInstance());
        mWebViewGroup.addView(mWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 50 the dialog closes before loading ends; dismissAllowingStateLoss keeps the
                // call from failing when the fragment state is already saved.
                if (newProgress >= 50) {
                    mProgressDialogFragment.dismissAllowingStateLoss();
                }
            }
        });
        Locale language = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        String agreUrl = "https://assets.vendor.example/app/right.html";
        // Only zh with country CN loads the bare URL, so zh_TW falls through to lang=en. French
        // and Japanese match on language alone, so fr_CA gives lang=fr.
        if (Locale.CHINA.getLanguage().equals(language.getLanguage())
                && Locale.CHINA.getCountry().equals(language.getCountry())) {
            mWebView.loadUrl(agreUrl);
        } else if (Locale.FRENCH.getLanguage().equals(language.getLanguage())) {
            agreUrl += "?lang=fr";
            mWebView.loadUrl(agreUrl);
        } else if (Locale.JAPANESE.getLanguage().equals(language.getLanguage())) {
            agreUrl += "?lang=ja";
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

    /**
     * Both clients are detached first so that progress callbacks stop reaching
     * mProgressDialogFragment during teardown. The view is then cleared, destroyed, removed from
     * the group and set to null, so a repeat call skips this block.
     */
    @Override
    public void onDestroyView() {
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

    /**
     * Stores both strings in the arguments bundle under the keys "param1" and "param2".
     */
    public static SettAgreeFragment newInstance(String param1, String param2) {
        SettAgreeFragment fragment = new SettAgreeFragment();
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
     * Returns true when the press was used to go back one page, and false when the WebView has no
     * history, so the caller handles it.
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
        mTitleTv.setText(R.string.sett_agre_text_agre);
    }
}
