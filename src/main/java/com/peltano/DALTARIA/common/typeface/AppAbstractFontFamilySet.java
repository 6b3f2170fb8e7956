/*
 * Supplies the app's font family set to FontUtils. It is one shared instance whose entries come
 * from a private enum, where each entry pairs a family name such as "qh-thin" with an asset path;
 * FontUtils compares the fontFamily attribute against those names.
 */
package com.peltano.DALTARIA.common.typeface;

public class AppAbstractFontFamilySet extends FontUtils.AbstractFontFamilySet {
    private static final AppAbstractFontFamilySet INSTANCE = new AppAbstractFontFamilySet();

    public static FontUtils.AbstractFontFamilySet getInstance() {
        return INSTANCE;
    }

    @Override
    public FontUtils.TypefaceInfo[] getTypefaceInfoSet() {
        return FontFamily.values();
    }

    private enum FontFamily implements FontUtils.TypefaceInfo {

        QHY_MED("qh-thin", "fonts/qhytsdakx.ttf"),
        ;

        private String fontName;
        private String fontPath;

        FontFamily(String fontName, String fontPath) {
            this.fontName = fontName;
            this.fontPath = fontPath;
        }

        @Override
        public String getFontName() {
            return fontName;
        }

        @Override
        public String getFontPath() {
            return this.fontPath;
        }
    }
}
