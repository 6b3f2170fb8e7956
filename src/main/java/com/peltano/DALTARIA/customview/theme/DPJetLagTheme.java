/*
 * Supplies the date picker's color scheme by overriding DPTheme's color hooks with fixed packed
 * ARGB ints. Nothing is computed or stored, so each call returns the same constant.
 */
package com.peltano.DALTARIA.customview.theme;

import android.graphics.Color;

import cn.aigestudio.datepicker.bizs.themes.DPTheme;

public class DPJetLagTheme extends DPTheme {

    @Override
    public int colorBG() {
        return Color.WHITE;
    }

    @Override
    public int colorBGCircle() {
        // Android color ints put alpha in the leading byte, so this one is a partly transparent
        // black drawn behind the day circle.
        return 0x44000000;
    }

    @Override
    public int colorTitleBG() {
        return 0xFF0080B6;
    }

    @Override
    public int colorTitle() {
        return 0xEEFFFFFF;
    }

    @Override
    public int colorToday() {
        return 0xFF0090B6;
    }

    @Override
    public int colorG() {
        return 0xEE333333;
    }


    @Override
    public int colorF() {
        return 0xEEC08AA4;
    }

    @Override
    public int colorWeekend() {
        return 0xEEF78082;
    }

    @Override
    public int colorHoliday() {
        return 0x80FED6D6;
    }
}
