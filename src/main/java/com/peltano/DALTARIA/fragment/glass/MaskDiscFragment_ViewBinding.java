/*
 * Assigns MaskDiscFragment's ic_glass_not_connected_iv ImageView from the inflated view and clears
 * it again in unbind. A layout without that view throws at bind time. A second unbind throws
 * IllegalStateException, because the first call already set target to null.
 */
package com.peltano.DALTARIA.fragment.glass;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class MaskDiscFragment_ViewBinding implements Unbinder {
    private MaskDiscFragment target;

    @UiThread
    public MaskDiscFragment_ViewBinding(MaskDiscFragment target, View source) {
        this.target = target;
        target.mGlassNotConnectedIv = Utils.findRequiredViewAsType(source, R.id.ic_glass_not_connected_iv, "field 'mGlassNotConnectedIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MaskDiscFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mGlassNotConnectedIv = null;
        }
    }
}
