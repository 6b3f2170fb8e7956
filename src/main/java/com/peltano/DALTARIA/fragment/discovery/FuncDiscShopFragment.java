/*
 * Reuses the news tile's WebView screen with its own layout, title and page, supplied by
 * overriding the parent's three hooks. Loading, the progress dialog and back handling are all
 * inherited.
 */
package com.peltano.DALTARIA.fragment.discovery;

import android.os.Bundle;

import com.peltano.DALTARIA.R;

/**
 * Discovery "store" tile: the vendor's shop page, shown as the news tile shows its page.
 */
public class FuncDiscShopFragment extends FuncDiscNewsFragment {
    public static final String URI_DISC_SHOP = "https://assets.vendor.example/app/disc/shop.html";

    /**
     * Stores param1 and param2 in the arguments under those same keys.
     */
    public static FuncDiscShopFragment newInstance(String param1, String param2) {
        FuncDiscShopFragment fragment = new FuncDiscShopFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int layout() {
        return R.layout.fragment_func_disc_shop;
    }

    @Override
    protected int title() {
        return R.string.func_disc_text_shop;
    }

    @Override
    protected String page() {
        return URI_DISC_SHOP;
    }
}
