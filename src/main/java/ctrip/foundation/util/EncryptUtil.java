package ctrip.foundation.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import ctrip.foundation.FoundationContextHolder;

/**
 * AES encryption of short texts (such as stored passwords) with a key made once per install and
 * kept in the app's private preferences. Output is Base64 of IV followed by the cipher text.
 */
public class EncryptUtil {

    private static final String TAG = "EncryptUtil";
    private static final String PREF = "foundation_encrypt";
    private static final String KEY = "k";

    private static byte[] key;

    private static synchronized byte[] getKey() {
        if (key != null) {
            return key;
        }
        Context context = FoundationContextHolder.context;
        SharedPreferences sp = context == null ? null : context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        String stored = sp == null ? null : sp.getString(KEY, null);
        if (stored != null) {
            key = Base64.decode(stored, Base64.NO_WRAP);
        } else {
            key = new byte[16];
            new SecureRandom().nextBytes(key);
            if (sp != null) {
                sp.edit().putString(KEY, Base64.encodeToString(key, Base64.NO_WRAP)).apply();
            }
        }
        return key;
    }

    /** "" for null or failure. */
    public static String encrypt(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(getKey(), "AES"), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(plain.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e(TAG, "encrypt", e);
            return "";
        }
    }

    /** "" for empty input or text that does not decrypt. */
    public static String decrypt(String encrypted) {
        if (StringUtil.emptyOrNull(encrypted)) {
            return "";
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.NO_WRAP);
            if (data.length <= 16) {
                return "";
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(getKey(), "AES"), new IvParameterSpec(data, 0, 16));
            byte[] plain = cipher.doFinal(data, 16, data.length - 16);
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, "decrypt", e);
            return "";
        }
    }
}
