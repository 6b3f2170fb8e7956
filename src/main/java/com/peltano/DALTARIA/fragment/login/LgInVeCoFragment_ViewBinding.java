/*
 * Finds the code-request button of the verification-code fragment in the given view by id and
 * type, throwing IllegalStateException if it is missing or not a Button. unbind clears it again.
 * The target is nulled first, so a second unbind call throws instead of running twice.
 */
package com.peltano.DALTARIA.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class LgInVeCoFragment_ViewBinding implements Unbinder {
    private LgInVeCoFragment target;

    @UiThread
    public LgInVeCoFragment_ViewBinding(LgInVeCoFragment target, View source) {
        this.target = target;

        target.mAbtainCodeBtn = Utils.findRequiredViewAsType(source, R.id.lgin_veco_bt_code, "field 'mAbtainCodeBtn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LgInVeCoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAbtainCodeBtn = null;
    }
}
