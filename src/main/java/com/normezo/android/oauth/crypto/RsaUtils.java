package com.normezo.android.oauth.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts the random password with the provider's RSA public key.
 */
public class RsaUtils {

    /**
     * publicKeyPem is the Base64 body of a "PUBLIC KEY" (X.509 SubjectPublicKeyInfo) PEM; line
     * breaks left in it are skipped. RSA with PKCS#1 v1.5 padding.
     */
    public static byte[] encrypt(byte[] data, String publicKeyPem) throws Exception {
        byte[] der = Base64.decode(publicKeyPem.replaceAll("\\s", ""), Base64.DEFAULT);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * Standard Base64 on one line (the caller URL-encodes it).
     */
    public static String encodeBase64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
