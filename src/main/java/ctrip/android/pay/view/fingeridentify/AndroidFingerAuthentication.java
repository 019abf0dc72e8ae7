/*
 * Sets up fingerprint authentication tied to a keystore key. The constructor runs
 * initFingerprintVariable once. That method gets the system fingerprint service, creates an AES
 * key that requires user authentication, prepares an AES/CBC/PKCS7 cipher for encryption with that
 * key, and wraps the cipher in the CryptoObject later passed to authenticate. Its boolean result
 * is cached and read back through isCouldFingerAuth. startFingerListening and stopFingerListening
 * share one CancellationSignal, so a scan started by the first is ended by the second.
 */
package ctrip.android.pay.view.fingeridentify;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import ctrip.foundation.util.LogUtil;

import java.security.KeyStore;
import java.security.KeyStoreException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

public class AndroidFingerAuthentication {
    private FingerprintManager fingerprintManager;
    /**
     * Result of initialization: false when any keystore, generator or cipher step threw, true only
     * once the CryptoObject was built.
     */
    private boolean isCouldFingerAuth;
    private CancellationSignal cancellationSignal;
    private FingerprintManager.CryptoObject cryptoObject;
    private KeyStore keyStore;
    private static final String FINGER_KEY = "finger_key";
    private KeyGenerator keyGenerator;
    private Cipher cipher;

    public AndroidFingerAuthentication(Context context) {
        isCouldFingerAuth = initFingerprintVariable(context);
    }

    public boolean initFingerprintVariable(Context context) {
        fingerprintManager = context.getSystemService(FingerprintManager.class);

        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        }catch (KeyStoreException e) {
            LogUtil.e("KeyStore getInstance failed.");
            return false;
        }
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        }catch (Exception e) {
            LogUtil.e("KeyGenerator getInstance failed.");
            return false;
        }

        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        }catch (Exception e) {
            LogUtil.e("Cipher getInstance failed.");
            return false;
        }

        try {
            // The platform keystore must be loaded before keys can be generated or looked up; null
            // means no load parameters.
            keyStore.load(null);
            // A key is generated under the same alias on every initialization. Because user
            // authentication is required, using the key needs a fingerprint match, which is why
            // the cipher travels inside the CryptoObject.
            keyGenerator.init(new KeyGenParameterSpec.Builder(FINGER_KEY,
                    KeyProperties.PURPOSE_ENCRYPT |  KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        }catch (Exception e) {
            LogUtil.e("keyGenerator init failed.");
            return false;
        }

        SecretKey key;
        try {
            // Reads back the key just generated; this keystore takes no password, hence null.
            key = (SecretKey)keyStore.getKey(FINGER_KEY, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
        }catch (Exception e) {
            LogUtil.e("cipher init failed.");
            return false;
        }

        cryptoObject = new FingerprintManager.CryptoObject(cipher);
        return true;
    }

    public void startFingerListening(FingerprintManager.AuthenticationCallback callback){
        if(isFingerPrintEnabled()){
            // A fresh signal is made for each scan and kept so stopFingerListening can cancel it;
            // a null handler delivers callbacks on the main looper.
            cancellationSignal = new CancellationSignal();
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, callback, null);
        }
    }

    public void stopFingerListening(){
        if(cancellationSignal!=null){
            cancellationSignal.cancel();
            // Cleared so a second stop call does nothing.
            cancellationSignal = null;
        }
    }

    public boolean isFingerPrintEnabled() {
        // Checks only for sensor hardware, not for enrolled prints or whether the key setup
        // succeeded.
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    public boolean isFingerPrintRegister() {
        return fingerprintManager.hasEnrolledFingerprints();
    }

    public boolean isCouldFingerAuth() {
        return isCouldFingerAuth;
    }
}
