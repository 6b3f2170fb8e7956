/*
 * Connects the scan page's views to IwownScanFragment's fields and routes clicks on the back
 * button and the rescan button to its onClick. The constructor looks up each view in the inflated
 * layout and throws if one is missing or of the wrong type. unbind clears those fields and click
 * listeners and may run only once.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor.iwown;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class IwownScanFragment_ViewBinding implements Unbinder {
    private IwownScanFragment target;

    private View viewBackIb;

    private View viewAgainScan;

    @UiThread
    public IwownScanFragment_ViewBinding(final IwownScanFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.back_ib, "field 'mBackIb' and method 'onClick'");
        target.mBackIb = Utils.castView(view, R.id.back_ib, "field 'mBackIb'", ImageButton.class);
        // Views that also take a click are kept here so that unbind can remove their listeners.
        viewBackIb = view;
        // DebouncingOnClickListener drops a click that follows too closely on another, so a quick
        // double tap runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mScanRecyclerView = Utils.findRequiredViewAsType(source, R.id.iwown_scan_recycler_view, "field 'mScanRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iwown_again_scan, "field 'mAgainScanBtn' and method 'onClick'");
        target.mAgainScanBtn = Utils.castView(view, R.id.iwown_again_scan, "field 'mAgainScanBtn'", Button.class);
        viewAgainScan = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IwownScanFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackIb = null;
        target.mTitleTv = null;
        target.mScanRecyclerView = null;
        target.mAgainScanBtn = null;

        // Listeners are removed so the views no longer hold the fragment through these callbacks.
        viewBackIb.setOnClickListener(null);
        viewBackIb = null;
        viewAgainScan.setOnClickListener(null);
        viewAgainScan = null;
    }
}
