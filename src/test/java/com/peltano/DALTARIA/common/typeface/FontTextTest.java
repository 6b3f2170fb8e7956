/*
 * Checks that a FontText built under the app theme uses the very Typeface object FontUtils returns
 * for that context, and that this is a loaded font, not the platform default.
 */
package com.peltano.DALTARIA.common.typeface;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;
import android.view.ContextThemeWrapper;

import com.peltano.DALTARIA.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FontTextTest {

    @Test
    public void fontTextShowsTheAppFontFromAssets() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        FontText text = new FontText(context, Robolectric.buildAttributeSet().build());

        Typeface appFont = FontUtils.getInstance().setFont(context);
        assertNotNull(appFont);
        assertNotEquals(Typeface.DEFAULT, appFont);
        // assertSame passes only if FontUtils hands back one shared Typeface instance rather than
        // loading a new one on each call.
        assertSame(appFont, text.getTypeface());
    }
}
