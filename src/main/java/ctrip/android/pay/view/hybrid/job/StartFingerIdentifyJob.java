/*
 * Serves the H5 fingerprint payment flow and picks one of five operations from businessType:
 * report fingerprint status with device details, run a fingerprint check, save security items,
 * RSA-encode a token, or fetch the device GUID. doJob fills one reply object with platform 2 and
 * the echoed businessType. Each branch then adds resultCode or its own fields and sends the reply
 * through callBackToH5. A businessType outside 1000 to 1004 gets no reply.
 */
package ctrip.android.pay.view.hybrid.job;

import android.content.Context;

import ctrip.android.pay.R;
import ctrip.android.pay.sender.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.hybrid.H5PaymentBusinessJob;
import ctrip.android.pay.view.sdk.quickpay.DeviceInfos;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.RSAUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5指纹支付入口;
 * 处理指纹业务逻辑
 */
public class StartFingerIdentifyJob extends AbstractJob{
	/**
	 * 指纹验证结果返回码
	 */
	public static final int SUCCESS = 0;

	/**
	 * Codes put in resultCode: saving, encoding and the fingerprint check use 0 for success and 1
	 * for failure, and a cancelled check sends FINGER_IDENTIFY_CANCEL, 2.
	 */
	public static final int FAIL = 1;

	public static final int FINGER_IDENTIFY_SUCCESS = 0;

	public static final int FINGER_IDENTIFY_FAIL = 1;

	public static final int FINGER_IDENTIFY_CANCEL = 2;

	/**
	 * 指纹功能状态码
	 */
	public static final int FINGER_IDENTIFY_ENABLE = 0;

	/**
	 * Status codes for request 1000: 0 when fingerprint is usable and enrolled, 1 when usable but
	 * none is registered, 2 when unavailable.
	 */
	public static final int FINGER_NOT_REGISTERED = 1;

	public static final int FINGER_IDENTIFY_DISABLE = 2;
	
	/**
	 * H5验证业务标识
	 */
	public static final int BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS = 1000;

	public static final int BUSINESS_TYPE_START_FINGER_IDENTIFY = 1001;

	public static final int BUSINESS_TYPE_SAVE_SECURITY_ITEMS = 1002;

	public static final int BUSINESS_TYPE_GET_ENCODED_TOKEN = 1003;

	public static final int BUSINESS_TYPE_GET_GUID = 1004;
	/**
	 * Request keys read by the save and encode operations; RSAToken is the reply key for the
	 * encoded token.
	 */
	public static final String SECRETKEY_GUID_KEY = "secretKeyGUID";

	public static final String DEVICE_GUID_KEY = "deviceGUID";

	public static final String RSA_TOKEN_KEY = "RSAToken";

	public static final String PRIVATE_KEY_KEY = "privateKey";

	public static final String TOKEN_KEY = "token";

	public static final String VENDER_ID = "vendorid";

	/**
	 * Both keys are optional: reason sets the prompt text, and a fallbacktitle that is present
	 * turns off switching to password.
	 */
	private final String REASON_KEY = "reason";

	private final String FALLBACK_TITLE_KEY = "fallbacktitle";

	public static final String WIFI_MAC_KEY = "wifi_mac";

	public static final String IMEI_KEY = "imei";

	public static  final String DEVICE_INFO_KEY = "deviceInfo";

	public static final int VERIFY_TYPE_FINGER = 1;

	public StartFingerIdentifyJob(H5Fragment activity) {
		super(activity);
	}

