package com.peltano.DALTARIA.common;

import android.net.Uri;
import android.os.Environment;

import com.peltano.DALTARIA.MyApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 拍照、裁剪的输出文件 (in the app's Pictures folder)
 */
public class CameraPhotoUtil {

    /**
     * @return a Uri for a new camera photo that the camera app may write (a content Uri on 7.0+)
     */
    public static Uri getOutputMediaFileUri() {
        return FileProviderUtils.getUriForFile(MyApp.getInstance(), newFile("IMG_"));
    }

    /**
     * @return a file Uri for the crop output; FileUtil.getPath reads its path back
     */
    public static Uri getOutputMediaFileUri24() {
        return Uri.fromFile(newFile("CROP_"));
    }

    private static File newFile(String prefix) {
        MyApp app = MyApp.getInstance();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(app.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        if (!dir.exists() && !dir.mkdirs()) {
            LogHelper.e("cannot create " + dir.getAbsolutePath());
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
        return new File(dir, prefix + stamp + ".jpg");
    }
}
