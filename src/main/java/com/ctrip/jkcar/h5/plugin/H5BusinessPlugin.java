/*
 * Bridges JavaScript calls from an H5 page to native features: invoice titles, voice search,
 * device info, SMS codes, contacts, UBT logging, business jobs, channel and config lookups,
 * picker, date and bind dialogs, and Alipay. Each bridge method parses its string argument into an
 * H5URLCommand and usually posts the work to mHandler. It then answers the page through
 * callBackToH5, using the command's callback tag name. The three permission-gated requests only
 * store the command or its tag and call h5Fragment.checkPermissions with request code 3, 4 or 5;
 * getDeviceInfoByFragment, readSMS, readContact and callbackAddressToHybrid do the native work
 * once invoked. Two callback-name fields and the SMS fetcher hold state between a request and its
 * asynchronous result.
 */
package com.ctrip.jkcar.h5.plugin;

import ctrip.android.view.h5.plugin.H5URLCommand;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;

import com.alipay.sdk.app.PayTask;
import com.ctrip.jikecar.R;
import com.ctrip.jkcar.base.ActivityStack;
import ctrip.business.util.DeviceInfoUtil;
import com.ctrip.jkcar.h5.fragment.H5Fragment;
import com.ctrip.jkcar.h5.view.H5WebView;

