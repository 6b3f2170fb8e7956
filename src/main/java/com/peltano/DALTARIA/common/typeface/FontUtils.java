/*
 * Loads typefaces from app assets and applies them to TextViews by two separate paths. In the
 * first, a family name is read from android:fontFamily or passed in, matched against each
 * registered AbstractFontFamilySet, and loaded from the matching asset. That Typeface is cached
 * per TypefaceInfo behind a weak reference, so it can be collected and reloaded later. In the
 * second, setFont loads one fixed asset once and holds it strongly. All state lives on the single
 * static instance, and names resolve only after sets are added with addFontFamilySet.
 */
package com.peltano.DALTARIA.common.typeface;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;

/**
 * @see AppAbstractFontFamilySet
 */
public final class FontUtils {
    private static final FontUtils INSTANCE = new FontUtils();
    private static final String FONT_URL="fonts/qhytsdakx.ttf";
    /**
     * Filled on the first setFont call and returned unchanged afterwards.
     */
    private Typeface typeface;
    private final HashMap<TypefaceInfo, WeakReference<Typeface>> cachedTypeface = new HashMap<>();
    private final HashSet<AbstractFontFamilySet> abstractFontFamilySets = new HashSet<>();

    public static FontUtils getInstance() {
        return INSTANCE;
    }

    public static void addFontFamilySet(AbstractFontFamilySet abstractFontFamilySet) {
        getInstance().abstractFontFamilySets.add(abstractFontFamilySet);
    }

    private Typeface getTypeFace(Context context, TypefaceInfo information) {
        if (information != null) {
            WeakReference<Typeface> weakReference = null;
            // A cleared weak reference falls through to a reload, and the reload overwrites the
            // stale map entry.
            if (cachedTypeface.containsKey(information))
                weakReference = cachedTypeface.get(information);
            Typeface typeface;
            if (weakReference != null && weakReference.get() != null) {
                typeface = weakReference.get();
                return typeface;
            } else {
                try {
                    // A missing or unreadable asset throws; the exception is printed and null is
                    // returned, so the view keeps its current typeface.
                    typeface = Typeface.createFromAsset(context.getAssets(), information.getFontPath());
                    if (typeface != null)
                        cachedTypeface.put(information, new WeakReference<>(typeface));
                    return typeface;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private Typeface getTypeface(Context context, String fontFamilyName) {
        if (!TextUtils.isEmpty(fontFamilyName)) {
            // HashSet order is unspecified, so if two sets use the same name, which one wins is
            // not fixed.
            for (AbstractFontFamilySet p : abstractFontFamilySets) {
                TypefaceInfo typefaceInfo = p.get(fontFamilyName);
                if (typefaceInfo != null) {
                    return getTypeFace(context, typefaceInfo);
                }
            }
        }
        return null;
    }

    public void applyFont(TextView textView, TypefaceInfo typefaceInfo) {
        Typeface typeface = getTypeFace(textView.getContext(), typefaceInfo);
        if (typeface != null)
            textView.setTypeface(typeface);
    }

    private void applyFont(final TextView textView, final String fontFamilyName) {
        Typeface typeface = getTypeface(textView.getContext(), fontFamilyName);
        if (typeface != null)
            textView.setTypeface(typeface);
    }

    /**
     * A missing fontFamily attribute yields null. getTypeface rejects null, so the view stays
     * unchanged.
     */
    void applyFont(final TextView textView, final Context context, final AttributeSet attributeSet) {
        TypedArray ta = context.obtainStyledAttributes(attributeSet,
            new int[]{android.R.attr.fontFamily}
            /**
             * <attr name="fontFamily" />
             */
        );
        applyFont(textView, ta.getString(0));
        // Returns the TypedArray to the framework's pool; it must not be read after this call.
        ta.recycle();
    }

    public abstract static class AbstractFontFamilySet {

        AbstractFontFamilySet() {
        }

        public abstract TypefaceInfo[] getTypefaceInfoSet();

        public TypefaceInfo get(String fontFamilyName) {
            for (TypefaceInfo p : getTypefaceInfoSet()) {
                // Exact, case-sensitive comparison; the caller has already filtered out empty
                // names.
                if (p.getFontName().equals(fontFamilyName))
                    return p;
            }
            return null;
        }

        /**
         * Uses identity equality, so the HashSet in FontUtils keeps each instance once and adding
         * the same singleton again has no effect.
         */
        @Override
        public int hashCode() {
            return super.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }
    }

    interface TypefaceInfo {
        String getFontName();

        String getFontPath();
    }
    /**
     * Bypasses the registered sets and the weak cache. The first call loads FONT_URL with the
     * given context, and later calls return the same object whatever context they pass.
     */
    public Typeface setFont(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(),
                FONT_URL);
        }
        return typeface;
    }
}
