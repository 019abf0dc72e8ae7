/*
 * Runs a login risk check. It builds one request model holding AES-encrypted device dimensions and
 * screen parameters, signs it with an MD5 over fields in a fixed order, and sends it through
 * CheckLoginManager. On code 0, risk level "0" reports success with a token, a Slider risk opens
 * LoginVerifySlideDialog, and other levels report failure. One shared instance holds the latest
 * Activity, listener and dialog. The response handler reaches the listener through that instance,
 * so a later goToCheckLogin replaces the listener an earlier pending request will call.
 */
package ctrip.android.view.slideviewlib;

import android.app.Activity;
import android.graphics.Point;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import ctrip.android.view.slideviewlib.manager.CheckLoginManager;
import ctrip.android.view.slideviewlib.model.DimensionsModel;
import ctrip.android.view.slideviewlib.model.ExtendParamModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultModel;
import ctrip.android.view.slideviewlib.model.VerifySliderResultRiskInfoModel;
import ctrip.android.view.slideviewlib.util.AESEncrypt;
import ctrip.foundation.util.JsonUtils;
import ctrip.android.view.slideviewlib.util.MD5Util;
import ctrip.foundation.util.StringUtil;
import ctrip.android.view.slideviewlib.widget.LoginVerifySlideDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckLogin {
	private static CheckLogin instance;

	private AESEncrypt aesUtil;

	private CheckLoginManager.CheckLoginRequestModel requestModel;

	private DialogFragment dialogFragment;

	private Activity activity;

	private CheckLoginListener checkLoginListener;

	private CheckLogin(Activity activity) {
		this.activity = activity;
		initData();
	}

	/**
	 * Creates the single instance on first use. Later calls keep its request model and cipher but
	 * swap in the given Activity, so dip2px and showSliderDialog use the most recent one.
	 */
	public static CheckLogin getInstance(Activity activity) {
		if (instance == null)
			instance = new CheckLogin(activity);
		if (!instance.activity.equals(activity))
			instance.activity = activity;
		return instance;
	}

	/**
	 * The cipher is built first because encrypt below depends on it. The request model is built
	 * only once per instance, so screen size is captured from the first Activity alone.
	 */
	private void initData() {
		if (aesUtil == null) {
			aesUtil = new AESEncrypt(128, 1000, KeyConstants.AES_SALT, KeyConstants.AES_IV, KeyConstants.AES_KEY);
		}
		if (requestModel == null) {
			requestModel = new CheckLoginManager.CheckLoginRequestModel();
			requestModel.appid = "YOUR_APP_ID";
			requestModel.business_site = "crm_login_app";
			requestModel.version = "2.2";
			DimensionsModel dimensionsModel = new DimensionsModel();
			requestModel.dimensions = encrypt(dimensionsModel.toJSONObject().toString());
			WindowManager wm = activity.getWindowManager();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(displayMetrics);
			ExtendParamModel extendParamModel =new ExtendParamModel();
			// Converts a height of 60 dp to pixels at the current density and sends it as a
			// string.
			extendParamModel.select_height=dip2px(60.0f)+"";
			extendParamModel.resolution_width=displayMetrics.widthPixels+"";
			extendParamModel.resolution_height=displayMetrics.heightPixels+"";
			requestModel.extend_param = encrypt(extendParamModel.toJSONObject().toString());
		}
	}

	public CheckLoginManager.CheckLoginRequestModel getRequestModel() {
		return requestModel;
	}

	public CheckLoginListener getCheckLoginListener() {
		return checkLoginListener;
	}

	public interface CheckLoginListener {
		void onSuccess(String nvwaFlowCard);

		void onFail(String nvwaFlowCard);

		void onCancel();
	}

	public void goToCheckLogin(CheckLoginListener checkLoginListener, DialogFragment dialogFragment) {
		if (checkLoginListener != null) {
			this.dialogFragment = dialogFragment;
			this.checkLoginListener = checkLoginListener;
			sendRiskInspect();
		}
	}

	/**
	 * Clears the slider-step fields before signing, so the sign covers only appid, business_site,
	 * version, dimensions and extend_param.
	 */
	private void sendRiskInspect() {
		this.requestModel.verify_msg = "";
		this.requestModel.captcha_type = "";
		this.requestModel.token = "";
		this.requestModel.sign =
				CheckLogin.getInstance(activity).getMd5Sign("",this.requestModel.dimensions, this.requestModel.extend_param, "", "");

		CheckLoginManager.getInstance().sendRiskInspect(requestModel, new CheckLoginManager.CheckLoginCallBack() {
			@Override
			public void reqFinish(CheckLoginManager.CheckLoginBaseResponse checkLoginReponse) {
				if (dialogFragment != null)
					dialogFragment.dismiss();
				// With code 0, risk_level "0" succeeds with the returned token. risk_level "1"
				// with process type Slider, in any case, opens the slider dialog without calling
				// the listener. Anything else fails with an empty string.
				if (checkLoginReponse != null && checkLoginReponse.code == 0) {
					VerifySliderResultModel verifySliderResultModel =
							JsonUtils.parse(checkLoginReponse.result, VerifySliderResultModel.class);
					VerifySliderResultRiskInfoModel verifySliderResultRiskInfoModel = verifySliderResultModel.risk_info;
					if ("0".equals(verifySliderResultRiskInfoModel.risk_level)) {
						CheckLogin.getInstance(activity).getCheckLoginListener().onSuccess(verifySliderResultModel.token);
					} else if (("1".equals(verifySliderResultRiskInfoModel.risk_level)) && ("Slider".equalsIgnoreCase(verifySliderResultRiskInfoModel.process_type))) {
						showSliderDialog();
					} else {
						CheckLogin.getInstance(activity).getCheckLoginListener().onFail("");
					}
				} else if (checkLoginReponse != null && checkLoginReponse.code == 500) {
					// A code of 500, and likewise a null response or any other code below, reports
					// onSuccess with an empty token instead of failing.
					CheckLogin.getInstance(activity).getCheckLoginListener().onSuccess("");
				} else {
					CheckLogin.getInstance(activity).getCheckLoginListener().onSuccess("");
				}
			}
		});
	}

	/**
	 * Fields go into a LinkedHashMap so MD5Util sees them in a fixed order: appid, business_site,
	 * version, verify_msg, dimensions, extend_param, token, captcha_type. Optional fields that are
	 * null or empty are left out entirely. Any exception during hashing yields an empty string.
	 */
	public String getMd5Sign(String verify_msg, String dimensions, String extend_param, String captcha_type, String token) {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		String md5_str = "";
		params.put("appid", requestModel.appid);
		params.put("business_site", requestModel.business_site);
		params.put("version", requestModel.version);
		if (!StringUtil.emptyOrNull(verify_msg))
			params.put("verify_msg", verify_msg);
		params.put("dimensions", dimensions);
		params.put("extend_param", extend_param);
		if (!StringUtil.emptyOrNull(token))
			params.put("token", token);
		if (!StringUtil.emptyOrNull(captcha_type))
			params.put("captcha_type", captcha_type);
		try {
			md5_str = MD5Util.getMD5(MD5Util.appendString(params));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5_str;
	}

	public String encrypt(String plaintext) {
		return aesUtil.encrypt(plaintext);
	}

	public String decrypt(String plaintext) {
		return aesUtil.decrypt(plaintext);
	}

	/**
	 * Serializes points as an array of objects with "x" and "y" keys. A null list gives "[]", and
	 * a JSONException stops the loop, keeping only the points already added.
	 */
	public String getCoordinatesJsonStr(ArrayList<Point> pointList) {
		JSONArray jsonArray = new JSONArray();
		if (pointList != null) {
			try {
				for (Point tempPoint : pointList) {
					JSONObject jOb = new JSONObject();
					jOb.put("x", tempPoint.x);
					jOb.put("y", tempPoint.y);
					jsonArray.put(jOb);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonArray.toString();
	}

	public void showSliderDialog() {
		LoginVerifySlideDialog dialogFragment = new LoginVerifySlideDialog();
		dialogFragment.show(activity.getFragmentManager(), "SlideDialog");
	}

	/**
	 * Rounds to the nearest pixel. At density 2.75, 60 dp gives 165 + 0.5, which truncates to 165.
	 */
	public int dip2px(float dpValue) {
		final float scale = activity.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
