/*
 * Checks for, downloads and installs a newer app package, with each step started by its own
 * service intent action and its outcome reported by a local broadcast. The check reads a remote
 * four-line text file and accepts it only when the last line equals the SHA-256 hex of the first
 * three. It then announces the file's version, location and package hash when that version is
 * newer than the installed one. The extras on each broadcast match the extras that the next action
 * reads: the download's content Uri becomes the install request's EXTRA_DIR.
 */
package com.peltano.DALTARIA.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.peltano.DALTARIA.MyApp;
import com.peltano.DALTARIA.common.AppUtils;
import com.peltano.DALTARIA.common.FileProviderUtils;
import com.peltano.DALTARIA.common.GlaUtils;
import com.peltano.DALTARIA.common.LogHelper;
import com.peltano.DALTARIA.network.UrlUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

public class ApuService extends Service {
    private static final String TAG = "ApuService";

    public static final String ACTION_CHK_APP_UPD = "ApuService.ACTION_CHK_GFW_UPD";
    public static final String NOTIFY_CHK_APP_UPD = "ApuService.NOTIFY_CHK_GFW_UPD";

    public static final String ACTION_DWN_APP_UPD = "ApuService.ACTION_DWN_GFW_UPD";
    public static final String NOTIFY_DWN_APP_UPD = "ApuService.NOTIFY_DWN_GFW_UPD";
    public static final String NOTIFY_DWN_APP_PRG = "ApuService.NOTIFY_DWN_APP_PRG";

    public static final String ACTION_INS_APP_UPD = "ApuService.ACTION_INS_GFW_UPD";
    public static final String NOTIFY_INS_APP_UPD = "ApuService.NOTIFY_INS_GFW_UPD";

