package com.melrevo.security;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) of stored texts, Base64 encoded. The cipher key is the MD5 of the given
 * key, so a key of any length works. Decryption gives null for empty or undecryptable input.
 */
public class AESUtils {

    private static byte[] run(int mode, byte[] data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(String.valueOf(key).getBytes(StandardCharsets.UTF_8));
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher.doFinal(data);
    }

    public static String encrypt(String plain, String key) {
        if (plain == null) {
            return null;
        }
        try {
            return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, plain.getBytes(StandardCharsets.UTF_8), key), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String cipherText, String key) {
        if (TextUtils.isEmpty(cipherText)) {
            return null;
        }
        try {
            return new String(run(Cipher.DECRYPT_MODE, Base64.decode(cipherText, Base64.DEFAULT), key), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decryptByKey(String data, String key) {
        return decrypt(data, key);
    }
}
