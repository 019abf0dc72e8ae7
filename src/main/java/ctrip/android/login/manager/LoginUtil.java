/*
 * Login helpers around one lazily created singleton: encoding the user model for persistence, two
 * logout routines, a type-checked cast, the country-code request and picker, asset reading and the
 * device-info source for a slide check. Both logout routines drive LoginManager to blank the
 * ticket and cached model and set status 0, notify other modules through Bus paths and end with a
 * logout broadcast. The ticket-valid flag is static and shared by all callers, while the
 * country-code flag lives on the instance.
 */
package ctrip.android.login.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import ctrip.android.basebusiness.utils.BadgeUtil;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.Bus;
import ctrip.android.login.view.commonlogin.CTCountryCodesSelFragment;
import ctrip.android.common.sotp.LoadSender;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.android.login.CtripLoginManager;
import ctrip.android.login.data.JsonUtil;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.network.sender.LoginSender;
import ctrip.business.login.GetCountryCode;
import ctrip.android.login.provider.LoginUserInfoViewModel;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.slideviewlib.CheckLoginConfig;
import ctrip.android.view.slideviewlib.ISlideCheckAPI;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.config.AppInfoConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

/**
 * 登录公共工具属性及方法
 */
@SuppressWarnings("deprecation")
public class LoginUtil {
	public static final String SP_COUNTRY_CODE_KEY = "country_code";
	public static final String TAG_GET_COUNTRY_CODE_PROCESS_DIALOG = "country_code_process_dialog";

	/**
	 * 单例实例
	 */
	private static volatile LoginUtil __loginUtil = null;

	/**
	 * 登录Ticket是否有效，默认为true
	 */
	private static boolean isLoginTicketValid = true;
	/**
	 * Each name gets "/logout_handle_records" appended, giving one Bus call per entry during
	 * logout.
	 */
	private static final String[] RecordDataBusNameList = new String[] { "flight", "hotel", "train" };

	/**
	 * Double-checked locking on the volatile field builds one instance; the ticket-valid flag is
	 * reset to true only at that first creation.
	 */
	public static LoginUtil getInstance() {
		if (__loginUtil == null) {
			synchronized (LoginUtil.class) {
				if (__loginUtil == null) {
					__loginUtil = new LoginUtil();
					isLoginTicketValid = true;
				}
			}
		}
		return __loginUtil;
	}

	/**
	 * Model goes to JSON, then bytes, then EncodeUtil.Encode, then Base64 without line breaks;
	 * DecodeUserModel reverses these steps. A null model returns null.
	 */
	public static String EncodeUserModel(LoginUserInfoViewModel userInfoModel) {

		if (userInfoModel == null) return null;

		String str = JsonUtil.toJsonString(userInfoModel);
		byte[] bytes = str.getBytes();
		byte[] data = EncodeUtil.Encode(bytes);
		return Base64.encodeToString(data, Base64.NO_WRAP);

	}

