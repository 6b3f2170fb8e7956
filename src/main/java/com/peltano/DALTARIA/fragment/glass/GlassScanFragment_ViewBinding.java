/*
 * Assigns GlassScanFragment's glass_scan_background FrameLayout from the inflated view and clears
 * it again in unbind. A layout without that view throws at bind time. Calling unbind twice throws
 * IllegalStateException, because the first call already set target to null.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class GlassScanFragment_ViewBinding implements Unbinder {

    private GlassScanFragment target;

    @UiThread
    public GlassScanFragment_ViewBinding(GlassScanFragment target, View source) {
        this.target = target;
        target.mGlassScanBackground = Utils.findRequiredViewAsType(source, R.id.glass_scan_background, "field 'mGlassScanBackground'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GlassScanFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mGlassScanBackground = null;
        }
    }
}
