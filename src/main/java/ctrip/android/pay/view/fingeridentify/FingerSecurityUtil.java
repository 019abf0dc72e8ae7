/*
 * Stores three values as Base64 text, each written with Java serialization into the app's internal
 * files directory: a key string that getEncodedToken later uses for RSA encryption, and two GUIDs.
 * It reads them back and builds an encrypted token from a seed. writeFinegerSecurityInfoToSdcard
 * must run before the getters or getEncodedToken can return anything but empty strings, and each
 * getter decodes what the matching write stored. getEncodedToken combines the stored key, the
 * logged-in user ID and a native scrambling routine, then RSA-encrypts the result and
 * Base64-encodes it. Small helpers also report brand/model, Wi-Fi MAC and IMEI.
 */
package ctrip.android.pay.view.fingeridentify;

import android.Manifest;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;

import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.quickpay.DeviceInfos;
import ctrip.business.login.User;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

public class FingerSecurityUtil {
    private static final String SDCARD_MOUNTED = "mounted";
    /**
     * Base directory for every stored file, with a trailing slash so file names can be appended
     * directly. It is computed once when the class loads, so FoundationContextHolder must already
     * hold a context by then.
     */
    private static final String CTRIP_FOLDER = FoundationContextHolder.getContext().getFilesDir() + "/";
    /**
     * 私有密钥
     */
    private static final String FINEGER_PRIVATE_KEY_LOCATION = ".ylg";
    /**
     * 存储秘钥的qid
     */
    private static final String FINEGER_SECRET_KEY_GUID_LOCATION = ".tsax";
    /**
     * Subdirectory for the secret-key GUID file. The device GUID has its own subdirectory, and the
     * key file sits directly in the base directory.
     */
    private static final String FINEGER_SECRET_KEY_GUID__DIR_LOCATION = ".qkoz";
    /**
     * 存储混淆加密串的qid
     */
    private static final String FINEGER_DEVICE_GUID_LOCATION = ".asdst";
    private static final String FINEGER_DEVICE_GUID_DIR_LOCATION = ".ozjhgh";

    static {
        // An UnsatisfiedLinkError is only printed, so the class still loads. fingerSecurityEncode
        // then throws that error when called, and getEncodedToken turns it into an empty token.
        // Any other Throwable leads to one more load attempt, and if that fails too the error
        // escapes the initializer.
        try {
            System.loadLibrary("wltenc");
        } catch (Throwable e) {
            if (e instanceof UnsatisfiedLinkError) {
                e.printStackTrace();
            } else {
                System.loadLibrary("wltenc");
            }
        }
    }

    /**
     * 将finger信息写到应用私有目录
     *
     * @param privateKey    秘钥
     * @param secretKeyGUID 存储秘钥的qid
     * @param deviceGUID    存储混淆加密串的qid
     * @throws IOException
     */
    public static void writeFinegerSecurityInfoToSdcard(String privateKey, String secretKeyGUID, String deviceGUID) throws IOException {

        // Null or empty inputs stay as the empty string, so the file is still rewritten and the
        // matching getter then returns an empty string.
        String privateKeyBase64 = "";
        String secretKeyGUIDBase64 = "";
        String deviceGUIDBase64 = "";

        if (!StringUtil.emptyOrNull(privateKey)) {
            // The getters decode with the same Base64 flag and the same platform default charset,
            // so values round-trip unchanged.
            privateKeyBase64 = Base64.encodeToString(privateKey.getBytes(), Base64.DEFAULT);
        }

        if (!StringUtil.emptyOrNull(secretKeyGUID)) {
            secretKeyGUIDBase64 = Base64.encodeToString(secretKeyGUID.getBytes(), Base64.DEFAULT);
        }

        if (!StringUtil.emptyOrNull(deviceGUID)) {
            deviceGUIDBase64 = Base64.encodeToString(deviceGUID.getBytes(), Base64.DEFAULT);
        }

        File privateKeyFile = new File(CTRIP_FOLDER + FINEGER_PRIVATE_KEY_LOCATION);
        // An existing file is deleted first. If deletion fails it is only logged, and the write
        // still replaces the contents because FileOutputStream truncates the file.
        if (!privateKeyFile.exists()) {
            writeObjectToSdcard(privateKeyFile, privateKeyBase64);
        } else {
            deleteFileFromSdcard(privateKeyFile);
            writeObjectToSdcard(privateKeyFile, privateKeyBase64);
        }

        // Steps run in a fixed order: key file, secret-key GUID, device GUID. A failure at any
        // step throws after the earlier files have already been replaced.
        File secretKeyGUIDDir = new File(CTRIP_FOLDER + FINEGER_SECRET_KEY_GUID__DIR_LOCATION);
        if (!secretKeyGUIDDir.exists() && !secretKeyGUIDDir.mkdirs()) {
            throw new IOException();
        }

        File secretKeyGUIDFile = new File(secretKeyGUIDDir.getAbsolutePath(), FINEGER_SECRET_KEY_GUID_LOCATION);
        if (!secretKeyGUIDFile.exists()) {
            writeObjectToSdcard(secretKeyGUIDFile, secretKeyGUIDBase64);
            // DeviceInfos receives the raw GUID, not the Base64 text, and only after the file
            // write succeeded, since a throwing write skips this call.
            DeviceInfos.getInstance().updateKeyGUID(secretKeyGUID);
        } else {
            deleteFileFromSdcard(secretKeyGUIDFile);
            writeObjectToSdcard(secretKeyGUIDFile, secretKeyGUIDBase64);
            DeviceInfos.getInstance().updateKeyGUID(secretKeyGUID);
        }

        File deviceGUIDDir = new File(CTRIP_FOLDER + FINEGER_DEVICE_GUID_DIR_LOCATION);
        if (!deviceGUIDDir.exists() && !deviceGUIDDir.mkdirs()) {
            throw new IOException();
        }
        File deviceGUIDFile = new File(deviceGUIDDir.getAbsolutePath(), FINEGER_DEVICE_GUID_LOCATION);
        if (!deviceGUIDFile.exists()) {
            writeObjectToSdcard(deviceGUIDFile, deviceGUIDBase64);
            DeviceInfos.getInstance().updateDeviceGUID(deviceGUID);
        } else {
            deleteFileFromSdcard(deviceGUIDFile);
            writeObjectToSdcard(deviceGUIDFile, deviceGUIDBase64);
            DeviceInfos.getInstance().updateDeviceGUID(deviceGUID);
        }


    }

