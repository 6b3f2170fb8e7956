package com.peltano.DALTARIA.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 7.0 以上用 FileProvider 分享文件. The provider's authority is "<package>.fileprovider" (declared in
 * the manifest with res/xml/core_file_paths.xml).
 */
public class FileProviderUtils {

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            } catch (IllegalArgumentException e) {
                // No provider declared for this authority, or the file is outside its paths.
                LogHelper.e("FileProvider: " + e.getMessage());
            }
        }
        return Uri.fromFile(file);
    }

    /**
     * Sets data and type and, for a content Uri, grants the receiving app read (and write) access.
     */
    public static void setIntentDataAndType(Intent intent, String type, Uri uri, boolean writeAble) {
        intent.setDataAndType(uri, type);
        if ("content".equals(uri.getScheme())) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (writeAble) {
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
    }
}
