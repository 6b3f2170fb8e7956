package com.peltano.DALTARIA.common;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件读写: the band sync writes its raw packets to <sdcard>/<dir>/<name> and packs them into
 * downloadData.zip beside it for upload.
 */
public class FileUtil {

    /**
     * Name of the archive that writeFileToSDCard makes when asked to zip.
     */
    private static final String ZIP_NAME = "downloadData.zip";

    /**
     * Deletes a file, or a folder with everything in it. A missing file is ignored.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        if (!file.delete()) {
            LogHelper.e("cannot delete " + file.getAbsolutePath());
        }
    }

    public static String getPath(Context context, Uri uri) {
        return GetImagePath.getPath(context, uri);
    }

    /**
     * Empties the file at this path (creating it and its folder when missing).
     */
    public static void writeFileEmpty(String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            LogHelper.e("cannot create " + dir.getAbsolutePath());
            return;
        }
        try {
            new FileOutputStream(file, false).close();
        } catch (IOException e) {
            LogHelper.e("writeFileEmpty: " + e.getMessage());
        }
    }

    /**
     * Writes each line, followed by a line break, to <external storage>/<dirName>/<fileName>.
     *
     * @param zip    also pack the written file into downloadData.zip in the same folder
     * @param append add to the file instead of replacing it
     */
    public static void writeFileToSDCard(List<String> lines, String dirName, String fileName, boolean zip, boolean append) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            LogHelper.e("cannot create " + dir.getAbsolutePath());
            return;
        }
        File file = new File(dir, fileName);
        try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8))) {
            for (String line : lines) {
                out.write(line);
                out.write('\n');
            }
        } catch (IOException e) {
            LogHelper.e("writeFileToSDCard: " + e.getMessage());
            return;
        }
        if (zip) {
            try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(new File(dir, ZIP_NAME)));
                 InputStream in = new FileInputStream(file)) {
                zos.putNextEntry(new ZipEntry(fileName));
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    zos.write(buf, 0, n);
                }
                zos.closeEntry();
            } catch (IOException e) {
                LogHelper.e("zip: " + e.getMessage());
            }
        }
    }
}
