/*
 * Callbacks for CommonDialogFragment's two buttons, each given the clicked view and the tag from
 * getInstance, or null.
 */
package com.peltano.DALTARIA.common.dialog;

import android.support.annotation.Nullable;
import android.view.View;

public interface CommonDialogListener {

    void onClickOkBtn(View v, @Nullable String tag);

    void onClickNegativeBtn(View v, @Nullable String tag);
}
