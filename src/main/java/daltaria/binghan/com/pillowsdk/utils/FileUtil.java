package daltaria.binghan.com.pillowsdk.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 文件读写: the sync writes the pillow's pages to <sdcard>/<dir>/<name> and packs them into
 * downloadData.zip beside it for upload.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    // Name of the archive writeFileToSDCard makes when asked to zip.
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
            Log.e(TAG, "cannot delete " + file.getAbsolutePath());
        }
    }

    /**
     * Replaces the file's content with the given text, creating the file and its folder.
     */
    public static void writeFileEmpty(String path, String content) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir.getAbsolutePath());
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file, false)) {
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "writeFileEmpty: " + e.getMessage());
        }
    }

    /**
     * Writes each line, followed by a line break, to <external storage>/<dirName>/<fileName>.
     *
     * @param zip    also pack the written file into downloadData.zip in the same folder
     * @param append add to the file instead of replacing it
     */
    public static void writeFileToSDCard(ArrayList<String> lines, String dirName, String fileName, boolean zip, boolean append) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir.getAbsolutePath());
            return;
        }
        File file = new File(dir, fileName);
        try (BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8))) {
            for (String line : lines) {
                out.write(line);
                out.write('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "writeFileToSDCard: " + e.getMessage());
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
                Log.e(TAG, "zip: " + e.getMessage());
            }
        }
    }
}
