// Stand-in for Umeng share (com.umeng.socialize) ShareAction: plain stand-in with no platform apps. open() shows a
// share board listing the display platforms; picking one completes the share (listener: start, result).
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();
    private Object media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        CharSequence[] names = new CharSequence[platforms.length];
        for (int i = 0; i < platforms.length; i++) names[i] = platforms[i].label;
        // Picking a platform only reports onStart then onResult, and the media set through
        // withMedia is never sent anywhere, unlike Umeng, which shares the media through the
        // chosen platform's app.
        AlertDialog.Builder board = new AlertDialog.Builder(activity).setItems(names, (dialog, which) -> {
            if (listener != null) {
                listener.onStart(platforms[which]);
                listener.onResult(platforms[which]);
            }
        });
        if (config == null || config.titleVisible) board.setTitle("Share");
        if (config == null || config.cancelButtonVisible) {
            board.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                if (listener != null) listener.onCancel(null);
            });
        }
        board.show();
    }
}
