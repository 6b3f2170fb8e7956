/*
 * Assigns MaskChargeFragment's glass_charging_iv ImageView from the inflated view and clears it
 * again in unbind. A layout without that view throws at bind time. A second unbind throws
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

public class MaskChargeFragment_ViewBinding implements Unbinder {
    private MaskChargeFragment target;

    @UiThread
    public MaskChargeFragment_ViewBinding(MaskChargeFragment target, View source) {
        this.target = target;
        target.mGlassChargingIv = Utils.findRequiredViewAsType(source, R.id.glass_charging_iv, "field 'mGlassChargingIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MaskChargeFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mGlassChargingIv = null;
        }
    }
}