    /**
     * EXTRA_DIR carries a download location in the check broadcast and the download request, and a
     * content Uri string in the download-done broadcast and the install request.
     */
    public static final String EXTRA_VER = "ApuService.EXTRA_VER";
    public static final String EXTRA_DIR = "ApuService.EXTRA_DIR";
    public static final String EXTRA_SHA = "ApuService.EXTRA_SHA";
    public static final String EXTRA_VAL = "ApuService.EXTRA_VAL";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // A sticky service that is restarted can receive a null intent, which is skipped here.
        if (intent != null) {
            String action = intent.getAction();

            if (!TextUtils.isEmpty(action) && ACTION_CHK_APP_UPD.equals(action))
                chkAppUpd();

            // A download request that lacks either extra is ignored without any broadcast.
            if (!TextUtils.isEmpty(action) && ACTION_DWN_APP_UPD.equals(action)
                    && intent.hasExtra(EXTRA_DIR) && intent.hasExtra(EXTRA_SHA))
                dwnAppUpd(intent.getStringExtra(EXTRA_DIR), intent.getStringExtra(EXTRA_SHA));

            if (!TextUtils.isEmpty(action) && ACTION_INS_APP_UPD.equals(action)
                    && intent.hasExtra(EXTRA_DIR))
                insAppUpd(intent.getStringExtra(EXTRA_DIR));
        }
        return START_STICKY;
    }

    private void chkAppUpd() {
        // No progress listener is passed for the version file; its contents arrive in
        // mOnResultAppUpd.
        UrlUtils.rdFile(mOnResultAppUpd, "https://assets.vendor.example/app/apk/latest.txt", "", null);
    }

    private void dwnAppUpd(String dir, String sha256) {
        UrlUtils.rdFile(mOnResultAppDwn, dir, sha256, mOnProgressAppDwn);
    }

    private void insAppUpd(String file) {
        Uri apkUri = Uri.parse(file);
        // An activity started from a service context needs FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FileProviderUtils.setIntentDataAndType(intent, "application/vnd.android.package-archive", apkUri, true);
        // If no activity can handle the package, the failure is only printed and nothing is
        // broadcast.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private UrlUtils.OnResult mOnResultAppUpd = new UrlUtils.OnResult() {
        @Override
        public void onResult(Object param, Object result) {
            if (result != null) {
                LogHelper.d(String.format("mOnResultAppUpd::onResult --> param:%s, result:%s", Arrays.toString((String[]) param), result.toString()));
                // param is a String array whose first element is the requested URL; results for
                // any other URL are ignored.
                String url = ((String[]) param)[0];
                if (url.equals("https://assets.vendor.example/app/apk/latest.txt")) {
                    String label = (String) result;
                    // Lines: version, download location, package sha, sha256 of the preceding lines
                    String[] rslt = ((String) result).split("[\r\n]");
                    if (rslt.length == 4) {
                        // For "1.2\nurl\nsha\nHASH", removing the hash leaves "1.2\nurl\nsha\n",
                        // and the two trims below strip the LF, then a CR if one remains, to give
                        // "1.2\nurl\nsha".
                        label = label.replace(rslt[3], "");
                        if (label.charAt(label.length() - 1) == '\n')
                            label = label.substring(0, label.length() - 1);
                        if (label.charAt(label.length() - 1) == '\r')
                            label = label.substring(0, label.length() - 1);
                        LogHelper.d(String.format("rslUpd: %s", label));

                        String sha256 = null;
                        try {
                            MessageDigest digest = MessageDigest.getInstance("SHA-256");
                            digest.reset();

                            // getBytes uses the platform default charset, so the remote hash must
                            // have been computed over the same encoding.
                            byte[] byteData = digest.digest(label.getBytes());

                            // The width of 64 for 32 digest bytes keeps leading zeros, so the
                            // result matches a lowercase 64-digit hex line.
                            sha256 = String.format(Locale.US, "%0" + (byteData.length * 2) + "x", new BigInteger(1, byteData));
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                        } finally {
                            // If SHA-256 is unavailable, sha256 stays null and is also treated as
                            // a mismatch.
                            if (!rslt[3].equals(sha256)) {
                                Log.d(TAG, "onOta: " + label);
                                Log.d(TAG, "onOta: " + Arrays.toString(rslt));
                                Log.d(TAG, "onOta: " + sha256);
                                Log.d(TAG, "onOta: " + "fw inf corrupted(sha256) ~~~");
                            }
                        }
                        if (!rslt[3].equals(sha256))
                            return;

                        String verionCurr = AppUtils.getAppVersion(ApuService.this);
                        LogHelper.i(String.format(Locale.ENGLISH, "Remoted Apk ver:%s, %d", rslt[0], GlaUtils.verstr2verint(rslt[0])));
                        LogHelper.i(String.format(Locale.ENGLISH, "Current Apk ver:%s, %d", verionCurr, GlaUtils.verstr2verint(verionCurr)));
                        // Equal or older remote versions send nothing, so an up-to-date app gets
                        // no reply at all.
                        if (GlaUtils.verstr2verint(rslt[0]) > GlaUtils.verstr2verint(verionCurr))
                            LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(NOTIFY_CHK_APP_UPD)
                                    .putExtra(EXTRA_VER, rslt[0]).putExtra(EXTRA_DIR, rslt[1]).putExtra(EXTRA_SHA, rslt[2]));
                    } else
                        LogHelper.i("app auto upgrade service has been stop, due to corrupted remote app info");
                }
            }
        }
    };

    private UrlUtils.OnResult mOnResultAppDwn = new UrlUtils.OnResult() {
        @Override
        public void onResult(Object param, Object result) {
            if (result != null) {
                File dirDown = AppUtils.getDirDown(ApuService.this);
                assert dirDown != null;
                File appPkg = new File(dirDown, "updataApp.apk");
                // The Uri is derived before writing, but the broadcast below is sent only if the
                // write succeeds.
                Uri uri = FileProviderUtils.getUriForFile(MyApp.getInstance(), appPkg);

                // ISO-8859-1 maps each char from 0 to 255 to the byte of the same value, so the
                // result string is written back byte for byte.
                try (BufferedWriter out = new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(appPkg), "ISO8859-1"))) {
                    String str = (String) result;
                    out.write(str);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(NOTIFY_DWN_APP_UPD).putExtra(EXTRA_DIR, uri.toString()));
            }
        }
    };

    private UrlUtils.OnProgress mOnProgressAppDwn = new UrlUtils.OnProgress() {
        @Override
        public void onProgress(Object dltl, Object dlnw) {
            // Both values must be Integers or the casts throw; they are sent in order as a
            // two-element int array.
            LocalBroadcastManager.getInstance(MyApp.getInstance()).sendBroadcast(new Intent(NOTIFY_DWN_APP_PRG).putExtra(EXTRA_VAL, new int[]{(Integer) dltl, (Integer) dlnw}));
        }
    };
}
