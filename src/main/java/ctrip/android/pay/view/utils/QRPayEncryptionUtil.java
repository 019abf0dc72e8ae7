/*
 * Wraps a native library that encrypts QR payment codes and supplies a key. The static block loads
 * the library once and records success in isLoaded. Calling the native methods after a failed load
 * throws UnsatisfiedLinkError.
 */
package ctrip.android.pay.view.utils;

import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

public class QRPayEncryptionUtil {
	
	private static final int RANDOM_CODE_SIZE = 9;
	
	private static final int TCD_SIZE = 6;

	private static final String zeros = "00000000";

	private static native String encrypt(String tic, String tcd);

	private static native String decrypt(String code);

	private static native String getVector2(boolean product);

	public static boolean isLoaded = false;

	static {
		try {
			System.loadLibrary("QRPayEncryption");
			isLoaded = true;
		} catch (Throwable e) {
			LogUtil.e("QRPayEncryptionUtil", e.getMessage());
		}
	}
	
	
	/**
	 * Returns null unless randomCode is non-empty and orderSystemTime is positive. orderSystemTime
	 * is compared with the current time in seconds. The seconds elapsed since then form the second
	 * input, left-padded to six digits: 42 seconds becomes "000042".
	 */
	public static String encryptQRPayCode(String randomCode,
			long orderSystemTime) {

		String result = null;

		if (!TextUtils.isEmpty(randomCode) && orderSystemTime > 0) {
			
			long currentSystemTime = System.currentTimeMillis() / 1000;
			
			long tcd = currentSystemTime - orderSystemTime;
			
			randomCode = checkSize(randomCode, RANDOM_CODE_SIZE);
			
			String stringtcd = checkSize(String.valueOf(tcd), TCD_SIZE);

			if (!TextUtils.isEmpty(randomCode) && !TextUtils.isEmpty(stringtcd)) {
				result = encrypt(randomCode, stringtcd);
			}
		}

		return result;
	}
	
	
	// Left-pads with zeros up to the given size
	private static String checkSize(String orgString, int size){

		if (!TextUtils.isEmpty(orgString) && size > 0) {
			// Strings already at or above size are returned unchanged. Padding uses at most eight
			// zeros, the length of zeros. Example: "1234567" with size 9 becomes "001234567".
			int len = size - orgString.length();
			if (len > 0) {
				orgString = zeros.substring(0, len) + orgString;
			}

		}
		return orgString;
	}
	
	/**
	 * Asks the native side for the production vector when isTestEnv is false and returns its first
	 * half, rounded down for odd lengths. Returns "" when the vector is empty.
	 */
	public static String getKey(boolean isTestEnv){
		String key = getVector2(!isTestEnv);
		if(TextUtils.isEmpty(key)){
			return "";
		}else{
			return key.substring(0, key.length()/2);
		}
	}
	

}
