/*
 * Hosts a web page inside a fragment whose title, share button and page address come from a JSON
 * string in mParam1. A progress dialog is shown on attach and dismissed once loading reaches half,
 * or when the JSON cannot be read. The WebView is created in code and added to mWebViewGroup. It
 * follows the fragment's resume and pause and is torn down in onDestroyView. The share button
 * carries its shareinfo JSON as a view tag, which share reads to build a web share for the share
 * board, and back presses step through the page history first.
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
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用WebView加载界面
 * 处理标题栏：标题、返回的响应、分享
 */
public class FuncDiscBannerFragment extends BaseFragment {
    @BindView(R.id.back_ib)
    ImageButton mBackBtn;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.right_ib)
    ImageButton mRightBtn;

    @BindView(R.id.func_disc_banner_group)
    LinearLayout mWebViewGroup;

    private WebView mWebView;

    public FuncDiscBannerFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The dialog is shown before the view exists; the WebChromeClient or the JSON error path
        // in onCreateView dismisses it.
        showProgressDialog(null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_func_disc_bann, container, false);
        setUnBinder(ButterKnife.bind(this, view));

        // initToolbar touches mRightBtn, so it must run after ButterKnife.bind.
        initToolbar();
        // The WebView is built from MyApp.getInstance() rather than inflated, then added to the
        // group bound from the layout.
        mWebView = new WebView(MyApp.getInstance());
        mWebViewGroup.addView(mWebView);

        WebSettings websetting = mWebView.getSettings();
        // JavaScript is on for the loaded page; a wide viewport with overview mode fits the page
        // width to the screen; LOAD_DEFAULT keeps the usual cache rules.
        websetting.setJavaScriptEnabled(true);
        websetting.setUseWideViewPort(true);
        websetting.setLoadWithOverviewMode(true);
        websetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        //内部载入网页
        mWebView.setWebViewClient(new WebViewClient());
        //加载进度过半时关闭进度框
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100, and the dismiss call is made on each update from 50
                // up, not only on the first.
                if (newProgress >= 50)
                    mProgressDialogFragment.dismissAllowingStateLoss();
            }
        });

        String title, url;
        try {
            // With no mParam1 nothing is loaded and the title is left unchanged.
            if (mParam1 != null) {
                JSONObject jMsg = new JSONObject(mParam1);
                // getString throws JSONException when title or url is missing, which lands in the
                // catch below.
                title = jMsg.getString("title");
                mTitleTv.setText(title);

                //我们假定share为1的时候，分享，否则隐藏
                if (!jMsg.has("share") || jMsg.getInt("share") != 1) {
                    mRightBtn.setVisibility(View.INVISIBLE);
                } else {
                    // The shareinfo object rides on the button as its tag so share can read it on
                    // click; a missing shareinfo throws before the button is made visible.
                    mRightBtn.setTag(jMsg.getJSONObject("shareinfo"));
                    mRightBtn.setVisibility(View.VISIBLE);
                }

                // The stored user id is appended as a query string, so url "page" with id 42
                // becomes "page?userid=42".
                url = jMsg.getString("url") + "?userid=" + PrfUtils.get(PrfUtils.KEY_USER_ID);
                mWebView.loadUrl(url);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The dialog is closed here because no page will load to close it.
            mProgressDialogFragment.dismissAllowingStateLoss();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the page's processing pauses and resumes together with the fragment.
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onDestroyView() {
        // Detaches the clients so no callback reaches the fragment, clears history and cache, and
        // destroys the view. It then removes the view from the group and drops the reference, all
        // before the base class runs its own view teardown.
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
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FuncDiscBannerFragment.
     */
    public static FuncDiscBannerFragment newInstance(String param1, String param2) {
        FuncDiscBannerFragment fragment = new FuncDiscBannerFragment();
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
    protected void updateEvent(String eventkey, BaseResponse err, Object... datas) {

    }

    @Override
    public boolean onBackPressed() {
        // Back first walks the page history; only with no history left does it return false,
        // leaving the press unconsumed.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @OnClick({R.id.back_ib, R.id.right_ib})
    void onViewsClick(View v) {
        switch (v.getId()) {
            case R.id.back_ib:
                // The title-bar back button goes through the activity's back handling, not
                // straight to the WebView.
                mActivity.onBackPressed();
                break;
            case R.id.right_ib:
                share(v);
                break;
        }
    }

    private void share(View v) {
        //分享的方法
        ShareBoardConfig config = new ShareBoardConfig();
        // The share board is shown without its title and without its cancel button.
        config.setTitleVisibility(false);
        config.setCancelButtonVisibility(false);

        // The tag is the shareinfo set in onCreateView; the button is only visible when that tag
        // was set.
        JSONObject shareinfo = (JSONObject) v.getTag();
        try {
            String url;
            // A userid of 1 appends the user id to link, as done for the page url; otherwise link
            // is used as it stands. A missing link, title, desc or thumb throws, and the board is
            // not opened.
            if (shareinfo.has("userid") && shareinfo.getInt("userid") == 1) {
                url = shareinfo.getString("link") + "?userid=" + PrfUtils.get(PrfUtils.KEY_USER_ID);
            } else {
                url = shareinfo.getString("link");
            }
            String title = shareinfo.getString("title");
            String content = shareinfo.getString("desc");
            String thumb = shareinfo.getString("thumb");

            // The UMWeb carries the link, title, description and a UMImage built from the thumb
            // string.
            UMWeb umWeb = new UMWeb(url);
            umWeb.setTitle(title);
            umWeb.setThumb(new UMImage(getContext(), thumb));
            umWeb.setDescription(content);

            // The four SHARE_MEDIA targets listed are offered on the board.
            new ShareAction(mActivity)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ)
                    .withMedia(umWeb)
                    .open(config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initToolbar() {
        // Only the share icon is set here; whether the button shows is decided later from the
        // JSON.
        mRightBtn.setBackgroundResource(R.mipmap.img_func_moni_shar);
    }
}
