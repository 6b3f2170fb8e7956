/*
 * Reuses the news tile's WebView screen and changes only the layout, the title and the page,
 * through three overridden hooks. The parent's onCreateView still appends the user id to the page.
 */
package com.peltano.DALTARIA.fragment.discovery;

import android.os.Bundle;
import android.view.View;

import com.peltano.DALTARIA.R;

/**
 * Discovery "activities" tile: the vendor's activities page, shown as the news tile shows its page.
 */
public class FuncDiscActivityFragment extends FuncDiscNewsFragment {
    public static final String URI_DISC_ACTI = "https://assets.vendor.example/app/disc/activity.html";

    public static FuncDiscActivityFragment newInstance(String param1, String param2) {
        FuncDiscActivityFragment fragment = new FuncDiscActivityFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layout() {
        return R.layout.fragment_func_disc_acti;
    }

    @Override
    protected int title() {
        return R.string.func_disc_text_acti;
    }

    @Override
    protected String page() {
        return URI_DISC_ACTI;
    }

    /**
     * Forwards to the parent's package-private onClick, which reacts only to the back button.
     */
    void onViewsClick(View view) {
        onClick(view);
    }
}
