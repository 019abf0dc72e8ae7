/*
 * Exposes user-account actions to JavaScript in a hybrid web view: member and non-member login,
 * registration, login status, logout, and a bundle of app and device values. Each
 * JavaScript-facing method parses its argument string into an H5URLCommand, takes that command's
 * callback tag, and answers the page through callBackToH5 with a JSON object or null. Member login
 * and registration hand off to the native login screen. The member login result comes back later
 * through finishedMemberLogin, which the fragment can call because memberLogin registers this
 * plugin on it. Non-member login and finished registration send a server request and match its
 * token in a listener to decide whether to answer. The callback tag and token fields are
 * overwritten on each call, so a second request of the same kind made before the first is answered
 * redirects the reply to the newer tag.
 */
package ctrip.android.view.h5.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.webkit.JavascriptInterface;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.models.BasicItemSettingModel;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.android.view.h5.view.H5WebView;
import ctrip.business.appupdate.BootServiceDataModel;
import ctrip.business.appupdate.CtripAppUpdateManager;
import ctrip.business.config.CtripConfig;
import ctrip.business.database.UserSettingUtil;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.login.CtripLoginModel;
import ctrip.business.login.User;
import ctrip.business.login.UserInfoViewModel;
import ctrip.business.market.CtripMarketManager;
import ctrip.business.sotp.CtripAppHttpSotpManager;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.business.sotp.LoadSender;
import ctrip.business.util.ChannelUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5UserPlugin extends H5Plugin implements H5Fragment.H5MemberLoginInterface {

	public H5UserPlugin() {
		super();
	}

	public H5UserPlugin(H5Fragment h5Fragment) {
		super(h5Fragment);
	}

	
	public H5UserPlugin(H5WebView webview) {
		super(webview);
	}

	public static String TAG = "User_a";
    /**
     * Session name passed to cancelOtherSession together with the new non-member token before a
     * non-member request is sent.
     */
    public static final String NO_MEMBER = "no member login";

	/**
	 * Tag of the latest memberLogin call. finishedMemberLogin reads it, possibly long after the
	 * native login screen has opened.
	 */
	private String memberLoginCallbackTagName;
	/**
	 * Tag of the latest nonMemberLogin call. Both the null-sender path and the shared listener
	 * below answer to it.
	 */
	private String nonMemberLoginCallbackTagName;
	private String memberRegisterCallbackTagName;
	
	/**
	 * Token of the latest non-member request. The listener acts only on responses whose token
	 * contains it, and does nothing while it is null or empty.
	 */
	private String noMemberloginToken;
	public static final String NO_MEMBER_ERROR = "no member error";

	/**
	 * One listener is shared by all non-member requests. Because it filters by substring match on
	 * the current token field, a response from an earlier request is dropped unless its token
	 * contains the newer value.
	 */
	private CtripServerInterfaceNormal ctripServerInterfaceNormal = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // On success the page receives a profile built from the login manager's user model,
            // not from responseModel.
            if(!StringUtil.emptyOrNull(noMemberloginToken) && token.contains(noMemberloginToken)){
                JSONObject hashMap = getLoginNonMemberUserInfo();
                callBackToH5(nonMemberLoginCallbackTagName, hashMap);
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            if(!StringUtil.emptyOrNull(noMemberloginToken) && token.contains(noMemberloginToken)){
                // Failure reaches the page only as a null payload, with no error detail.
                callBackToH5(nonMemberLoginCallbackTagName, null);
            }
        }

	};

    /**
     * Builds the non-member payload: a wrapper with a timeout one year ahead and timeby 1, around
     * a data object with id, auth, bound mobile, optional first icon, stored SAuth and IsNonUser
     * true. Returns null if a put throws.
     */
    private static JSONObject  getLoginNonMemberUserInfo() {
        JSONObject root = new JSONObject();
        try {
            // The expiry is the calendar from CtripTime plus one year, so a call at time T yields
            // T plus one year, formatted by DateUtil style 14.
            Calendar c2 = CtripTime.getCurrentCalendar();
            c2.add(Calendar.YEAR, 1);

            String date = DateUtil.getCalendarStrBySimpleDateFormat(c2, 14);

            root.put("timeout", date);
            root.put("timeby", 1);
            JSONObject dataObj = new JSONObject();
            root.put("data", dataObj);
            UserInfoViewModel usermodel = CtripLoginManager.getUserModel();
            dataObj.put("UserID", User.getUserID());
            dataObj.put("Auth", usermodel.authentication);
            dataObj.put("BindMobile", usermodel.bindedMobilePhone);
            dataObj.put("IsNonUser", true);

            // headIcon is added only when the list has a non-null first entry; otherwise the key
            // is absent rather than null.
            if (usermodel.userIconList != null && usermodel.userIconList.size() > 0
                    && usermodel.userIconList.get(0) != null) {
                dataObj.put("headIcon", usermodel.userIconList.get(0).itemValue);
            }


            // SAuth is read from default shared preferences under "sauth". The empty check turns a
            // null into "" so the key is always present.
            String sauth = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication()).getString("sauth", "");
            if (StringUtil.emptyOrNull(sauth)) {
                sauth = "";
            }
            dataObj.put("SAuth", sauth);

        } catch (JSONException e) {
            e.printStackTrace();
            // A null root means no profile could be built, and callers then pass null on to the
            // page.
            root = null;
        }

        return root;
    }

    /**
     * Builds the member payload with the same wrapper and timeout as the non-member one, adding
     * name, contact, profile and VIP fields, ExpiredTime, IsNonUser false and a fixed success
     * message.
     */
    private static JSONObject  getLoginUserInfo() {
        JSONObject root = new JSONObject();
        Calendar c2 = CtripTime.getCurrentCalendar();
        c2.add(Calendar.YEAR, 1);

        String date = DateUtil.getCalendarStrBySimpleDateFormat(c2, 14);

        try {
            root.put("timeout", date);
            root.put("timeby", 1);


            JSONObject dataObj = new JSONObject();
            root.put("data", dataObj);
            UserInfoViewModel usermodel = CtripLoginManager.getUserModel();
            dataObj.put("UserID", User.getUserID());
            dataObj.put("UserName", usermodel.userName);
            dataObj.put("Mobile", usermodel.mobilephone);
            dataObj.put("Address", usermodel.address);
            dataObj.put("Birthday", usermodel.birthday);
            // Numeric fields are turned into strings by concatenation, so the page sees "3" rather
            // than 3.
            dataObj.put("Experience", usermodel.experience + "");
            dataObj.put("Gender", usermodel.gender + "");
            dataObj.put("PostCode", CtripLoginManager.getUserModel().postCode);
            dataObj.put("VipGrade", usermodel.vipGrade + "");
            dataObj.put("VipGradeRemark", usermodel.vipGradeRemark);
            dataObj.put("Email", usermodel.email);
            // ExpiredTime is the same one-year-ahead instant as timeout, but given as epoch
            // milliseconds in a string.
            dataObj.put("ExpiredTime", c2.getTimeInMillis() + "");
            dataObj.put("IsNonUser", false);
            dataObj.put("Auth", usermodel.authentication);
            dataObj.put("BindMobile", usermodel.bindedMobilePhone);
            if (usermodel.userIconList != null && usermodel.userIconList.size() > 0) {
                if (usermodel.userIconList.get(0) != null) {
                    dataObj.put("headIcon", (usermodel.userIconList.get(0)).itemValue);
                }
            }

            dataObj.put("LoginErrMsg", "登录成功");

            String sauth = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder.getApplication()).getString("sauth", "");
            if (StringUtil.emptyOrNull(sauth)) {
                sauth = "";
            }
            dataObj.put("SAuth", sauth);

        } catch (JSONException e) {
            e.printStackTrace();
            root = null;
        }

        return root;
    }

	/**
	 * 普通会员登录
	 * 
	 * @param params
	 */
	@JavascriptInterface
	public void memberLogin(String params) {
		// If a member is already logged in, the page is answered at once. Otherwise the native
		// login screen opens and the answer comes later through finishedMemberLogin.
		writeLog(params);

        H5URLCommand cmd = new H5URLCommand(params);
		JSONObject obj = cmd.getArgumentsDict();
		// Missing flags default to false, which selects the member-only model built from code 1.
		boolean isShowNonMemberLogin = obj.optBoolean("isShowNonMemberLogin", false);
		
		boolean isLookOrderByMobile = obj.optBoolean("isLookOrderByMobile", false);
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
			}
		});
		// The tag is stored before either branch, so finishedMemberLogin answers this request
		// whether it is called directly below or later by the fragment.
		memberLoginCallbackTagName = cmd.getCallbackTagName();
		if (CtripLoginManager.isMemberLogin()) {
			finishedMemberLogin(true);
		} else {
			if (h5Fragment != null) {
				// Registering here is how the fragment can reach finishedMemberLogin once the
				// login screen finishes.
				h5Fragment.memberLoginInterface = this;
			}
			CtripLoginModel model;
			if (isShowNonMemberLogin) {
				CtripLoginModel.LoginModelBuilder loginBuilder = new CtripLoginModel.LoginModelBuilder(3, "");
				loginBuilder.setShowMemberOrNot(true);
				model = loginBuilder.creat();
			} else {
				model = new CtripLoginModel.LoginModelBuilder(1).creat();
			}
			// Without an activity no login screen opens, and this call gets no reply.
			if (h5Activity != null) {
				CtripLoginManager.goLogin(model, h5Activity);
			}
		}
	}

	/**
	 * 完成普通用户登录或者取消得回掉
	 */
	@Override
	public void finishedMemberLogin(boolean susscess) {
		// Success sends getUserInfo, which is itself null when nobody is logged in. Failure or
		// cancel sends null.
		if (susscess) {
			callBackToH5(memberLoginCallbackTagName, getUserInfo());
		} else {
			callBackToH5(memberLoginCallbackTagName, null);
		}

	}

	/**
	 * 非会员登录
	 * 
	 * @param params
	 */
	@JavascriptInterface
	public void nonMemberLogin(String params) {
		// Work runs on the handler: the Bus builds the request, its token is recorded, other
		// non-member sessions are cancelled, and the request is sent with the shared listener.
		writeLog(params);

        H5URLCommand cmd = new H5URLCommand(params);
		nonMemberLoginCallbackTagName = cmd.getCallbackTagName();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				SenderResultModel resultModel = (SenderResultModel) Bus.callData(mContext, "login/sendNonMemberLogin");
				// A null sender result means nothing can be sent, so the page gets null
				// immediately.
				if (resultModel == null) {
					callBackToH5(nonMemberLoginCallbackTagName, null);
				} else {
					// The token must be stored before sending, because the listener compares
					// incoming tokens against this field.
					noMemberloginToken = resultModel.getToken();
					h5Fragment.cancelOtherSession(NO_MEMBER,noMemberloginToken);
					CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
							.setbShowProcess(false).setJumpFirst(false).setbIsCancleable(true)
							.setbIsShowErrorInfo(true).setbShowCover(false);

					CtripBussinessExchangeModel mBussinessModel = builder.create();
					mBussinessModel.addServerInterface(ctripServerInterfaceNormal);

					CtripServerManager.getTargetNow(mBussinessModel,h5Fragment, null);
				}
			}
		});
	}

	/**
	 * Member status is checked first, so the member profile wins if both checks are true. Returns
	 * null when logged out.
	 */
	public static JSONObject getUserInfo() {
		JSONObject userInfo = null;
		if (CtripLoginManager.isMemberLogin()) {
			userInfo = getLoginUserInfo();
		} else if (CtripLoginManager.isNonMemberLogin()) {
			userInfo = getLoginNonMemberUserInfo();
		}
		return userInfo;
	}

	/**
	 * 获取用户登录状态
	 * 
	 * @param params
	 */
	@JavascriptInterface
	public void memberAutoLogin(String params) {
	    // Answers immediately with the current profile, or null when nobody is logged in. No login
	    // screen is shown.
	    writeLog(params);

        H5URLCommand cmd = new H5URLCommand(params);
		JSONObject userInfo = getUserInfo();
		callBackToH5(cmd.getCallbackTagName(), userInfo);
	}

	/** 获取H5所需要的环境变量 **/
	public static JSONObject getHybridInitParams(Context ctx) {

		// Gathers app, device, location, channel, network, environment and update values into one
		// object. It returns null only for a null context.
		if (ctx == null) {
			return null;
		}
		String sourceId = CtripConfig.SOURCEID;
		// userInfo is built only when not logged out. Otherwise it stays null, and org.json's put
		// with a null value leaves the key out.
		boolean isLogin = !(CtripLoginManager.isLoginOut());

		JSONObject rootObj = new JSONObject();
		JSONObject userObject = null;
		if (isLogin)
			userObject = getUserInfo();

		long timestamp = CtripTime.getCurrentCalendar().getTimeInMillis();
		try {

			rootObj.put("userInfo", userObject);
			rootObj.put("sourceId", sourceId);
			// The timestamp is sent in milliseconds as a string, and platform is a fixed string.
			rootObj.put("timestamp", timestamp + "");
			rootObj.put("platform", "2");
			rootObj.put("device", Build.BRAND + "_" + DeviceInfoUtil.getDeviceModel());
			rootObj.put("version", H5UtilPlugin.getAppVersion(ctx));
			rootObj.put("versionCode", CtripMarketManager.getGrayReleaseVersion());
			rootObj.put("osVersion", "Android_" + android.os.Build.VERSION.SDK_INT);
			rootObj.put("appId", ctx.getPackageName());

			rootObj.put("extSouceID", ChannelUtil.getExtSourceId());
			rootObj.put("clientID", ClientID.getClientID());

			// Cached location and city are added only when present, so geoAddress and ctripCity
			// are optional for the page.
			CTGeoAddress geoAddress = CTLocationUtil.getCachedGeoAddress();
			if (geoAddress != null) {
				JSONObject geoObj = geoAddress.toJSONObjectForHybrid();
				rootObj.put("geoAddress", geoObj);
			}

			CTCtripCity city = CTLocationUtil.getCachedCtripCity();
			if (city != null) {
				JSONObject ctripCityJson = city.toJSONObject();
				rootObj.put("ctripCity", ctripCityJson);
			}

			rootObj.put("systemCode", CtripConfig.SYSTEMCODE);
			rootObj.put("internalVersion", CtripConfig.VERSION);
			rootObj.put("isPad",DeviceInfoUtil.isTablet());

			rootObj.put("imei", DeviceInfoUtil.getTelePhoneIMEI());
			rootObj.put("imsi", DeviceInfoUtil.getTelePhoneIMSI());
			rootObj.put("mac", DeviceInfoUtil.getMacAddress());
			rootObj.put("androidId", DeviceInfoUtil.getAndroidID());

			ChannelUtil.ChannelInfo channelInfo = ChannelUtil.getChannelInfo(ctx);
			// The four channel keys appear only when channel info is available.
			if (channelInfo != null) {
				rootObj.put("allianceId", channelInfo.alianceId);
				rootObj.put("sId", channelInfo.sId);
				rootObj.put("ouId", channelInfo.ouId);
				rootObj.put("telephone", channelInfo.telephone);
			}
			
			DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
			rootObj.put("screenWidth", dm.widthPixels);
			rootObj.put("screenHeight", dm.heightPixels);

			int relative = LoadSender.getDisplayMetricRela();
			rootObj.put("screenPxDensity", relative);
			rootObj.put("deviceOSVersion", Build.VERSION.RELEASE);

			rootObj.put("networkStatus", NetworkStateUtil.getNetworkTypeInfo());

			// isPreProduction is sent only outside the production environment, while env is always
			// sent.
			if (!Env.isProductEnv()) {
				rootObj.put("isPreProduction", Env.getNetworkEnvType().getCode());
			}
			rootObj.put("env", Env.getNetworkEnvType().getName());

			BootServiceDataModel bootModel = CtripAppUpdateManager.getInstance().getBootServiceDataModel();
			// The update fields depend on a boot model being present; isAppNeedUpdate is sent as a
			// string, such as "true".
			if (bootModel != null) {
				rootObj.put("serverVersion", bootModel.serverVersion);
				rootObj.put("isAppNeedUpdate", bootModel.isNeedUpdate + "");
				rootObj.put("displayVersion", bootModel.disPlayVersion);
			}
			
			boolean isSaveFlow = false;
			String saveFlow = UserSettingUtil.getUserSetting("USER_SETTING_SAVE_FLOW_IS_OPEN");
			// Only a stored value equal to "T", in any case, turns isSaveFlow on. A null or any
			// other value leaves it false.
			if ("T".equalsIgnoreCase(saveFlow)) {
				isSaveFlow = true;
			}
			rootObj.put("isSaveFlow", isSaveFlow);

			rootObj.put("isJailBreak", DeviceInfoUtil.isRoot());
			rootObj.put("isUseSOTPSendHTTPRequest", CtripAppHttpSotpManager.isHttpToTcpEnabled());

		} catch (JSONException e) {
			// A JSON error stops filling, but the partly built object is still returned rather
			// than null.
			e.printStackTrace();
		}

		return rootObj;
	}

	@JavascriptInterface
	public void initMemberH5Info(final String params) {
		// Replies with getHybridInitParams for this plugin's context, so a null context gives a
		// null payload.
		writeLog(params);

        H5URLCommand cmd = new H5URLCommand(params);
		JSONObject rootObj = getHybridInitParams(mContext);
		callBackToH5(cmd.getCallbackTagName(), rootObj);
	}

	/**
	 * 会员注册
	 * 
	 * @param params
	 */
	@JavascriptInterface
	public void memberRegister(final String params) {
		 // Opens the native login screen with a model built from code 4 and records the tag.
		 // Without an activity nothing opens.
		 writeLog(params);

         H5URLCommand cmd = new H5URLCommand(params);
		memberRegisterCallbackTagName = cmd.getCallbackTagName();
		CtripLoginModel.LoginModelBuilder builder = new CtripLoginModel.LoginModelBuilder(4);
		CtripLoginModel model = builder.creat();
		if (h5Activity != null) {
			CtripLoginManager.goLogin(model, h5Activity);
		}

	}

	/**
	 * 完成注册
	 * 
	 * @param params
	 */
	@JavascriptInterface
	public void finishedRegister(final String params) {
		// On the handler, this logs in with the credentials the page sends after registering. It
		// answers null, and on a matching success or on failure it also closes the activity.
		writeLog(params);

        final H5URLCommand cmd = new H5URLCommand(params);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject userInfoJson = cmd.getArgumentsDict().optJSONObject("userInfoJson");
				// A missing userInfoJson is answered with null and processing stops.
				if (userInfoJson == null) {
					callBackToH5(cmd.getCallbackTagName(), null);
					return;
				}
				String uid = userInfoJson.optString("userID", "");
				String passwd = userInfoJson.optString("password", "");
				// Credentials are recorded only when both are non-empty, but the login request
				// below is still built, even with empty strings.
				if (!StringUtil.emptyOrNull(uid) && !StringUtil.emptyOrNull(passwd)) {
					CtripLoginManager.loginSuccess(uid, passwd);
				}
				SenderResultModel resultModel = (SenderResultModel) Bus.callData(mContext, "login/sendLogin", uid, passwd, false);

				// With no sender result nothing is sent: the page gets null and the activity is
				// closed.
				if (resultModel == null) {
					callBackToH5(cmd.getCallbackTagName(), null);
					if (h5Activity != null) {
						h5Activity.finish();
					}
				} else {

					CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel)
							.setJumpFirst(false).setProcessText("登录中 ...").setbIsCancleable(false)
							.setbIsShowErrorInfo(true).setbShowCover(true);

					// The captured token lets this per-call listener act only on the success
					// response for its own request.
					final String loginToken = resultModel.getToken();

					CtripBussinessExchangeModel mBussinessModel = builder.create();
					mBussinessModel.addServerInterface(new CtripServerInterfaceNormal() {
						
						@Override
						public void bussinessStar(SenderResultModel resultModel) {
							super.bussinessStar(resultModel);
						}

						@Override
						public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
							super.bussinessSuccess(token, responseModel, isGoback);
							// A success carrying another token is ignored, leaving the page
							// unanswered and the activity open.
							if (token.equals(loginToken)) {

								callBackToH5(cmd.getCallbackTagName(), null);
								if (h5Activity != null) {
									h5Activity.finish();
								}
							}
						}

						@Override
						public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
							super.bussinessFail(token, responseModel, isGoback);
							// Failure answers regardless of token and closes the activity.
							callBackToH5(cmd.getCallbackTagName(), null);
							if (h5Activity != null) {
								h5Activity.finish();
							}
						}

						@Override
						public void bussinessCancel(String token, ResponseModel responseModel) {
							super.bussinessCancel(token, responseModel);

							// Cancel answers null but, unlike success and failure, leaves the
							// activity open.
							callBackToH5(cmd.getCallbackTagName(), null);

						}

					});

					CtripServerManager.getTargetNow(mBussinessModel, h5Fragment, null);
				}
			}

		});
	}

	@JavascriptInterface
	public void finishedLogin(final String params) {
		// On the handler, installs a profile sent by the page as the logged-in member, resets the
		// stored session entries, notifies the login module and broadcast receivers, then answers
		// null.
		writeLog(params);

        final H5URLCommand cmd = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject userInfoJson = cmd.getArgumentsDict().optJSONObject("userInfoJson");
				if (userInfoJson == null) {
					callBackToH5(cmd.getCallbackTagName(), null);
					return;
				}
				UserInfoViewModel userModel = new UserInfoViewModel();
				// Each field falls back to "" or 0 when its short key is missing. For example
				// {"uid":"u1"} yields userName "" and vipGrade 0.
				userModel.userID = userInfoJson.optString("uid", "");
				userModel.userName = userInfoJson.optString("uname", "");
				userModel.mobilephone = userInfoJson.optString("phone", "");
				userModel.bindedMobilePhone = userInfoJson.optString("bindedphone", "");
				userModel.telephone = userInfoJson.optString("tel", "");
				userModel.gender = userInfoJson.optInt("gender", 0);
				userModel.address = userInfoJson.optString("addr", "");
				userModel.postCode = userInfoJson.optString("post", "");
				userModel.birthday = userInfoJson.optString("birth", "");
				userModel.email = userInfoJson.optString("email", "");
				userModel.experience = userInfoJson.optInt("experience", 0);
				userModel.vipGrade = userInfoJson.optInt("vipgrade", 0);
				userModel.vipGradeRemark = userInfoJson.optString("vipremark", "");
				userModel.signUpdate = userInfoJson.optString("signdate", "");
				userModel.authentication = userInfoJson.optString("auth", "");

				JSONArray iconList = userInfoJson.optJSONArray("icons");
				// Without an icons array the new model keeps its default icon list. An entry that
				// is not an object is skipped by the catch, and later entries still load.
				if (iconList != null) {
					ArrayList<BasicItemSettingModel> icons = new ArrayList<BasicItemSettingModel>();
					for (int i = 0; i < iconList.length(); i++) {
						try {
							JSONObject aIcon = iconList.getJSONObject(i);
							BasicItemSettingModel model = new BasicItemSettingModel();
							model.itemValue = aIcon.optString("value", "");
							model.itemType = aIcon.optInt("type", 0);
							icons.add(model);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					userModel.userIconList = icons;
				}

				// The model and login status are set first, and the session entries are then
				// blanked, with the auto-login and save flags set to "F".
				CtripLoginManager.updateUserModel(userModel);
				CtripLoginManager.updateLoginStatus(1);

				// 更新会话信息
				CtripLoginManager.updateLoginSession("USER_ACCOUNT_NAME", "");
				CtripLoginManager.updateLoginSession("USER_ID", "");
				CtripLoginManager.updateLoginSession("USER_PWD", "");
				CtripLoginManager.updateLoginSession("IS_OVERSEAS", "F");
				CtripLoginManager.updateLoginSession("IS_AUTO_LOGIN", "F");
				CtripLoginManager.updateLoginSession("IS_SAVE_USER_PWD", "F");
				CtripLoginManager.updateLoginSession("IS_SAVE_USER_ID", "F");

				// The login module and the broadcast run only after the state is stored, and the
				// page is answered last.
				Bus.callData(mContext, "login/handleLoginSuccessResponse", userModel);
				Bus.callData(mContext, "login/forceloginSuccess");
				mContext.sendBroadcast(new Intent("ctrip.android.view.broadcast.action.login"));
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});

	}

	@JavascriptInterface
	public void userLogout(final String params) {
		// On the handler, this logs out through the login module, then through the call module,
		// then answers null.
		writeLog(params);

        final H5URLCommand cmd = new H5URLCommand(params);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Bus.callData(mContext, "login/logOutByLoginCheck");
				Bus.callData(mContext, "call/logoutAgora");

				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});
	}
}
