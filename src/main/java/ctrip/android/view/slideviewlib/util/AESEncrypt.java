package ctrip.android.view.slideviewlib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import ctrip.foundation.util.LogUtil;

/**
 * AES/CBC of the captcha texts: the key of keySize bits is derived from the pass phrase and salt
 * with PBKDF2 (iterationCount rounds); the IV is the iv text's bytes, cut or filled with zeros to one
 * block. Cipher texts are Base64; a text that can't be handled gives "".
 */
public class AESEncrypt {

    private final SecretKeySpec key;
    private final IvParameterSpec iv;

    public AESEncrypt(int keySize, int iterationCount, String salt, String iv, String passPhrase) {
        SecretKeySpec derived = null;
        try {
            PBEKeySpec spec = new PBEKeySpec(passPhrase.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), iterationCount, keySize);
            byte[] keyBytes = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            derived = new SecretKeySpec(keyBytes, "AES");
        } catch (Exception e) {
            LogUtil.e("AESEncrypt", "key", e);
        }
        this.key = derived;
        this.iv = new IvParameterSpec(Arrays.copyOf(iv.getBytes(StandardCharsets.UTF_8), 16));
    }

    public String encrypt(String plaintext) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);
            return Base64.encodeToString(cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            LogUtil.e("AESEncrypt", "encrypt", e);
            return "";
        }
    }

    public String decrypt(String ciphertext) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            return new String(cipher.doFinal(Base64.decode(ciphertext, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtil.e("AESEncrypt", "decrypt", e);
            return "";
        }
    }
}
