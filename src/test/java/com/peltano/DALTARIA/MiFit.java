package com.peltano.DALTARIA;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.xiaomi.hm.health.AuthorizeActivity;

import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Installs the Mi Fit stand-in (stubs/com/xiaomi/hm/health) into the host as a phone with Mi Fit
 * signed in has it: the package com.xiaomi.hm.health with AuthorizeActivity for the OAuth SDK's
 * action, and the app's own signing certificate in the package manager (made here, as a debug
 * build's key signs the app), which the SDK and Mi Fit hash. Screens.result then runs Mi Fit for
 * the app's request.
 */
public final class MiFit {
    public static final String PACKAGE = "com.xiaomi.hm.health";

    private MiFit() {
    }

    /** Mi Fit installed, signed in as the Mi account given. */
    public static void install(Application app, String account) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature(certificate())};
        PackageInfo mifit = new PackageInfo();
        mifit.packageName = PACKAGE;
        mifit.applicationInfo = new ApplicationInfo();
        mifit.applicationInfo.packageName = PACKAGE;
        pm.installPackage(mifit);
        ComponentName authorize = new ComponentName(PACKAGE, AuthorizeActivity.class.getName());
        pm.addActivityIfNotPresent(authorize);
        IntentFilter filter = new IntentFilter(PACKAGE + ".normezo.intent.action.OAUTH");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("oauth");
        pm.addIntentFilterForActivity(authorize, filter);
        AuthorizeActivity.account = account;
    }

    /** A self-signed X.509 certificate (SHA256withRSA, CN=Android Debug) of a new key. */
    private static byte[] certificate() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        byte[] algorithm = der(0x30, der(0x06, 0x2a, 0x86, 0x48, 0x86, 0xf7, 0x0d, 0x01, 0x01, 0x0b), der(0x05, new byte[0]));
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, 0x55, 0x04, 0x03), der(0x0c, "Android Debug".getBytes("UTF-8")))));
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30, der(0x17, utc.format(new Date(now)).getBytes("US-ASCII")),
                der(0x17, utc.format(new Date(now + 20 * 365 * 86_400_000L)).getBytes("US-ASCII")));
        byte[] tbs = der(0x30, der(0x02, 0x01), algorithm, name, validity, name, key.getPublic().getEncoded());
        java.security.Signature signer = java.security.Signature.getInstance("SHA256withRSA");
        signer.initSign(key.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        return der(0x30, tbs, algorithm, der(0x03, bits));
    }

    private static byte[] der(int tag, int... content) {
        byte[] b = new byte[content.length];
        for (int i = 0; i < content.length; i++) {
            b[i] = (byte) content[i];
        }
        return der(tag, b);
    }

    /** One DER element: the tag, the length (short or long form), the parts one after another. */
    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            body.write(part, 0, part.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        int n = body.size();
        if (n < 0x80) {
            out.write(n);
        } else {
            int bytes = n < 0x100 ? 1 : n < 0x10000 ? 2 : 3;
            out.write(0x80 | bytes);
            for (int i = bytes - 1; i >= 0; i--) {
                out.write(n >> (8 * i));
            }
        }
        out.write(body.toByteArray(), 0, n);
        return out.toByteArray();
    }
}