    /**
     * 读deviceGUID
     */
    public static String getDeviceGUID() throws IOException, ClassNotFoundException {
        // The path must match the one built in the writer. A missing file or an external storage
        // state other than mounted makes the reader return null, which becomes an empty string
        // here.
        String deviceGUIDBase64 = readObjectFromSdcard(CTRIP_FOLDER + FINEGER_DEVICE_GUID_DIR_LOCATION + "/" + FINEGER_DEVICE_GUID_LOCATION);

        return !StringUtil.emptyOrNull(deviceGUIDBase64) ? new String(Base64.decode(deviceGUIDBase64.getBytes(), Base64.DEFAULT)) : "";
    }

    /**
     * 读secretKeyGUID
     */
    public static String getSecretKeyGUID() throws IOException, ClassNotFoundException {
        String secretKeyGUIDBase64 = readObjectFromSdcard(CTRIP_FOLDER + FINEGER_SECRET_KEY_GUID__DIR_LOCATION + "/" + FINEGER_SECRET_KEY_GUID_LOCATION);

        return !StringUtil.emptyOrNull(secretKeyGUIDBase64) ? new String(Base64.decode(secretKeyGUIDBase64.getBytes(), Base64.DEFAULT)) : "";
    }

    /**
     * 读privateKey
     */
    public static String getPrivateKey() throws IOException, ClassNotFoundException {
        String privateKeyGUIDBase64 = readObjectFromSdcard(CTRIP_FOLDER + FINEGER_PRIVATE_KEY_LOCATION);

        return !StringUtil.emptyOrNull(privateKeyGUIDBase64) ? new String(Base64.decode(privateKeyGUIDBase64.getBytes(), Base64.DEFAULT)) : "";
    }


