/*
 * Assigns MaskBatteryFragment's glass_battery_low_iv ImageView from the inflated view and clears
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

public class MaskBatteryFragment_ViewBinding implements Unbinder {
    private MaskBatteryFragment target;

    @UiThread
    public MaskBatteryFragment_ViewBinding(MaskBatteryFragment target, View source) {
        this.target = target;
        target.mGlassBatteryLowIv = Utils.findRequiredViewAsType(source, R.id.glass_battery_low_iv, "field 'mGlassBatteryLowIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MaskBatteryFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.mGlassBatteryLowIv = null;
        }
    }
}