	/**
	 * Empty or null input returns null before decoding; a JSON parse giving null, or an
	 * unsupported charset, is traced and also returns null.
	 */
	public static LoginUserInfoViewModel DecodeUserModel(String base64Str) {

		if (StringUtil.emptyOrNull(base64Str)) return null;

		byte[] bytes = Base64.decode(base64Str, Base64.NO_WRAP);
		byte[] decodeBytes = EncodeUtil.Decode(bytes);

		try {
			String decStr = new String(decodeBytes, "utf-8");
			LoginUserInfoViewModel loginUserInfoViewModel = JsonUtil.toObject(decStr,
					LoginUserInfoViewModel.class);
			if (loginUserInfoViewModel == null)
				LogUtil.logTrace("o_restoreLoginStatus_err2", null);
			return loginUserInfoViewModel;
		} catch (UnsupportedEncodingException e) {
			LogUtil.logTrace("o_restoreLoginStatus_err3", null);
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Instance method that writes a static field, so every caller sees the new value.
	 */
	public void setLoginTicketStatus(boolean loginTicketValid) {
		isLoginTicketValid = loginTicketValid;
	}

	public boolean isLoginTicketValid() {
		return isLoginTicketValid;
	}

	/**
	 * The broadcast's action is the given string and it carries no extras.
	 */
	public static void postNotification(String notify) {
		Intent intent = new Intent(notify);
		FoundationContextHolder.getApplication().sendBroadcast(intent);
	}

	/**
	 * Besides clearing ticket and model, sets auto-login T, save-password F and save-user-id T,
	 * clears the stored password and resets token preferences. Status 0 follows the model
	 * blanking, so isLoginOut then returns true.
	 */
	public static void logOut() {
		clearSauth();
		Bus.callData(null, "chat/imLogout");
		LoginSender.getInstance();
		LoginSender.sendLoginOutMsgToServer();
		BadgeUtil.clearAppBadge(FoundationContextHolder.getApplication());
		LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
		LoginManager.updateLoginSession("IS_SAVE_USER_PWD", "F");
		LoginManager.updateLoginSession("IS_SAVE_USER_ID", "T");

		LoginManager.updateLoginSession("auth_ticket", "");
		LoginManager.updateLoginSession("OPTION_USERMODEL_CACHE", "");
		LoginManager.updateLoginSession("USER_PWD", "");
		LoginManager.updateLoginStatus(0);
		// A failing Bus call skips the rest of this block, but steps after the catch still run.
		try {
			Bus.callData(null, "home/CLEAN_HOME_CACHE");
			Bus.callData(null, "personinfo/logout_action");
			Bus.callData(null, "schedule/db/cleanCache");
			Bus.callData(null, "myctrip/cleanPrestrainOrderStatus");

			for (String BusName : RecordDataBusNameList) {
				Bus.callData(null, BusName + "/logout_handle_records");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoadSender.setLocalTicketTime(null);

		LoginCacheBean.getInstance().clean();
		// 退出后重置客服登录状态
		Bus.callData(null, "customerservice/setLoginFlag", true);
		// Token keys are overwritten and committed synchronously before the broadcast.
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
				FoundationContextHolder.getContext());
		SharedPreferences.Editor edit = defaultSharedPreferences.edit();
		edit.putString("access_token", "");
		edit.putLong("access_token_time", 0l);
		edit.putString("refresh_token", "");
		edit.putString("openid", "");
		edit.putLong("expires_in", 7200l);
		edit.putString("access_token", "");
		edit.commit();
		postNotification("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION");

	}

	/**
	 * Leaves the save flags, stored password and token preferences untouched, and sets status 0
	 * before clearing ticket and model. The personinfo and myctrip calls sit outside the try, so
	 * an exception from them stops the remaining steps.
	 */
	public static void logOutByLoginCheck() {
		clearSauth();
		Bus.callData(null, "chat/imLogout");
		LoginSender.getInstance();
		LoginSender.sendLoginOutMsgToServer();
		BadgeUtil.clearAppBadge(FoundationContextHolder.getApplication());
		LoginManager.updateLoginStatus(0);
		LoginManager.updateLoginSession("IS_AUTO_LOGIN", "T");
		LoginManager.updateLoginSession("auth_ticket", "");
		LoginManager.updateLoginSession("OPTION_USERMODEL_CACHE", "");
		LoadSender.setLocalTicketTime(null);
		Bus.callData(null, "personinfo/logout_action");
		Bus.callData(null, "myctrip/logout_action");
		LoginCacheBean.getInstance().clean();
		// 退出后重置客服登录状态
		Bus.callData(null, "customerservice/setLoginFlag", true);
		try {
			Bus.callData(null, "home/CLEAN_HOME_CACHE");
			Bus.callData(null, "personinfo/logout_action");
			Bus.callData(null, "schedule/db/cleanCache");
			Bus.callData(null, "myctrip/cleanPrestrainOrderStatus");

			for (String BusName : RecordDataBusNameList) {
				Bus.callData(null, BusName + "/logout_handle_records");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		postNotification("GLOABLE_LOGOUT_SUCCESS_NOTIFICATION");

	}

	/**
	 * Both logout routines call this first; the commit is synchronous.
	 */
	private static void clearSauth() {
		SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(
				FoundationContextHolder.getApplication());
		SharedPreferences.Editor edit = defaultSharedPreferences.edit();
		edit.putString("sauth", "");
		edit.commit();
	}

	/**
	 * Returns null for null input or an object not assignable to clazz; for example an Integer
	 * with String.class gives null instead of throwing.
	 */
	public static <T> T convertInstanceOfObject(Object o, Class<T> clazz) {
		T tTemp = null;
		if (o == null)
			return tTemp;
		try {
			if (clazz.isInstance(o)) {
				tTemp = clazz.cast(o);
			}
			return tTemp;
		} catch (ClassCastException e) {
			return tTemp;
		}
	}

	public interface CountryCodeCallBack {
		void countryCodeReqFinish(GetCountryCode.GetCountryCodeResponse getCodeResponse);
	}

	/**
	 * Only read and written through these accessors; nothing in this class sets it.
	 */
	private boolean isSuccessFromCountryCode = false;

	public boolean isSendSuccessFromCountryCode() {
		return isSuccessFromCountryCode;
	}

	public void setSuccessFromCountryCode(boolean isSuccessFromCountryCode) {
		this.isSuccessFromCountryCode = isSuccessFromCountryCode;
	}

	public static String defaultCountryCodeF = "country_phone_code.data";
	/**
	 * The non-null callback gets the response on success and null on failure, so null signals a
	 * failed request.
	 */
	public void updataCountryCode(final CountryCodeCallBack callBack, String lastModified) {

		GetCountryCode.GetCountryCodeRequest getCountryCodeRequest = new GetCountryCode.GetCountryCodeRequest(lastModified);
		SOAHTTPHelperV2.getInstance().sendRequest(getCountryCodeRequest, GetCountryCode.GetCountryCodeResponse.class,
				new SOAHTTPHelperV2.HttpCallback<GetCountryCode.GetCountryCodeResponse>() {
					@Override
					public void onFailed(BaseHTTPRequest requst, Exception e) {
						if (callBack != null) callBack.countryCodeReqFinish(null);
					}

					@Override
					public void onSuccess(GetCountryCode.GetCountryCodeResponse getCountryCodeResponse) {
						if (callBack != null) callBack.countryCodeReqFinish(getCountryCodeResponse);
					}
				});
	}

	/**
	 * Lines are joined without separators, so a file with lines "a" and "b" returns "ab"; any
	 * exception, including a missing asset, yields an empty string, and the reader is closed
	 * either way.
	 */
	public String getDefaultFromAssets(String fileName) {
		InputStreamReader inputReader = null;
		String result = "";
		try {
			inputReader = new InputStreamReader(
					FoundationContextHolder.getApplication().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
		} catch (Exception e) {
			e.printStackTrace();
			result = "";
		} finally {
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * 初始化设备信息
	 */
	public void setDeviceInfoConfig(ISlideCheckAPI mAPI, Context mContext) {
		// Each getter queries the device when the API calls it; GPS values are always empty
		// strings and getIdfa returns the IMEI value.
		mAPI.setDeviceInfo(new CheckLoginConfig.IDeviceInfoConfigSource() {
			@Override
			public String getAppVer() {
				return AppInfoConfig.getAppVersionName();
			}

			@Override
			public String getCarrier() {
				return NetworkStateUtil.getCarrierName();
			}

			@Override
			public String getIdfa() {
				return DeviceUtil.getTelePhoneIMEI();
			}

			@Override
			public String getDeviceName() {
				return DeviceUtil.getDeviceBrand();
			}

			@Override
			public String getOsName() {
				return "android";
			}

			@Override
			public String getOsVer() {
				return DeviceUtil.getRomVersion();
			}

			@Override
			public String getEnvDeviceName() {
				return DeviceUtil.getDeviceModel();
			}

			@Override
			public String getEnvSerialNum() {
				return DeviceUtil.getSerialNum();
			}

			@Override
			public String getGpsLatitude() {
				return "";
			}

			@Override
			public String getGpsLongitude() {
				return "";
			}

			@Override
			public String getEnvAndroidID() {
				return DeviceUtil.getAndroidID();
			}

			@Override
			public String getMac() {
				return DeviceUtil.getMac();
			}

			@Override
			public String getUid() {
				return CtripLoginManager.getLoginSessionForKey("USER_ID");
			}

			@Override
			public String getClient() {
				return ClientID.getClientID();
			}
		});
	}

	/**
	 * Opens the country code list over the activity; the chosen country goes to the callback and
	 * the list closes.
	 */
	public void selectCountryCode(final FragmentActivity activity, GetCountryCode.CountryCodeInfoModel selectCountry,
								  final CtripLoginManager.CountryCodeSelCallBack callBack) {
		// A null activity returns without showing the list or calling the callback.
		if (activity == null) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putSerializable("SelectCountry", selectCountry);
		final CTCountryCodesSelFragment fragment = CTCountryCodesSelFragment.getNewInstance(bundle);
		fragment.setCountryItemClickListener(new CTCountryCodesSelFragment.OnCountryItemClickListener() {
			@Override
			public void onCountryItemClick(GetCountryCode.CountryCodeInfoModel countryInfoModel) {
				// Removal is requested before the callback runs.
				CtripFragmentExchangeController.removeFragment(activity.getSupportFragmentManager(), fragment);
				if (callBack != null) {
					callBack.onItemClick(countryInfoModel);
				}
			}
		});
		// The list covers android.R.id.content, the activity's root content view, under a fixed
		// tag.
		CtripFragmentExchangeController.addFragment(activity.getSupportFragmentManager(), fragment, android.R.id.content, "CTCountryCodesSelFragment");
	}

}
