/*
 * Turns percentage inputs into a bar's x position and width. Each setter reads the stored
 * app-language setting and scales the percent by a Chinese or non-Chinese base width, doubled with
 * extra padding in landscape. The results live only in fields read by the getters.
 */
package com.peltano.DALTARIA.entity.common;

import android.support.annotation.FloatRange;

import com.peltano.DALTARIA.common.CommonUtil;
import com.peltano.DALTARIA.common.PrfUtils;

import java.util.Locale;

public class BarView {

    private float xPosition;
    private float width;
    private boolean isLandScape;
    /**
     * Base widths per language branch. The landscape formulas add different padding to them for
     * position and for width.
     */
    private int cnFormWidth = 276;
    private int enFormWidth = 247;

    /**
     * Reads isLandScape at call time, so setLandScape must come first. Changing orientation later
     * does not recompute a stored position.
     */
    public void setXPositionPercent(@FloatRange(from = 0.0, to = 1.0) float xPercent) {
        Locale languageType = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        // Both language and country must equal Locale.CHINA (zh_CN). Any other locale, zh_TW
        // included, takes the non-Chinese branch.
        if (Locale.CHINA.getLanguage().equals(languageType.getLanguage()) && Locale.CHINA.getCountry().equals(languageType.getCountry())) {
            if (isLandScape) {
                // Example: xPercent 0.5 in landscape gives 0.5 * (276 + 22) * 2 = 298, against 138
                // in portrait.
                setxPosition(xPercent * (cnFormWidth + 22)* 2);
            } else {
                setxPosition(xPercent * cnFormWidth);
            }
        } else {
            if (isLandScape) {
                // Example: 0.5 gives 0.5 * (247 + 30) * 2 = 277.
                setxPosition(xPercent * (enFormWidth + 30) * 2);
            } else {
                setxPosition(xPercent * enFormWidth);
            }
        }
    }

    public void setBarWidthPercent(@FloatRange(from = 0.0, to = 1.0) float barWidthPercent) {
        Locale languageType = CommonUtil.getAppLanguage(PrfUtils.getInt("app_language_setting_type"));
        if (Locale.CHINA.getLanguage().equals(languageType.getLanguage()) && Locale.CHINA.getCountry().equals(languageType.getCountry())) {
            if (isLandScape) {
                // Width uses a padding of 40 rather than 22, so a full-width landscape bar is (276
                // + 40) * 2 = 632.
                setWidth(barWidthPercent * (cnFormWidth + 40)  * 2);
            } else {
                setWidth(barWidthPercent * cnFormWidth);
            }
        } else {
            if (isLandScape) {
                // A full-width bar here is (247 + 20) * 2 = 534.
                setWidth(barWidthPercent * (enFormWidth + 20) * 2);
            } else {
                setWidth(barWidthPercent * enFormWidth);
            }
        }
    }

    public boolean isLandScape() {
        return isLandScape;
    }

    public void setLandScape(boolean landScape) {
        isLandScape = landScape;
    }

    public float getxPosition() {
        return xPosition;
    }

    private void setxPosition(float xPosition) {
        this.xPosition = xPosition;
    }

    public float getWidth() {
        return width;
    }

    private void setWidth(float width) {
        this.width = width;
    }
}
