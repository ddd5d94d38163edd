package com.lorsanor.mazideo.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.lorsanor.mazideo.application.MainApplication;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES with a fixed key and no IV, so the same text always encrypts to the same value:
 * ModelManager finds a stored category by encrypting its name again. A null text stays null.
 */
public class AesCrypto {

    /**
     * The key is 16 bytes, so AES-128. Changing it leaves every stored value undecryptable.
     */
    private static final SecretKeySpec KEY = new SecretKeySpec("mazideo-store-k1".getBytes(), "AES");

    public static String encrypt(String text) throws Exception {
        if (text == null) {
            return null;
        }
        // NO_WRAP keeps the output on one line. Stored values are found by matching this string,
        // so the encoding must stay the same.
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
    }

    public static String decrypt(String text) throws Exception {
        if (text == null) {
            return null;
        }
        // Text that is not Base64, or does not decode to a multiple of 16 bytes, throws.
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
    }

    private static Cipher cipher(int mode) throws Exception {
        // PKCS5 pads to whole 16-byte blocks. A 5-byte text becomes 16 bytes and 24 Base64
        // characters, and a 16-byte text becomes 32 bytes.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // A new Cipher on each call, since Cipher instances are not thread-safe.
        cipher.init(mode, KEY);
        return cipher;
    }

    /**
     * Hex SHA-256 of the app's signing certificates; a package with none (as under Robolectric)
     * gives the digest of nothing.
     */
    public static String signatureHash() {
        Context context = MainApplication.getContext();
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            if (signatures != null) {
                for (Signature signature : signatures) {
                    digest.update(signature.toByteArray());
                }
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two lowercase hex digits per byte give a 64-character result.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any lookup or digest failure is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