import ctrip.android.basebusiness.ui.wheel.CombWheelPickerView;
import ctrip.android.basebusiness.ui.wheel.OnWheelPickerCallback;
import ctrip.android.basebusiness.ui.wheeldatepicker.CtripWheelDatePickDialog;
import ctrip.android.basebusiness.utils.ContactsUtil;
import ctrip.android.basebusiness.utils.SMSFetchManagerUtil;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.pkg.PackageFilePath;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.AccountBindGuideUtil;
import ctrip.business.util.ChannelUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5BusinessPlugin extends H5Plugin {
	/**
	 * Log tag for the debug output of wrapContactJson.
	 */
	public static final String TAG = "Business_a";

	/**
	 * Callback tag of the pending invoice-title request. It is set on the handler thread, used by
	 * mChooseInvoiceTitleCallback or emptyInvoiceTitleCallback, and reset to null after the reply.
	 * A second request before the first is answered overwrites the tag, so only the latest page
	 * callback is answered.
	 */
	private String selectInvoiceTitleCallbackName = null;
	/**
	 * Callback tag saved by chooseContactFromAddressbook and read by callbackAddressToHybrid. It
	 * is not reset after use, so a later reply reuses the last stored tag.
	 */
	private String chooseContactFromAddressbookCallbackName = null;

	/**
	 * Created lazily on the first readSMS call and reused after that; clear() unregisters it.
	 */
	private SMSFetchManagerUtil smsFetcher;


	/**
	 * Time in milliseconds of the last showPickerView call that was accepted, used for the 500 ms
	 * debounce.
	 */
	private long mPickerLastTime = 0l;

	public H5BusinessPlugin() {
	}

	public H5BusinessPlugin(H5Fragment h5Fragment) {
		super(h5Fragment);
	}

	public H5BusinessPlugin(H5WebView webview) {
		super(webview);
	}

	@Override
	public void clear() {
		super.clear();
		// The catch also absorbs the failure when readSMS never ran and smsFetcher is still null,
		// so clear() can always complete.
		try {
			smsFetcher.unRegSMSfetch();
		} catch (Exception e) {
		}
	}

	/**
	 * Answers the pending invoice request with a null payload and drops its tag, for a selection
	 * that ends without a result.
	 */
	public void emptyInvoiceTitleCallback() {
		callBackToH5(selectInvoiceTitleCallbackName, null);
		selectInvoiceTitleCallbackName = null;
	}

	@JavascriptInterface
	@SuppressLint("NewApi")
	public void chooseInvoiceTitle(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		// Bridge calls arrive on a WebView background thread, so the Bus call is moved onto
		// mHandler's thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				selectInvoiceTitleCallbackName = cmd.getCallbackTagName();
				String selectedTitle = cmd.getArgumentsDict().optString(
						"selectedInvoiceTitle", "");
				// When either reference is null, the Bus call is skipped and the page gets no
				// reply, but the tag stays stored.
				if (h5Fragment != null && h5Activity != null) {
					Bus.asyncCallData(h5Activity,
							"myctrip/choose_invoice_title",
							mChooseInvoiceTitleCallback, selectedTitle);
				}
			}
		});

	}

	@JavascriptInterface
	public void showVoiceSearch(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// businessType defaults to 0 when it is missing or not a number.
				int businessType = cmd.getArgumentsDict().optInt("businessType",
						0);
				if (h5Activity != null) {
					Bus.callData(h5Activity, "voice/showVoiceFromInquire",
							businessType);
				}
				// The reply is sent right after the voice view is requested, and it is sent even
				// when no activity was available.
				callBackToH5(cmd.getCallbackTagName(), null);
			}
		});

	}

	/**
	 * 获取设备和应用信息
	 */
	@JavascriptInterface
	public void getDeviceInfo(final String param) {

		writeLog(param);

		final H5URLCommand cmd = new H5URLCommand(param);
		// The command is kept in the inherited urlCommand so the reply can be built once the
		// READ_PHONE_STATE check under request code 3 finishes. With no h5Fragment, nothing is
		// checked and the page gets no reply.
		this.urlCommand = cmd;

		if (h5Fragment != null)
			h5Fragment.checkPermissions(3,
					new String[] { Manifest.permission.READ_PHONE_STATE });
	}

	/**
	 * 获取设备和应用信息
	 */
	public void getDeviceInfoByFragment(final H5URLCommand cmd) {
		// Sends the device info map straight to the callback tag of the command passed in.
		callBackToH5(cmd.getCallbackTagName(), DeviceInfoUtil.getDeviceInfo());
	}

	@JavascriptInterface
	public void readVerificationCodeFromSMS(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		// Same deferred pattern as getDeviceInfo, with request code 4 and READ_SMS.
		this.urlCommand = cmd;

		if (h5Fragment != null)
			h5Fragment.checkPermissions(4,
					new String[] { Manifest.permission.READ_SMS });
	}

	/**
	 * Arms the SMS fetcher for one verification code and replies when a message matches the page's
	 * pattern. Each step has its own try, so a failure in clearing, registering or setting the
	 * pattern still lets the later steps and the listener be set.
	 */
	public void readSMS(final H5URLCommand cmd) {
		if (smsFetcher == null)
			smsFetcher = SMSFetchManagerUtil.getInstance(mContext);

		if (smsFetcher != null) {
			try {
				// Clearing and unregistering before registering starts each request from a fresh
				// state, even when an earlier request is still waiting.
				smsFetcher.clearPattern();
				smsFetcher.unRegSMSfetch();
			} catch (Exception e) {
				LogUtil.e("error:" + e.getMessage());
			}

			try {
				smsFetcher.regSMSfetch();
			} catch (Exception e) {
				LogUtil.e("error:" + e.getMessage());
			}

			try {
				// optString returns "" when the page sends no pattern.
				String pattern = cmd.getArgumentsDict().optString("pattern");
				smsFetcher.setPattern(pattern);
			} catch (Exception e) {
				LogUtil.e("error:" + e.getMessage());
			}

			// On a match, the code is wrapped as {"verificationCode": code} and the fetcher is
			// reset and unregistered, so it stops after the first match. The reply is sent even if
			// one of these steps throws.
			SMSFetchManagerUtil.FetchSMSInfoListener listener = new SMSFetchManagerUtil.FetchSMSInfoListener() {
				@Override
				public void fetchSMSInfoCallback(String arg) {
					JSONObject obj = new JSONObject();
					try {
						obj.put("verificationCode", arg);
						smsFetcher.clearPattern();
						smsFetcher.unRegSMSfetch();
					} catch (Exception e) {

					}
					callBackToH5(cmd.getCallbackTagName(), obj);
				}
			};
			smsFetcher.setFetchSMSInfoListener(listener);
		}
	}

	/**
	 * 检查app包信息
	 */
	@JavascriptInterface
	public void checkAppPackageInfo(final String param) {

		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);

		// Replies with a null payload at once, without reading any arguments.
		callBackToH5(cmd.getCallbackTagName(), null);
	}

	/**
	 * googleRemakring ：sendUBTEvent的分支
	 *
	 * @param param
	 */
	@JavascriptInterface
	public void logGoogleRemarking(final String param) {
		// Sends no reply to the page. The screenName is turned into a relative file path before
		// logging.
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		JSONObject jsonObjectArgDict = cmd.getArgumentsDict();
		if (jsonObjectArgDict != null) {
			JSONObject userinfo = jsonObjectArgDict
					.optJSONObject("userInfo");
			String urlStr = jsonObjectArgDict.optString("screenName", "");
			urlStr = PackageFilePath.getRelativeFilePath(urlStr);
			// With userInfo present, a marketing event is logged with the userInfo fields;
			// otherwise a page view is logged. An empty path logs nothing in either case.
			if (userinfo != null) {
				if (!StringUtil.emptyOrNull(urlStr)) {
					CtripActionLogUtil
							.logHybridMarketing(urlStr, getMapFromJson(userinfo));
				}
			} else {
				if (!StringUtil.emptyOrNull(urlStr)) {
					CtripActionLogUtil.logPage4Hybrid(urlStr, null);
				}
			}
		}
	}

	public void callbackAddressToHybrid(Uri contacterUri) {

		// A null Uri means no contact was chosen, and the page gets a null payload.
		if (contacterUri == null) {
			callBackToH5(chooseContactFromAddressbookCallbackName, null);
			return;
		}

		JSONObject json = wrapContactJson(h5Activity, contacterUri);

		callBackToH5(chooseContactFromAddressbookCallbackName, json);
	}

	/**
	 * 获取手机联系人
	 *
	 * @param context
	 * @param contacterUri
	 * @return 含 name、phoneList、emailList、address 的联系人信息
	 */
	public static JSONObject wrapContactJson(Context context, Uri contacterUri) {
		// Index 0 of the returned ids is used for the name and phone lookups, and index 1 for the
		// email and address lookups. Only JSONException is caught; when it is thrown, the object
		// built so far is returned.
		JSONObject jsonObj = new JSONObject();
		// 获取选择的联系人的ID
		long[] contacterIDs = ContactsUtil.getCurrentContacterIdV2(context,
				contacterUri);

		try {
			// 获取联系人姓名
			String contacterName = ContactsUtil.getContactsNameV2(context,
					String.valueOf(contacterIDs[0]));
			jsonObj.putOpt("name", contacterName);

			// 获取联系人号码
			String phoneNumber = ContactsUtil.getContactPhoneNumberV2(context,
					String.valueOf(contacterIDs[0]));

			// phoneList is always a one-element array holding the single number under a fixed
			// label key.
			JSONArray phoneArr = new JSONArray();
			JSONObject phoneObj = new JSONObject();
			phoneObj.put("电话", phoneNumber);
			phoneArr.put(phoneObj);
			jsonObj.put("phoneList", phoneArr);

			// 获取联系人邮箱
			List<ContactsUtil.Email> mails = ContactsUtil.getContacterEmails(context,
					contacterIDs[1]);
			JSONArray jsonArr = new JSONArray();

			LogUtil.d(TAG, "mails :" + mails.size());
			for (ContactsUtil.Email email : mails) {
				LogUtil.d(TAG, "mail :" + email);
				if (!TextUtils.isEmpty(email.DATA)) {
					String key = email.LABEL;
					if (TextUtils.isEmpty(key)) {
						key = "email";
					}
					JSONObject joEmail = new JSONObject();
					joEmail.put(key, email.DATA);
					jsonArr.put(joEmail);
				}
			}
			jsonObj.put("emailList", jsonArr);

			String addressArr[] = ContactsUtil
					.getContacterPrimaryAddressAndPostCode(context,
							contacterIDs[1]);

			// Only the first element (the address) is sent, and only when it is non-empty. The
			// postcode is not sent.
			if (addressArr == null || TextUtils.isEmpty(addressArr[0])) {
			} else {
				jsonObj.putOpt("address", addressArr[0]);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.d(TAG, "callbackAddressToHybrid()--->JSON Exception");
		}
		LogUtil.d(TAG, "callbackAddressToHybrid()--->JSON :" + jsonObj.toString());
		return jsonObj;
	}

	/**
	 * 选择通讯录联系人
	 */
	@JavascriptInterface
	public void chooseContactFromAddressbook(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		// The tag is stored before the READ_CONTACTS check under request code 5, so
		// callbackAddressToHybrid can answer later.
		chooseContactFromAddressbookCallbackName = cmd.getCallbackTagName();
		if (h5Fragment != null)
			h5Fragment.checkPermissions(5,
					new String[] { Manifest.permission.READ_CONTACTS });
	}

	/**
	 * 选择通讯录联系人
	 */
	public void readContact() {
		// Opens the system picker over phone entries. It is started from h5Fragment, so the result
		// comes back to that fragment under request code 65281. With no fragment, nothing starts.
		Intent intent = new Intent(Intent.ACTION_PICK,
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI);

		if (h5Fragment != null)
			h5Fragment.startActivityForResult(intent,
					65281);
	}

	/**
	 * Returns null for null input. Otherwise every value becomes a string through "" + value, so 5
	 * becomes "5" and a nested object becomes its JSON text. A JSONException stops the loop and
	 * leaves a partial map.
	 */
	private HashMap<String, String> hashMapFromJSONObject(JSONObject jsonObj) {
		HashMap<String, String> tagMap = null;
		if (jsonObj == null) {

		} else {
			tagMap = new HashMap<String, String>();
			if (jsonObj != null) {
				Iterator<?> it = jsonObj.keys();
				if (it != null) {
					try {
						while (it.hasNext()) {
							String key = (String) it.next();
							String value = "" + jsonObj.get(key);
							tagMap.put(key, value);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}
		}
		return tagMap;
	}

	/**
	 * 发 SDK 日志
	 *
	 * @param param
	 */
	@JavascriptInterface
	public void sendUBTEvent(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject arguments = cmd.getArgumentsDict();
				if (arguments != null) {
					// code defaults to "". A missing userInfo gives an empty map, not null. The
					// reply is sent only when the arguments were parsed.
					String actionCode = arguments.optString("code", "");
					JSONObject userInfo = arguments
							.optJSONObject("userInfo");
					HashMap<String, Object> infoMap = getMapFromJson(userInfo);
					CtripActionLogUtil.logCode(actionCode, infoMap);
					callBackToH5(cmd.getCallbackTagName(), null);
				}
			}
		});
	}

	@NonNull
	private HashMap<String, Object> getMapFromJson(JSONObject userInfo) {
		HashMap<String, Object> infoMap = new HashMap<String, Object>();
		if (userInfo != null) {
			Iterator<?> it = userInfo.keys();
			if (it != null) {
				try {
					while (it.hasNext()) {
						String key = (String) it.next();
						Object value = userInfo.get(key);
						infoMap.put(key, value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
		return infoMap;
	}

	/**
	 * 发统计日志
	 *
	 * @param param
	 */
	@JavascriptInterface
	public void sendUBTLog(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject arguments = cmd.getArgumentsDict();
				if (arguments != null) {
					JSONObject tags = arguments.optJSONObject("tags");
					// A missing tags object yields a null map, which is passed on as is.
					HashMap<String, String> tagMap = hashMapFromJSONObject(tags);
					CtripActionLogUtil.logHybridDataFlowWithTags(tagMap);
					callBackToH5(cmd.getCallbackTagName(), null);
				}
			}
		});
	}

	/**
	 * 发自定义trace日志
	 *
	 * @param param
	 */
	@JavascriptInterface
	public void sendUBTTrace(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject arguments = cmd.getArgumentsDict();
				if (arguments != null) {
					JSONObject tags = arguments.optJSONObject("tags");
					// traceName defaults to "" when it is absent.
					String traceName = arguments.optString("traceName", "");
					HashMap<String, String> tagMap = hashMapFromJSONObject(tags);
					CtripActionLogUtil.logTrace(traceName, tagMap);
					callBackToH5(cmd.getCallbackTagName(), null);
				}
			}
		});
	}

	/**
	 * 发自定义metrics日志
	 *
	 * @param param
	 */
	@JavascriptInterface
	public void sendUBTMetrics(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject arguments = cmd.getArgumentsDict();
				if (arguments != null) {
					JSONObject tags = arguments.optJSONObject("tags");
					String metricsName = arguments.optString("metricsName", "");
					// numValue defaults to 0 when it is missing or not numeric.
					double numValue = arguments.optDouble("numValue", 0);
					HashMap<String, String> tagMap = hashMapFromJSONObject(tags);
					CtripActionLogUtil.logMetrics(metricsName, numValue, tagMap);
					callBackToH5(cmd.getCallbackTagName(), null);
				}
			}
		});
	}

	/**
	 * Maps a result code to the error text sent to the page: "(-202)" for an unsupported business
	 * code and "(-203)" for a failure. Success, any other value and null give "".
	 */
	private String getBusinessResultCodeDesc(
			H5BusinessJob.eBusinessResultCode businessResultCode) {
		String desc = "";

		if (businessResultCode == null)
			return desc;

		if (businessResultCode == H5BusinessJob.eBusinessResultCode.BusinessResultCode_BusinessCode_Not_Exist)
			desc = "(-202) businessCode不支持";
		else if (businessResultCode == H5BusinessJob.eBusinessResultCode.BusinessResultCode_Faild)
			desc = "(-203) 业务处理失败";

		return desc;
	}

	/**
	 * Lets the business listener reply from any thread, because the actual call runs on mHandler's
	 * thread.
	 */
	private void callbackToH5InMainThread(final String tagName,
			final String errorCode, final JSONObject obj) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				callBackToH5(tagName, errorCode, obj);
			}
		});
	}

	private void callbackBusinessResultToH5(final String sequenceId,
			final String tagName,
			final H5BusinessJob.eBusinessResultCode businessResultCode,
			JSONObject outJsonObj, final String customErrorCode) {

		// Without a callback tag, the result is dropped.
		if (StringUtil.emptyOrNull(tagName)) {
			return;
		}

		if (outJsonObj == null)
			outJsonObj = new JSONObject();
		try {
			// sequenceId is echoed back so the page can match the result to its request.
			outJsonObj.put("sequenceId", sequenceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A custom error code wins and is prefixed, so "E1" is sent as "(-204)E1". A non-success
		// code comes next and uses its description; a null code also takes this branch and gets
		// "". Success is sent with a null error.
		if (!StringUtil.emptyOrNull(customErrorCode))
			callbackToH5InMainThread(tagName, "(-204)" + customErrorCode,
					outJsonObj);
		else if (businessResultCode != H5BusinessJob.eBusinessResultCode.BusinessResultCode_Sucess) {

			callbackToH5InMainThread(tagName,
					getBusinessResultCodeDesc(businessResultCode), outJsonObj);
		} else
			callbackToH5InMainThread(tagName, null, outJsonObj);
	}

	/**
	 * 进行一个业务操作
	 */
	@JavascriptInterface
	public void doBusinessJob(final String param) {
		// Picks a job by businessType: type 1 is built locally, and types 2 to 9 are fetched from
		// modules through Bus. An unknown type is answered with "(-201)".
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				JSONObject arguments = cmd.getArgumentsDict();
				if (arguments != null) {
					int businessType = arguments.optInt("businessType", 0);
					String businessCode = arguments
							.optString("businessCode", "");

					final String sequenceId = arguments.optString(
							"sequenceId", "");

					JSONObject jsonObj = arguments
							.optJSONObject("jsonParam");
					
					H5BusinessJob job = null;
					// Without a jsonParam object, no job is chosen and nothing is answered, not
					// even the "(-201)" error.
					if (jsonObj != null) {
						switch (businessType) {
							case 1: {
								job = new H5CommonBusinessJob();
							}
								break;
							case 2: {
								job = (H5BusinessJob) Bus.callData(null,
										"hotel/hybridBusinessJob");
							}
								break;
							case 3: {
								job = (H5BusinessJob) Bus.callData(null,
										"flight/hybridBusinessJob");
							}
								break;
							case 4: {
								job = (H5BusinessJob) Bus.callData(null,
										"payment/hybridBusinessJob");
							}
								break;
							case 5: {
								job = (H5BusinessJob) Bus.callData(null,
										"train/hybridBusinessJob");
							}
								break;
							case 6: {
								job = (H5BusinessJob) Bus.callData(null,
										"destination/hybridBusinessJob");
							}
								break;
							case 7: {
								job = (H5BusinessJob) Bus.callData(null,
										"schedule/hybridBusinessJob");
							}
								break;
							case 8: {
								job = (H5BusinessJob) Bus.callData(null,
										"chat/hybridBusinessJob");
							}
								break;
							case 9: {
								job = (H5BusinessJob) Bus.callData(null,
										"tour/hybridBusinessJob");
							}
								break;
						default:
							callBackToH5(cmd.getCallbackTagName(),
									"(-201) businessType不支持", null);
							break;
						}
					}

					// A null job from Bus gives no reply. The two branches differ only in the host
					// fragment: h5Fragment when present, otherwise mfragment.
					if (job != null) {
						if (h5Fragment != null)
						job.doBusinessJob(
								businessCode,
								h5Fragment,
								jsonObj,
								new H5BusinessJob.BusinessResultListener() {

									@Override
									public void businessResult(
											H5BusinessJob.eBusinessResultCode businessResultCode,
											JSONObject outJsonObj,
											String customErrorCode) {

										callbackBusinessResultToH5(sequenceId,
												cmd.getCallbackTagName(),
												businessResultCode,
												outJsonObj, customErrorCode);
									}
								});

						else
						job.doBusinessJob(
								businessCode,
								mfragment,
								jsonObj,
								new H5BusinessJob.BusinessResultListener() {

									@Override
									public void businessResult(
											H5BusinessJob.eBusinessResultCode businessResultCode,
											JSONObject outJsonObj,
											String customErrorCode) {

										callbackBusinessResultToH5(sequenceId,
												cmd.getCallbackTagName(),
												businessResultCode,
												outJsonObj, customErrorCode);
									}
								});
					}

				}
			}
		});
	}

	/**
	 * 获取渠道信息
	 *
	 * @param param
	 */
	@JavascriptInterface
	public void getChannelInfo(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Replies with five channel fields. If a put throws, the fields added so far are
				// still sent.
				ChannelUtil.ChannelInfo channelInfo = ChannelUtil
						.getChannelInfo(mContext);
				JSONObject retObj = new JSONObject();
				try {
					retObj.put("alianceId", channelInfo.alianceId);
					retObj.put("ouId", channelInfo.ouId);
					retObj.put("sourceId", channelInfo.sourceId);
					retObj.put("telephone", channelInfo.telephone);
					retObj.put("sId", channelInfo.sId);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				callBackToH5(cmd.getCallbackTagName(), retObj);
			}
		});
	}

	/**
	 * 获取动态化AB测试信息
	 *
	 * @param param
	 */
	@JavascriptInterface
	public void getABTestingInfo(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				JSONObject arguments = cmd.getArgumentsDict();
				// retObj is never assigned a value, so the page always gets a null payload.
				JSONObject retObj = null;
				if (arguments != null) {
					String expCode = arguments.optString("expCode", "");
					JSONObject statisticsMeta = arguments
							.optJSONObject("statisticsMeta");

					if (statisticsMeta != null) {
						HashMap<String, Object> params = new HashMap<String, Object>();
						Iterator<String> keys = statisticsMeta.keys();
						while (keys.hasNext()) {
							// Keys are trimmed before the lookup, so a key with surrounding spaces
							// is not found. get then throws, and the exception is caught and
							// printed.
							String key = keys.next().trim();
							try {
								params.put(key, statisticsMeta.get(key));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
				callBackToH5(cmd.getCallbackTagName(), retObj);
			}
		});
	}

	/**
	 * Returns null for null input. Otherwise each value becomes its optString form, with "" as the
	 * fallback.
	 */
	private static HashMap<String, String> JSONObjectToHashMap(JSONObject object) {
		HashMap<String, String> jsonMap = null;

		if (object == null)
			return jsonMap;

		jsonMap = new HashMap<String, String>();
		Iterator<String> keyIter = object.keys();
		while (keyIter.hasNext()) {
			String key = keyIter.next();
			String value = object.optString(key, "");
			jsonMap.put(key, value);
		}
		return jsonMap;
	}

	/**
	 * 发 SDK JS 日志
	 *
	 * @param param
	 */
	@JavascriptInterface
	public void trackUBTJSLog(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		// Runs directly on the bridge thread, without mHandler.
		JSONObject arguments = cmd.getArgumentsDict();
		if (arguments != null) {
			String code = arguments.optString("code", "");
			JSONObject tags = arguments.optJSONObject("tags");
			HashMap<String, String> map = JSONObjectToHashMap(tags);
			Map<String, String> result = CtripActionLogUtil.trackJSLog(code,
					map);
			// Only the "domain_lookup" code gets a reply, carrying the map returned by trackJSLog;
			// every other code is logged and never answered.
			if ("domain_lookup".equals(code)) {
				callBackToH5(cmd.getCallbackTagName(), result);
			}
		}
	}

	@JavascriptInterface
	public void showPickerView(final String param) {

		// Drops any call within 500 ms of the last accepted one, with no reply. Example: accepted
		// at 1000; a call at 1400 is dropped (400 < 500), and a call at 1500 is accepted.
		if (System.currentTimeMillis() - mPickerLastTime < 500)
			return;

		mPickerLastTime = System.currentTimeMillis();

		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		JSONObject arguments = cmd.getArgumentsDict();
		// With unparsable arguments, no dialog is shown and no reply is sent.
		if (arguments != null) {
			final JSONObject rawDataDic = arguments
					.optJSONObject("rawDataDic");

			final JSONObject sortDataDic = arguments.optJSONObject("sortDataDic");

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (rawDataDic == null) {
						callBackToH5(cmd.getCallbackTagName(), null);
					} else {
						// Catching Throwable means any failure while inflating, filling or showing
						// the dialog still answers the page with null.
						try {

							final Dialog dlg = new Dialog(h5Activity, R.style.WheelPickerDialogStyle);

							final CombWheelPickerView combWheelPickerView = (CombWheelPickerView) View.inflate(h5Activity, R.layout.common_wheel_picker_layout, null);
							combWheelPickerView.setMinimumWidth(2000);
							combWheelPickerView.setWheelDataJSON(rawDataDic, sortDataDic);
							// Each path replies once: the cancel button or a pick replies and then
							// dismisses, and dismiss does not fire the OnCancelListener. A tap
							// outside or Back goes through that listener instead.
							combWheelPickerView.setOnWheelPickerCallback(new OnWheelPickerCallback() {
								@Override
								public void onWheelPickerCancel() {
									callBackToH5(cmd.getCallbackTagName(), null);
									dlg.dismiss();
								}

								@Override
								public void onWheelPickerSuccess(Map<String, String> data) {
									callBackToH5(cmd.getCallbackTagName(), data);

									dlg.dismiss();
								}
							});

							combWheelPickerView.updatePickerView();

							// The dialog window is anchored to the bottom of the screen.
							Window window = dlg.getWindow();
							WindowManager.LayoutParams lp = window.getAttributes();
							lp.x = 0; // 新位置X坐标
							lp.y = -1000; // 新位置Y坐标
							lp.gravity = Gravity.BOTTOM;
							dlg.onWindowAttributesChanged(lp);
							dlg.setCanceledOnTouchOutside(true);
							dlg.setCancelable(true);
							dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									callBackToH5(cmd.getCallbackTagName(), null);
								}
							});
							dlg.setContentView(combWheelPickerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));

							dlg.show();

						} catch (Throwable ex) {
							callBackToH5(cmd.getCallbackTagName(), null);
							LogUtil.e("H5BusinessPlugin hybrid WheelViewPicker exception broke: " + ex.getMessage());
						}
					}

				}
			});
		}
	}

	@JavascriptInterface
	public void openAlipay(final String param) {
		writeLog(param);
		final H5URLCommand cmd = new H5URLCommand(param);
		JSONObject arguments = cmd.getArgumentsDict();
		if (arguments != null) {
			final String payInfo = arguments.optString("payInfo");

			// PayTask.pay blocks until payment finishes, so it runs on a new thread, and the
			// result is posted back through mHandler. The current top activity from ActivityStack
			// hosts the payment, not h5Activity.
			Thread payThread = new Thread() {
				@Override
				public void run() {
					// An empty or missing payInfo is answered with null without starting a
					// payment. Null arguments get no reply at all.
					if (!TextUtils.isEmpty(payInfo)) {
						PayTask alipay = new PayTask(ActivityStack.Instance()
								.curr());
						final String result = alipay.pay(payInfo, true);

						mHandler.post(new Runnable() {

							@Override
							public void run() {
								callBackToH5(cmd.getCallbackTagName(), result);
							}
						});
					} else {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								callBackToH5(cmd.getCallbackTagName(), null);
							}
						});
					}
				}
			};
			payThread.start();
		}
	}

	/**
	 * 获取mobileConfig配置
	 *
	 * @param param
	 */
	@JavascriptInterface
	public void getMobileConfig(final String param) {
		final H5URLCommand cmd = new H5URLCommand(param);
		final JSONObject arguments = cmd.getArgumentsDict();
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				String category = null;
				try {
					// getString throws when category is missing, which leaves category null and
					// leads to the "(-404)" reply.
					category = arguments.getString("category");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (StringUtil.emptyOrNull(category)) {
					callBackToH5(cmd.getCallbackTagName(), "(-404)category参数为空", null);
				} else {
					CtripMobileConfigManager.CtripMobileConfigModel mobileConfigV2Model = CtripMobileConfigManager
							.getMobileConfigModelByCategory(category);

					HashMap<String, Object> content = new HashMap<>();
					// An unknown category still answers, with {"content": null}, so the page can
					// tell a missing config from a missing parameter.
					if (mobileConfigV2Model != null) {
						content.put("content", mobileConfigV2Model.configContent);
						callBackToH5(cmd.getCallbackTagName(), content);
					} else {
						content.put("content", null);
						callBackToH5(cmd.getCallbackTagName(), content);
					}
				}
			}
		});
	}


	/**
	 * 日期选择框
	 *
	 * @param params
	 */
	@JavascriptInterface
	public void selectDate(final String params) {
		final H5URLCommand cmd = new H5URLCommand(params);
		final JSONObject arguments = cmd.getArgumentsDict();
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				// Each field is read on its own, and a failure keeps its default: year bounds 0,
				// date -1 (meaning now) and an empty title.
				int minDisplayYear = 0;
				try {
					minDisplayYear = Integer.parseInt(arguments.getString("minDisplayYear"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				int maxDisplayYear = 0;
				try {
					maxDisplayYear = Integer.parseInt(arguments.getString("maxDisplayYear"));
				} catch (Exception e) {
					e.printStackTrace();
				}

				long selecteDate = -1;
				try {
					selecteDate = arguments.getLong("date");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String title = "";
				try {
					title = arguments.getString("title");
				} catch (Exception e) {
					e.printStackTrace();
				}

				Calendar minCalendar = Calendar.getInstance();
				// Only the year is replaced; month, day and time stay at the current moment. A
				// missing minimum sets year 0.
				minCalendar.set(Calendar.YEAR, minDisplayYear);
				Calendar maxCalendar = Calendar.getInstance();

				// The upper bound moves only for a positive year above the minimum. Otherwise it
				// stays at now; for example, minimum 1950 with maximum 0 gives a range from 1950
				// to today.
				if (maxDisplayYear > minDisplayYear && maxDisplayYear > 0)
					maxCalendar.set(Calendar.YEAR, maxDisplayYear);

				Calendar selectCalendar = Calendar.getInstance();
				if (selecteDate != -1)
					selectCalendar.setTimeInMillis(selecteDate);

				CtripWheelDatePickDialog datePickDialog = new CtripWheelDatePickDialog(
						h5Activity, selectCalendar, minCalendar, maxCalendar,
						new CtripWheelDatePickDialog.OnDateChangedListener() {
							@Override
							public void birthDateChanged(int year, int month,
									int day) {
								Calendar calendar = Calendar.getInstance();
								// The dialog's month is 1-based and Calendar's is 0-based, so
								// month 3 becomes index 2 (March). The time of day stays at the
								// current time, and the result is sent as a double of epoch
								// milliseconds.
								calendar.set(year, month - 1, day);
								callBackToH5(cmd.getCallbackTagName(), 1.0
										* calendar.getTimeInMillis());
							}
						});
				datePickDialog.setTitle(title);
				datePickDialog.show();
			}
		});
	}

	/**
	 * 显示微信绑定手机号提醒框
	 *
	 * @param param
	 */
	@JavascriptInterface
	public void showAccountBindAlertIfNeed(final String param) {
		final H5URLCommand cmd = new H5URLCommand(param);
		final JSONObject arguments = cmd.getArgumentsDict();
		mHandler.post(new Runnable() {

			@Override
			public void run() {

				// Both accountType and pageId are required, because a missing key throws and
				// nothing is answered.
				try {
					String acountType = arguments.getString("accountType");
					String pageId = arguments.getString("pageId");
					
					// Only "wechat", in any letter case, is handled, with type 0 passed on; other
					// account types get no reply.
					if(StringUtil.equalsIgnoreCase("wechat", acountType)) {
						AccountBindGuideUtil.checkIfShowAccountBindAlertWithType(h5Activity, 0, pageId, new AccountBindGuideUtil.AccountBindShowResult() {
							
							@Override
							public void resultCallBack(int result) {
								HashMap<String, Object> content = new HashMap<>();
								content.put("result", result);
								
								callBackToH5(cmd.getCallbackTagName(), content);
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * Turns the Bus result for chooseInvoiceTitle into the page's payload, ignoring errorCode.
	 * Fields the result lacks come back as null, and putting null removes the key, so they are
	 * left out. Null data gives an empty object.
	 */
	private BusObject.AsyncCallResultListener mChooseInvoiceTitleCallback = new BusObject.AsyncCallResultListener() {

		@Override
		public void asyncCallResult(String errorCode, Object... results) {
			JSONObject obj = new JSONObject();
			try {
				com.alibaba.fastjson.JSONObject data = (com.alibaba.fastjson.JSONObject) results[0];
				if (data != null) {
					obj.put("selectedInvoiceTitle", data.getString("title"));
					obj.put("taxpayerNumber", data.getString("taxpayerNumber"));
					obj.put("inforID", data.getString("inforID"));
					obj.put("titleType", data.getString("titleType"));
					obj.put("socialCreditCode",
							data.getString("socialCreditCode"));
					obj.put("companyAddress", data.getString("companyAddress"));
					obj.put("companyTelephone",
							data.getString("companyTelephone"));
					obj.put("bankName", data.getString("bankName"));
					obj.put("bankAccount", data.getString("bankAccount"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			callBackToH5(selectInvoiceTitleCallbackName, obj);
			// This is reached only through chooseInvoiceTitle, which starts the Bus call only when
			// h5Fragment is non-null. Clearing the fragment's invoice tag and the stored callback
			// name ends the pending request.
			h5Fragment.setInvoiceTitleFragmentTAG("");
			selectInvoiceTitleCallbackName = null;
		}
	};
}
