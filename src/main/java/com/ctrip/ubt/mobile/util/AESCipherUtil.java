package com.ctrip.ubt.mobile.util;

import android.util.Base64;

import com.ctrip.ubt.mobile.common.DispatcherContext;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of UBT packages. The key is the Base64 "UBT_AES_KEY" of the UBT config; where
 * none is configured one is made and kept there. The IV leads the result.
 */
public class AESCipherUtil {
    private static final String KEY_NAME = "UBT_AES_KEY";

    public static byte[] encrypt(byte[] data) throws Exception {
        byte[] iv = new byte[16];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(data);
        byte[] result = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, result, 0, iv.length);
        System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
        return result;
    }

    private static synchronized byte[] key() {
        String stored = DispatcherContext.getInstance().getConfigString(KEY_NAME, "");
        if (stored.length() > 0) {
            return Base64.decode(stored, Base64.NO_WRAP);
        }
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        DispatcherContext.getInstance().updateConfig(KEY_NAME, Base64.encodeToString(key, Base64.NO_WRAP));
        return key;
    }
}
