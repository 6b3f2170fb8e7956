package com.normezo.android.oauth.crypto;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the token info the provider returns encrypted with the random password.
 */
public class AesDecryptor {

    /**
     * encrypted is the Base64 text of a 16-byte IV followed by AES/CBC/PKCS5Padding ciphertext;
     * the key is the password's UTF-8 bytes (32 characters: AES-256). A '+' that came through the
     * URI query as a space is put back.
     */
    public static byte[] decrypt(byte[] encrypted, String password) throws Exception {
        String text = new String(encrypted, StandardCharsets.US_ASCII).trim().replace(' ', '+');
        byte[] raw = Base64.decode(text, Base64.DEFAULT);
        if (raw.length <= 16) {
            throw new IllegalArgumentException("encrypted data too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(password.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(raw, 0, 16)));
        return cipher.doFinal(raw, 16, raw.length - 16);
    }
}
