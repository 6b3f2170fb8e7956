/*
 * Wraps a PopupWindow whose content, size, outside-touch behaviour and dismiss listener are
 * collected by PopupWindowBuilder. create hands the builder to the private constructor, which
 * applies these settings once.
 */
package com.peltano.DALTARIA.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow 的简单封装, built with PopupWindowBuilder and shown below an anchor view.
 */
public class CustomPopWindow {

    private final PopupWindow popupWindow;

    private CustomPopWindow(PopupWindowBuilder builder) {
        popupWindow = new PopupWindow(builder.contentView, builder.width, builder.height);
        // Outside touches dismiss only when enabled; a background is what lets them reach it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(builder.outsideTouchDismiss);
        // The same switch sets focus. When on, the window takes input focus and outside touches
        // close it; when off, those touches go to whatever lies behind it.
        popupWindow.setFocusable(builder.outsideTouchDismiss);
        if (builder.onDismissListener != null) {
            popupWindow.setOnDismissListener(builder.onDismissListener);
        }
    }

    /**
     * Shows the window below the anchor, moved by the given offsets in pixels.
     */
    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        // Returns this so the call can chain onto create().
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public void dissmiss() {
        // Checked first, so calling this on a closed window does nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View contentView;
        /**
         * Both sizes default to WRAP_CONTENT, measured from the content view.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        /**
         * Outside touches close the window unless the builder turns this off.
         */
        private boolean outsideTouchDismiss = true;
        private PopupWindow.OnDismissListener onDismissListener;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View view) {
            this.contentView = view;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean enable) {
            this.outsideTouchDismiss = enable;
            return this;
        }

        /**
         * Width and height in pixels, or a ViewGroup.LayoutParams size constant.
         */
        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public CustomPopWindow create() {
            // Without a view the window gets an empty View, so the constructor never receives null
            // content.
            if (contentView == null) {
                contentView = new View(context);
            }
            return new CustomPopWindow(this);
        }
    }
}
