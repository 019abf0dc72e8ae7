/*
 * Performs RSA signing, signature checking and public-key encryption with keys passed as Base64
 * text, taking every key factory, signature and cipher from the provider named by KEY_PROVIDER.
 * Private keys are decoded as PKCS#8 and public keys as X.509 before use. Text is converted with
 * Android's Base64 in DEFAULT mode. Failures reach the caller as exceptions, except that the file
 * reader reports a short read as null and the key check reports InvalidKeySpecException as false.
 */
package ctrip.foundation.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA 安全编码组件
 *
 */
public abstract class RSAUtil {
	
	/**
	 * The provider named here must be registered at runtime, or each getInstance call below throws
	 * NoSuchProviderException.
	 */
	public static final String KEY_ALGORITHM="RSA";
	public static final String KEY_PROVIDER="BC";
	public static final String SIGNATURE_ALGORITHM="MD5withRSA";
    private static final String ALGORITHM_MD5WITHRSA = "MD5withRSA";
    private static final String ALGORITHM_SHA256WITHRSA = "SHA256withRSA";
    private static final String GENERAL_PUB_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCg4eSRhN+7viLTHc/QVBlV2oEt\nc6pY/YQR9W12qzZuW8W/GJoO7wQ9yFQf9Ge6kdMMGoS+4e60Ije17goai7clfAxa\nkew0qhktnyHa6i6rft0QmfRW78JjfVFdjMeBNUJrC9Vmx1AQ3UxiEilmQd44Aaew\nucrsgvc5ifV173Jt7wIDAQAB";

    /**
     * 使用RSA私钥做MD5哈希签名
     *
     * @param data           要签名数据的byte[]数组
     * @param privateKeyText 私钥字符串
     * @return 签名后的Base64字符串
     */
    public static String RSASignByMD5(byte[] data, String privateKeyText) throws Exception {
        // The private key text must be Base64 of a PKCS#8 encoding; any other key format makes
        // generatePrivate throw InvalidKeySpecException.
        byte[] keyBytes = decryptBASE64(privateKeyText);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, KEY_PROVIDER);
        PrivateKey priKey = keyFactory.generatePrivate(pkcs8KeySpec);
        // A new Signature is created on each call, so no signing state is shared between calls or
        // threads.
        Signature sig = Signature.getInstance(ALGORITHM_MD5WITHRSA, KEY_PROVIDER);
        sig.initSign(priKey);
        sig.update(data);
        return encryptBASE64(sig.sign());
    }

    /**
     * 使用RSA公钥进行SHA校验
     *
     * @param data          要校验数据的byte[]数组
     * @param pubKeyText    公钥字符串
     * @param base64Sign    已签署的签名字符串
     * @return              校验结果
     */
    public static boolean RSAVerifyBySHA256(byte[] data, String pubKeyText, String base64Sign) throws Exception {
        // Both the key text and the signature are Base64 decoded, and the key must be X.509
        // encoded.
        byte[] keyBytes = RSAUtil.decryptBASE64(pubKeyText);

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM, KEY_PROVIDER);
        PublicKey publicKey = keyFactory.generatePublic(keySpec);

        Signature signature = Signature.getInstance(ALGORITHM_SHA256WITHRSA, KEY_PROVIDER);
        signature.initVerify(publicKey);
        signature.update(data);
        // verify returns false for a signature that does not match, but can throw
        // SignatureException when the signature bytes are badly encoded.
        return signature.verify(RSAUtil.decryptBASE64(base64Sign));
    }


    /**
     * 使用RSA公钥进行SHA校验
     *
     * @param file          要校验的文件
     * @param pubKeyText    公钥字符串
     * @param base64Sign    已签署的签名字符串
     * @return              校验结果
     */
    public static boolean RSAVerifyBySHA256(File file, String pubKeyText, String base64Sign) throws Exception {
        // The whole file is read into memory before verifying, so the file size bounds the memory
        // used.
        return RSAVerifyBySHA256(getByteFromFile(file), pubKeyText, base64Sign);
    }


    /**
     * 获取Base64编码的RSA公钥
     * @return              Base64编码的RSA公钥
     */
    public static String getGeneralPubKey(){
        return GENERAL_PUB_KEY;
    }

    /**
     * 从file取byte[]
     *
     * @param file 要取byte[]的文件实例
     * @return             存储在file中的byte[]，未能读完整时为null
     */
    private static byte[] getByteFromFile(File file) throws Exception {
        // Returns null for a null file, and also when the stream ends before file.length() bytes
        // have been read.
        byte[] result = null;
        if (file != null) {
            InputStream is = new FileInputStream(file);
            try {
            int length = (int) file.length();
            if (length > Integer.MAX_VALUE) { // 当文件的长度超过了int的最大值
                return null;
            }
            result = new byte[length];
            int offset = 0;
            int numRead = 0;
            // read may return fewer bytes than requested, so the loop continues until the buffer
            // is full or read returns -1 at the end of the stream.
            while (offset < result.length
                    && (numRead = is.read(result, offset, result.length
                    - offset)) >= 0) {
                offset += numRead;
            }
            if (offset < result.length) {
                return null;
            }
            } finally {
                // The finally block closes the stream on every exit, including the early null
                // returns.
                is.close();
            }
        }
        return result;
    }

	
	@SuppressLint("NewApi")
	public static byte[] decryptBASE64(String key) throws Exception
	{	
		// Input with incorrect Base64 padding makes Base64.decode throw IllegalArgumentException.
		return Base64.decode(key, Base64.DEFAULT);
	}
	
	@SuppressLint("NewApi")
	public static String encryptBASE64(byte[] key) throws Exception
	{
		// DEFAULT mode wraps the output at 76 characters and ends it with a newline, so callers
		// that compare strings must allow for these.
		return Base64.encodeToString(key, Base64.DEFAULT);
	}
	/**
	 * PKCS#1 v1.5 padding takes 11 bytes, so the plain text passed to doFinal can be at most the
	 * modulus size minus 11, for example 117 bytes for a 1024-bit key.
	 */
	public static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
	/**
	 * 使用公钥对数据进行加密
	 */
	public static byte[] encryptByPublicKey(byte[] plainText, String publicKeyText) throws Exception {
		
		byte[] keyBytes = decryptBASE64(publicKeyText);
		
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM,KEY_PROVIDER);
        Key publicKey = keyFactory.generatePublic(x509KeySpec); 
        Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM, KEY_PROVIDER);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return cipher.doFinal(plainText);
	}
	/**
	 * validate public key,only support format Base64 encoding
	 * @return true,valid key,otherwise invalid key
	 */
	public static boolean isPublicKeyValid(String publicKey) throws Exception{
		boolean isValid=false;
		byte[] keyBytes = decryptBASE64(publicKey);
		
		X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM,KEY_PROVIDER);
        // Only InvalidKeySpecException counts as an invalid key; bad Base64 or a missing provider
        // still throws to the caller, because those steps run before the try.
        try{
            keyFactory.generatePublic(x509KeySpec); 
            isValid = true;
        }catch(InvalidKeySpecException e){
        	;
        }
        return isValid;
	}
}
