/*
 * Static helpers for the QR pay screen: one sends a prepared service request through the server
 * manager, others lay out the pay code as spaced text and draw it as a Code 128 barcode plus a QR
 * image, one opens the password-or-fingerprint dialog, and one reads the status bar height. The
 * decryption pair works as a chain: getDecryptCodeInfo splits a Base64 string into a 16-byte IV
 * and ciphertext, then decryptAES runs AES/CBC with PKCS5 padding and returns UTF-8 text. The
 * methods keep no state, and failures in the decryption path come back as an empty string rather
 * than an exception.
 */
package ctrip.android.pay.view.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.presenter.NativePasswrodOrFingerVerifyPresenter;
import ctrip.android.pay.view.PayConstant;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.pay.bus.initpay.ICtripPayVerifyResultCallback;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class QRPayUtil {
	
	/**
	 * 获取服务器当前时间
	 * @param isShowCover
	 * @param senderResultModel
	 * @param normal
	 */
	static public void getTargetNow(boolean isShowCover,SenderResultModel senderResultModel,CtripServerInterfaceNormal normal){
		// With no result model nothing is sent and the method returns silently; otherwise the
		// request cannot be cancelled, shows error info, does not jump first, and shows a cover
		// only when isShowCover is true.
		if(senderResultModel!=null){//初始化完成，获取当前时间
			CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
					senderResultModel);
			builder.setbIsCancleable(false).setbIsShowErrorInfo(true).setJumpFirst(false).setbShowCover(isShowCover);
			CtripBussinessExchangeModel bussinessSendModel = builder.create();
			bussinessSendModel.addServerInterface(normal);
			CtripServerManager.getTargetNow(bussinessSendModel, null,CtripBaseApplication.getInstance().getCurrentActivity());
		}
	}
	
	/**
	 * 格式化二维码文字
	 * @param text
	 * @return
	 */
	static public CharSequence formatQRCodeText(String text){
		if(TextUtils.isEmpty(text)){
			return "";
		}
		StringBuilder builder = new StringBuilder();
		for(int i=0;i<text.length();i++){
			// Every character is followed by one space except the last, and indexes 3, 7 and 11
			// get three spaces to mark groups of four; for "123456" this yields "1 2 3 4   5 6",
			// and a null or empty input gives an empty string.
			if(i==3||i==7||i==11){
				builder.append(text.charAt(i)+"   ");
			}else if(i!=text.length()-1){
				builder.append(text.charAt(i)+" ");
			}else{
				builder.append(text.charAt(i));
			}
		}
		return builder.toString();
	}
	
	/**
	 * 验证密码或者指纹
	 */
	static public void verifyPwdOrFinger(String mBarcode,IPayPasswordVerifyServiceCallBack mVerifyPasswordOrFingerCallBack,
			ICtripPayVerifyResultCallback resultCallback){
		int type=0;
		// Scene 1 (fingerprint) is chosen only when a barcode is present and the device behind the
		// current activity supports fingerprints; otherwise scene 0 (password).
		if(!TextUtils.isEmpty(mBarcode)&&
				FingerPassUtil.isDeviceSupportFinger(CtripBaseApplication.getInstance().getCurrentActivity())) {
			//指纹
			type = 1;
		} else {
			//密码
			type = 0;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("scene", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		NativePasswrodOrFingerVerifyPresenter mPasswordOrFingerVerifyPresenter = new NativePasswrodOrFingerVerifyPresenter(
				CtripBaseApplication.getInstance().getCurrentActivity(), jsonObject, mVerifyPasswordOrFingerCallBack, resultCallback);
		mPasswordOrFingerVerifyPresenter.showDialog();
	}
	
	/***
	 * 获取二维码图片
	 */
	static public Bitmap[] getQRCodeImage(String qrPayCode){
		if(TextUtils.isEmpty(qrPayCode)){
			return null;
		}
		// Both images come from the same code string; index 0 of the result is the Code 128
		// barcode and index 1 the square QR code, with all sizes taken from PayConstant.
		Bitmap oneCodeBitmap = QRCodeImageUtil.createQRCode128Image(qrPayCode, PayConstant.CODE_128_TEXT_SIZE,
				PayConstant.CODE_128_WIDTH, PayConstant.CODE_128_HEIGHT, PayConstant.CODE_128_IMG_HEIGHT);

		Bitmap twoCodeBitmap = QRCodeImageUtil.createQRCodeImage(qrPayCode, 
				PayConstant.QR_CODE_SIZE, PayConstant.QR_CODE_SIZE);

		return new Bitmap[]{oneCodeBitmap,twoCodeBitmap};

	}
	
	/**
	 * 获取状态栏高度
	 * @param context
	 * @return
	 */
	static public int getStatusBarHeight(Context context){
		int result = 0;
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimen, so the height then falls
		// back to 0.
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	static public String getDecryptCodeInfo(String code,byte[] key){
		//默认为空
		String originInfo = "";

		String encryString = code;

		// The decoded bytes are expected to hold at least 16 bytes: the first 16 are the CBC IV
		// and the rest is the ciphertext handed to decryptAES.
		byte[] base64EncryptData = Base64.decode(encryString, Base64.NO_WRAP);
		byte[] iv = new byte[16];
		System.arraycopy(base64EncryptData, 0, iv, 0, 16);
		byte[] encryptString = new byte[base64EncryptData.length - 16];
		System.arraycopy(base64EncryptData, 16, encryptString, 0, base64EncryptData.length - 16);

		try {
			originInfo = decryptAES(encryptString,key, iv);
		} catch (Exception e) {
			e.printStackTrace();
			originInfo = "";
		}
		return originInfo;
	}

	/**
	 * 解密
	 * @param data
	 * @param aesKey
	 * @return
	 */
	static public String decryptAES(byte[] data, byte[] aesKey, byte[] iv) {
		try {
			// The key length decides the AES variant, the IV must be 16 bytes for CBC, and the
			// decrypted bytes are read as UTF-8; any failure returns an empty string.
			SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
			// 使用CBC模式，需要一个向量iv
			Cipher cipher =  Cipher.getInstance("AES/CBC/PKCS5Padding");
			IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
			byte[] decryptData =  cipher.doFinal(data);
			return new String(decryptData, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

	}

}
