/*
 * Shows one remote page in a WebView that is built in code inside the layout's group view.
 * onAttach opens a progress dialog that the chrome client closes. onCreateView reads the layout(),
 * title() and page() hooks, which the shop and activities tiles override, and loads the page with
 * the user id as a query parameter. onResume and onPause pass through to the WebView, and
 * onDestroyView tears it down before the parent unbinds.
 */
package com.peltano.DALTARIA.fragment.discovery;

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
import com.peltano.DALTARIA.fragment.BaseFragment;

/**
 * Discovery "news" tile: the vendor's news page in a WebView, with the signed-in user's id
 * appended as for the banner pages.
 */
public class FuncDiscNewsFragment extends BaseFragment {
    public static final String URI_DISC_NEWS = "https://assets.vendor.example/app/disc/news.html";

    @BindView(R.id.back_ib)
    ImageButton mBackBtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.func_disc_news_group)
    LinearLayout mWebViewGroup;

    private WebView mWebView;

    public FuncDiscNewsFragment() {
        // Required empty public constructor
    }

    public static FuncDiscNewsFragment newInstance(String param1, String param2) {
        FuncDiscNewsFragment fragment = new FuncDiscNewsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Dismissed by the chrome client once loading reaches 50%.
        showProgressDialog(null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the layout comes from the hook, a subclass can swap the whole layout, but it
        // must still contain back_ib, title_tv and func_disc_news_group, which the binding
        // requires.
        View root = inflater.inflate(layout(), container, false);
        setUnBinder(ButterKnife.bind(this, root));
        mTitleTv.setText(title());

        // Built with the application context and added in code, so onDestroyView can destroy it.
        mWebView = new WebView(MyApp.getInstance());
        mWebViewGroup.addView(mWebView);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A wide viewport together with overview mode lays the page out at its own viewport width
        // and zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A plain WebViewClient keeps link taps inside this WebView instead of opening an external
        // browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // This is called for each progress step, so the first value at or above 50 closes
                // the dialog; for steps 10, 45 and 70, the dialog closes at 70.
                if (newProgress >= 50 && mProgressDialogFragment != null) {
                    mProgressDialogFragment.dismissAllowingStateLoss();
                }
            }
        });
        // For a stored user id of 42 the URL is page() followed by "?userid=42"; a null id is
        // concatenated as the text "null".
        mWebView.loadUrl(page() + "?userid=" + PrfUtils.get(PrfUtils.KEY_USER_ID));
        return root;
    }

    /** The shop and activities tiles show their own page the same way. */
    protected int layout() {
        return R.layout.fragment_func_disc_news;
    }

    protected int title() {
        return R.string.func_disc_text_news;
    }

    protected String page() {
        return URI_DISC_NEWS;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onCreateView having set mWebView, which happens before the fragment resumes.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        // Before super.onDestroyView(), whose unbind clears mWebViewGroup.
        if (mWebView != null) {
            // Clearing both clients first stops callbacks, such as the progress one, from running
            // during teardown.
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebViewGroup.removeView(mWebView);
            // Nulling the field lets onBackPressed and a repeated onDestroyView see that the
            // WebView is gone.
            mWebView = null;
        }
        super.onDestroyView();
    }

    @Override
    protected String[] registerCallbus() {
        return new String[0];
    }

    @Override
    protected void updateEvent(String event, BaseResponse response, Object... args) {

    }

    @Override
    public boolean onBackPressed() {
        // The page's own history first; false hands the press to the host.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @OnClick({R.id.back_ib})
    void onClick(View view) {
        // back_ib is the only id bound to this method, and it goes to the activity's
        // onBackPressed.
        if (view.getId() == R.id.back_ib) {
            mActivity.onBackPressed();
        }
    }
}
