/*
 * Connects the four view fields of the sign-up fragment to views in its inflated layout, and
 * clears them again. The constructor looks each one up by id and type. findRequiredViewAsType
 * throws IllegalStateException, naming the field, when a view is missing or of another type.
 * unbind nulls the target before the fields, so a second call throws instead of running twice.
 */
package com.peltano.DALTARIA.fragment.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.peltano.DALTARIA.R;

public class LgInSiUpFragment_ViewBinding implements Unbinder {
    private LgInSiUpFragment target;

    @UiThread
    public LgInSiUpFragment_ViewBinding(LgInSiUpFragment target, View source) {
        this.target = target;

        target.mSignUpBtn = Utils.findRequiredViewAsType(source, R.id.lgin_siup_bt_siup, "field 'mSignUpBtn'", Button.class);
        target.mConfirmPasswordEdit = Utils.findRequiredViewAsType(source, R.id.lgin_siup_et_pwd2, "field 'mConfirmPasswordEdit'", EditText.class);
        target.mAccountEdit = Utils.findRequiredViewAsType(source, R.id.lgin_siup_et_name, "field 'mAccountEdit'", EditText.class);
        target.mPasswordEdit = Utils.findRequiredViewAsType(source, R.id.lgin_siup_et_pwd1, "field 'mPasswordEdit'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LgInSiUpFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSignUpBtn = null;
        target.mConfirmPasswordEdit = null;
        target.mAccountEdit = null;
        target.mPasswordEdit = null;
    }
}
