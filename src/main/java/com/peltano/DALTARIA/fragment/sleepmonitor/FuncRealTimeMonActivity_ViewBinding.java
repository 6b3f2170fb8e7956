/*
 * Links the real-time activity's view fields to the views in its layout and the back button's
 * clicks to its onClick, then reverses all of it in unbind. The one-argument constructor uses the
 * window's decor view as the root to search. Each required lookup throws if the id is missing or
 * has the wrong type, and the message names the field.
 */
package com.peltano.DALTARIA.fragment.sleepmonitor;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;
import com.peltano.DALTARIA.common.typeface.FontText;
import com.peltano.DALTARIA.customview.EcgView;

public class FuncRealTimeMonActivity_ViewBinding implements Unbinder {

    /**
     * Nulled in unbind; a null value marks the bindings as already cleared.
     */
    private FuncRealTimeMonActivity target;
    /**
     * Kept because back_ib is both a field and a click source, so unbind must detach its listener.
     */
    private View backView;

    @UiThread
    public FuncRealTimeMonActivity_ViewBinding(FuncRealTimeMonActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FuncRealTimeMonActivity_ViewBinding(FuncRealTimeMonActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_group, "field 'toolbar'", RelativeLayout.class);
        // The description covers both the field and the method, so a lookup failure names each
        // place that depends on back_ib.
        View view = Utils.findRequiredView(source, R.id.back_ib, "field 'backBtn' and method 'onClick'");
        target.backBtn = Utils.castView(view, R.id.back_ib, "field 'backBtn'", ImageButton.class);
        backView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before forwarding to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.mConnectStatusTv = Utils.findRequiredViewAsType(source, R.id.connect_status_tv, "field 'mConnectStatusTv'", TextView.class);
        target.mFromBedStatusTv = Utils.findRequiredViewAsType(source, R.id.from_bed_status_tv, "field 'mFromBedStatusTv'", TextView.class);
        target.mEcgView = Utils.findRequiredViewAsType(source, R.id.real_time_ecg_view, "field 'mEcgView'", EcgView.class);
        target.mRealBedTimeFt = Utils.findRequiredViewAsType(source, R.id.real_bed_time_ft, "field 'mRealBedTimeFt'", FontText.class);
        target.mHeartRateFrequencyFt = Utils.findRequiredViewAsType(source, R.id.heart_rate_frequency_ft, "field 'mHeartRateFrequencyFt'", FontText.class);
        target.mBloodOxygenPercentFt = Utils.findRequiredViewAsType(source, R.id.respiratory_rate_percent_ft, "field 'mBloodOxygenPercentFt'", FontText.class);
        target.mSpiritStatusFt = Utils.findRequiredViewAsType(source, R.id.spirit_status_ft, "field 'mSpiritStatusFt'", FontText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FuncRealTimeMonActivity target = this.target;
        // A second unbind throws, because target is nulled just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.backBtn = null;
        target.titleTv = null;
        target.mConnectStatusTv = null;
        target.mFromBedStatusTv = null;
        target.mEcgView = null;
        target.mRealBedTimeFt = null;
        target.mHeartRateFrequencyFt = null;
        target.mBloodOxygenPercentFt = null;
        target.mSpiritStatusFt = null;

        // Removing the listener stops the button from holding a reference to the activity through
        // this binding.
        backView.setOnClickListener(null);
        backView = null;
    }
}
