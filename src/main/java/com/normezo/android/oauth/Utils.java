/*
 * Static helpers for working with other apps. They launch the target app's authorization screen,
 * check whether a package is installed or new enough, and read a package's signing certificate
 * into a SingInfo along with a hash of the signature. They also read this app's version name and
 * drain a stream into bytes. Lookup failures become false or null rather than exceptions, except
 * that inputStreamToByte rethrows its IOException unchecked.
 */
package com.normezo.android.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.normezo.android.oauth.entity.SingInfo;
import com.normezo.android.oauth.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class Utils {


    //build scheme uri and start target app
    public static void gotoScheme(Activity activity, String targetApp, int requestCode, final String jsonString) {
        Logger.debug("targetApp " + targetApp + " url:" + jsonString);
        // The action is built from the target package name, so each target app needs a matching
        // intent filter; the string becomes the intent's data URI.
        Intent intent = new Intent(targetApp + ".normezo.intent.action.OAUTH", Uri.parse(jsonString));
        // If the target activity is already in the task, activities above it are cleared and,
        // being single top, it receives the intent rather than a new instance being created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The result comes back to the calling activity's onActivityResult with this request code.
        activity.startActivityForResult(intent, requestCode);
    }

    //check browser whether compat with requested version
    public static boolean checkBrowser(Context context, String browser, int compatVersion) {
        if (null == browser || "".equals(browser)) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        int nVersion = 0;
        try {
            PackageInfo info = pm.getPackageInfo(browser, 0);
            nVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // Example: an installed versionCode of 120 against compatVersion 100 returns true; a
        // missing package returns false before any comparison.
        return nVersion >= compatVersion;
    }

    public static SingInfo getSingInfo(Context context, String packageName) {
        String signHash;
        SingInfo singInfo = null;
        try {
            // GET_SIGNATURES fills the signatures array, and only the first entry is used.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature signature = info.signatures[0];
            // "SHA" selects SHA-1; the Base64 form of the digest becomes keyHash.
            MessageDigest md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            signHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
            singInfo = parseSignature(signature.toByteArray());
            // trim removes the line break that Base64.DEFAULT appends. If parseSignature returned
            // null, this line throws, and the catch-all below turns that into a null result.
            singInfo.keyHash = signHash.trim();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) { //catch any exception
            e.printStackTrace();
        }
        // Null when the package, the algorithm or the certificate could not be read.
        return singInfo;
    }

    public static SingInfo parseSignature(byte[] signature) {
        SingInfo singInfo = null;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            // The signature bytes are the encoded certificate, which CertificateFactory parses.
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature));
            String signNumber = cert.getSerialNumber().toString();
            // Fields are stored as the certificate objects' toString forms, not in encoded form.
            String pubKey = cert.getPublicKey().toString();
            singInfo = new SingInfo();
            singInfo.signName = cert.getSigAlgName();
            singInfo.pubKey = pubKey;
            singInfo.signNumber = signNumber;
            singInfo.subjectDN = cert.getSubjectDN().toString();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        // Null if the bytes are not a valid X.509 certificate.
        return singInfo;
    }

    /**
     * get app version string (example: 1.0.0)
     * @param context context
     * @return version string
     */
    public static String getVersionName(Context context) {
        String ver = null;
        try {
            ver = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        // Null when the package lookup fails for any reason.
        return ver;
    }

    /**
     * Returns false for an empty name or an unknown package. Packages that were uninstalled with
     * their data kept also count as not installed.
     */
    public static boolean checkAppInstalled(Context ctx, String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            PackageManager pkgMan = ctx.getPackageManager();

            try {
                ApplicationInfo app = pkgMan.getApplicationInfo(pkg, 0);
                return (null != app);
            } catch (PackageManager.NameNotFoundException ne) {
                return false;
            }
        } else {
            return false;
        }
    }
    
    public static byte[] inputStreamToByte(InputStream is) {
        try {
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            int ch;
            // Reads one byte per call until end of stream; the stream is not closed here, so the
            // caller still owns it.
            while (( ch = is.read()) != -1) {
                bytestream.write(ch);
            }
            byte imgdata[] = bytestream.toByteArray();
            bytestream.close();
            return imgdata;
        } catch (IOException e) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler, while the
            // original IOException propagates undeclared.
            throw sneakyThrow(e);
        }

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check happens and the thrown object keeps its
        // real checked type.
        throw (T) thrown;
    }
}
