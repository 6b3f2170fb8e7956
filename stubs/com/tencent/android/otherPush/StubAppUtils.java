// Stand-in for Tencent XG push (com.tencent.android.otherPush) StubAppUtils: the vendor-channel hook called from
// Application.attachBaseContext; there are no vendor channels here, so nothing to attach.
package com.tencent.android.otherPush;

import android.content.Context;

public class StubAppUtils {
    public static void attachBaseContext(Context context) {
    }
}