	@Override
	public void doJob(final JSONObject inJsonObj, final H5BusinessJob.BusinessResultListener listener) {
		final JSONObject outObj = new JSONObject();
		// businessType stays 0 when the key is missing, which matches no case, so no reply is
		// sent.
		int businessType = 0;
		String hint = null;
		String fallbackTitle = null;
		try {
			businessType = inJsonObj.getInt("businessType");
			// optString with a null default keeps absent keys as null, and the checks below rely
			// on that.
			hint = inJsonObj.optString(REASON_KEY, null);
			fallbackTitle = inJsonObj.optString(FALLBACK_TITLE_KEY, null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Switching to password payment is allowed only when no fallbacktitle was sent.
		boolean isAllowPayByPassword = fallbackTitle == null ? true : false;//是否能切换密码支付
        if(StringUtil.emptyOrNull(hint)){
            // An empty or missing reason falls back to the default fingerprint prompt string.
            hint = h5Fragment.getString(R.string.finger_verify_hint);
        }
		  try {
              // These two fields are set once here and appear in every reply.
              outObj.put("platform", 2);
              outObj.put("businessType", businessType);
          } catch (JSONException e) {
              e.printStackTrace();
          }
		//根据H5每次传入的业务标识判断本次指纹支付的业务类型
		switch (businessType) {
			case BUSINESS_TYPE_CHECK_FINGER_IDENTIFY_STATUS:
				try {
					checkFingerIdentifyStatus(outObj);
				} catch (Exception e){
					e.printStackTrace();
				} finally {
					// The finally block sends the reply even if the status check throws, possibly
					// without resultCode.
					H5PaymentBusinessJob.callBackToH5(outObj, listener);
				}
				break;
			case  BUSINESS_TYPE_START_FINGER_IDENTIFY:
				callFingerIdentify(outObj, isAllowPayByPassword, hint, listener);
				break;

			case BUSINESS_TYPE_SAVE_SECURITY_ITEMS:
				// Saving can throw IOException, so it runs on its own thread and replies from
				// there.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							saveSecurityItems(outObj, inJsonObj);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							H5PaymentBusinessJob.callBackToH5(outObj, listener);
						}
					}
				}).start();
				break;
			case BUSINESS_TYPE_GET_ENCODED_TOKEN:
			    // Encoding runs on its own thread, and finally sends a reply whatever
			    // getEncodedToken throws.
			    new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getEncodedToken(outObj, inJsonObj);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            H5PaymentBusinessJob.callBackToH5(outObj, listener);
                        }
                    }
                }).start();
                break;
			case BUSINESS_TYPE_GET_GUID:
				// The GUID reply goes out from the device-info callback, after PayUtil.getGuid has
				// added its fields to outObj.
				DeviceInfos.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
					@Override
					public void onGetDeviceInfos(CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel, boolean isReadSuccess) {
					    PayUtil.getGuid(outObj,ctripPaymentDeviceInfosModel,isReadSuccess);
						H5PaymentBusinessJob.callBackToH5(outObj, listener);
					}
				});
			    break;
		}
	}

	/**
	 * 检查指纹功能状态，可用时附带设备信息
	 * @param outObj
	 */
	private void checkFingerIdentifyStatus(JSONObject outObj) {
		// resultCode is chosen in two steps: disabled gives 2, enabled with nothing registered
		// gives 1, and both true gives 0 and collects device model, Wi-Fi MAC and IMEI.
		Context mContext = CtripBaseApplication.getInstance().getCurrentActivity();
		int resultCode;
		String deviceInfo = null;
		String wifi_mac = null;
		String imei = null;
		String vendorId = null;
		FingerPassUtil mFingerPassUtil = FingerPassUtil.getFingerPassUtil(mContext);
		boolean isFingerIdentifyEnable = mFingerPassUtil.isFingerPassEnabled(mContext);
		if (isFingerIdentifyEnable){
			boolean isFingerRegistered = mFingerPassUtil.isFingerRegistered(mContext);
			if (isFingerRegistered){
				resultCode = FINGER_IDENTIFY_ENABLE;
				// Cached device info is used first; when it or its information model is null, the
				// values come from FingerSecurityUtil instead.
				CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel = DeviceInfos.getInstance().getDeviceInfos();
				if (ctripPaymentDeviceInfosModel != null && ctripPaymentDeviceInfosModel.mPayDeviceInformationModel != null) {
					deviceInfo = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.deviceModel;
					wifi_mac = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.wiFiMac;
					imei = ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.iMEI;
				}else {
					deviceInfo = FingerSecurityUtil.getDeviceInfo();
					wifi_mac = FingerSecurityUtil.getWifiMac(mContext);
					imei = FingerSecurityUtil.getImei(mContext);
				}
				vendorId = "";
			}else{
				resultCode = FINGER_NOT_REGISTERED;
			}
		} else {
			resultCode = FINGER_IDENTIFY_DISABLE;
		}

		try {
			outObj.put("resultCode", resultCode);
			// Only non-empty values are added, so a reply with code 1 or 2 carries resultCode
			// alone.
			if(!StringUtil.emptyOrNull(vendorId))
				outObj.put(VENDER_ID, vendorId);
			if(!StringUtil.emptyOrNull(deviceInfo))
				outObj.put(DEVICE_INFO_KEY,deviceInfo);
			if(!StringUtil.emptyOrNull(wifi_mac))
				outObj.put(WIFI_MAC_KEY, wifi_mac);
			if(!StringUtil.emptyOrNull(imei))
				outObj.put(IMEI_KEY, imei);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks the reply as verifyType 1 and starts a fingerprint check. The reply is sent from
	 * whichever listener callback fires, or at once with FAIL if the check does not start.
	 */
	private void callFingerIdentify(final JSONObject outObj, boolean isAllowPayByPassword, String hint, final H5BusinessJob.BusinessResultListener listener){
		Context mContext = CtripBaseApplication.getInstance().getCurrentActivity();
		FingerPassUtil mFingerPassUtil = FingerPassUtil.getFingerPassUtil(mContext);
		try {
			outObj.put("verifyType", VERIFY_TYPE_FINGER);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		boolean isSuccessStartVerify = mFingerPassUtil.identifyFinger(mContext, isAllowPayByPassword, hint, new FingerPassUtil.FingerIdentifyListener() {
			@Override
			public void onIdentifySuccess(int resultCode) {
				/****返回码(从上到下)：成功 失败 取消 ,参照{@link FingerPassUtil}  *****/
				try {
					outObj.put("resultCode", SUCCESS);
					H5PaymentBusinessJob.callBackToH5(outObj, listener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onIdentifyFail(int resultCode) {
				try {
					outObj.put("resultCode", FAIL);
					H5PaymentBusinessJob.callBackToH5(outObj, listener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onIdentifyCancel(int resultCode) {
				try {
					// A cancel sends 2, not FAIL, so the page can tell a user cancel from a failed
					// match.
					outObj.put("resultCode", FINGER_IDENTIFY_CANCEL);
					H5PaymentBusinessJob.callBackToH5(outObj, listener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override public void onCallPasswordOrFingerDialog() {
				try {
					// A request for the password or fingerprint dialog is reported to the page as
					// a cancel, code 2.
					outObj.put("resultCode", FINGER_IDENTIFY_CANCEL);
					H5PaymentBusinessJob.callBackToH5(outObj, listener);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// A false return means the check did not start, so FAIL is sent from here.
		if (!isSuccessStartVerify) {
			try {
				outObj.put("resultCode", FAIL);
				H5PaymentBusinessJob.callBackToH5(outObj, listener);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * All three values must be present and non-empty, and the key string must pass
	 * RSAUtil.isPublicKeyValid, before anything is written. Any failure, including an IOException
	 * on write, gives FAIL.
	 */
	private void saveSecurityItems(JSONObject outObj, JSONObject inJsonObj){
		boolean result = true;
		String secretKeyGUID = "";
		String deviceGUID = "";
		String privateKey = "";

		try {
			secretKeyGUID= inJsonObj.getString(SECRETKEY_GUID_KEY);
			deviceGUID = inJsonObj.getString(DEVICE_GUID_KEY);
			privateKey = inJsonObj.getString(PRIVATE_KEY_KEY);
		} catch (JSONException e) {
			result = false;
			e.printStackTrace();
		}
		if (StringUtil.emptyOrNull(secretKeyGUID) || StringUtil.emptyOrNull(deviceGUID) || StringUtil.emptyOrNull(privateKey)) {
			result = false;
		}
		boolean isVaildPublicKey = false;
		try {
			// An exception during validation leaves the flag false, so the key counts as invalid.
			isVaildPublicKey = RSAUtil.isPublicKeyValid(privateKey);
		} catch (Exception e) {
			e.printStackTrace();
		}if (!isVaildPublicKey){
			result = false;
		}

		if (result) {
			try {
				FingerSecurityUtil.writeFinegerSecurityInfoToSdcard(privateKey, secretKeyGUID, deviceGUID);
			} catch (IOException e) {
				result = false;
				e.printStackTrace();
			}
		}

		try {
		    int resultCode;
			if (result) {
				resultCode = SUCCESS;
			} else {
			    resultCode =  FAIL;
			}
			outObj.put("resultCode", resultCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取RSA加密后的token
	 * @param outObj
	 * @param inJsonObj
	 */
	private void getEncodedToken(JSONObject outObj, JSONObject inJsonObj) {
		// The reply gets RSAToken only on success. A missing or empty token, or an empty encoded
		// result, gives FAIL without that key.
		boolean result = true;
		String token = "";
		String rsaToken = "";

		try {
			token = inJsonObj.getString(TOKEN_KEY);
		} catch (JSONException e) {
			result = false;
			e.printStackTrace();
		}
		if (StringUtil.emptyOrNull(token)){
			result = false;
		}

		if (result) {
			rsaToken = FingerSecurityUtil.getEncodedToken(token);
			if (StringUtil.emptyOrNull(rsaToken)) {
				result = false;
			}
		}

		try {
		    int resultCode;
            if (result) {
                resultCode = SUCCESS;
                outObj.put(RSA_TOKEN_KEY, rsaToken);
            } else {
                resultCode = FAIL;
            }
            outObj.put("resultCode", resultCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

}