    /**
     * Returns null without reading when external storage is not reported as mounted or the file
     * does not exist. The result is an unchecked cast to whatever type the caller assigns, so
     * callers must expect a String.
     */
    private static <U> U readObjectFromSdcard(String fileName) throws IOException, ClassNotFoundException {
        U data = null;
        ObjectInputStream input = null;
        FileInputStream fis = null;
        try {
            if (Environment.getExternalStorageState().equals(SDCARD_MOUNTED)) {
                File fileDir = new File(fileName);
                if (fileDir.exists()) {
                    fis = new FileInputStream(fileDir);
                    // The subclass rejects every class descriptor other than java.lang.String, and
                    // every proxy class, with InvalidClassException. A file holding any other
                    // serialized object therefore fails instead of being instantiated.
                    input = new ObjectInputStream(fis) {
                        @Override
                        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                            if (!String.class.getName().equals(desc.getName())) {
                                throw new InvalidClassException(desc.getName(), "Unexpected class");
                            }
                            return super.resolveClass(desc);
                        }

                        @Override
                        protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                            throw new InvalidClassException("Unexpected proxy class");
                        }
                    };
                    data = (U) input.readObject();
                }
            }
        } finally {
            // Closing the object stream also closes fis, and the second close then has no further
            // effect.
            if (input != null)
                input.close();
            if (fis != null)
                fis.close();
        }

        return data;
    }

    /**
     * Writes object with standard Java serialization, replacing the file's contents. Throws
     * IOException when external storage is not reported as mounted. It also throws when the base
     * directory is missing and mkdir, which creates only the last path level, cannot create it.
     */
    private static <U> void writeObjectToSdcard(File file, U object) throws IOException {
        ObjectOutputStream output = null;
        FileOutputStream fos = null;
        try {
            if (Environment.getExternalStorageState().equals(SDCARD_MOUNTED)) {
                File fileDir = new File(CTRIP_FOLDER);
                if (!fileDir.exists()) {
                    if (!fileDir.mkdir()) {
                        throw new IOException();
                    }
                }
                fos = new FileOutputStream(file);
                output = new ObjectOutputStream(fos);
                output.writeObject(object);
            } else {
                throw new IOException();
            }
        } finally {
            if (output != null) {
                output.close();
            }

            if (fos != null) {
                fos.close();
            }
        }

    }

    /**
     * Does nothing for a null or absent file. A failed delete is only reported through
     * PayUtil.logTrace and never throws, so callers go on to overwrite the file.
     */
    private static void deleteFileFromSdcard(File deleteFile) throws IOException {

        if (deleteFile != null && deleteFile.exists()) {
            if (!deleteFile.delete()) {
                PayUtil.logTrace("o_pay_FingerSecurityUtil_deleteFileFromSdcard", "", "", "", "", "");
            }
        }

    }

    /**
     * 获取设备信息APP端设备指纹信息(Android)
     * 格式为：厂商（BRAND）+ "/" +设备型号（MODEL）
     *
     * @return
     */
    public static String getDeviceInfo() {
        // For example, BRAND "acme" and MODEL "X1" give "acme/X1"; neither part is escaped.
        return Build.BRAND + "/" + Build.MODEL;
    }

    /**
     * 获取Wifi Mac
     *
     * @param context
     * @return
     */
    public static String getWifiMac(Context context) {
        // A null context gives an empty string, but a missing WifiManager or an exception from
        // getConnectionInfo gives null, so callers must handle both.
        if (context == null) return "";
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = null;
        if (wifiManager != null) {
            try {
                wifiInfo = wifiManager.getConnectionInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String macString = null;
        if (wifiInfo != null) {
            macString = wifiInfo.getMacAddress();
        }
        return macString;
    }

    /**
     * 获取设备硬件imei码
     *
     * @param context
     * @return
     */
    public static String getImei(Context context) {
        String imei = "";
        // Without a context or the READ_PHONE_STATE permission, the empty string is returned and
        // TelephonyManager is not queried.
        if (context != null && PayUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        }
        return imei;
    }

    /**
     * native加密
     */
    private static native byte[] fingerSecurityEncode(byte[] seed, byte[] uid, int seedLen, int uidLen);

    /**
     * Returns an empty string on every failure path: a null seed, an IOException or
     * ClassNotFoundException while reading the stored key, an empty user ID, a missing native
     * library, a null native result, or any exception during RSA encryption. The seed bytes use
     * the platform default charset while the user ID is UTF-8, and both lengths are passed
     * explicitly to the native routine.
     */
    public static String getEncodedToken(String seed) {
        if (seed == null) return "";
        String finalEncodeToken = "";
        byte[] seedByte = seed.getBytes(); //token
        String uidStr = null;
        String prikey = null;
        byte[] uidByte = null; //UID
        try {
            uidStr = User.getUserID();
            prikey = getPrivateKey();
            // An UnsupportedEncodingException from this call is an IOException, so the first catch
            // clause handles it.
            uidByte = uidStr.getBytes("utf-8"); //UID
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        if (StringUtil.emptyOrNull(uidStr)) {
            return "";
        }
        byte[] encodeData;
        try {
            encodeData = fingerSecurityEncode(seedByte, uidByte, seedByte.length, uidByte.length); //混淆加密算法
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
            return "";
        }
        if (encodeData == null) return "";
        //RSA加密
        try {
            // The string returned by getPrivateKey serves as the encryption key. NO_WRAP keeps the
            // Base64 token on a single line.
            byte[] pubkeyEnc = RSAUtil.encryptByPublicKey(encodeData, prikey);
            finalEncodeToken = Base64.encodeToString(pubkeyEnc,Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finalEncodeToken;
    }
}
