/*
 * Routes an incoming launch intent (a deep-link URI, a push action string, or vendor push extras)
 * to the next screen. onCreate shows the splash layout, then on a worker thread waits for the
 * application's database flag. It then branches on whether the home screen already exists: if it
 * does, it picks a target activity from the URI's scheme and host or from the action; if not, it
 * forwards the intent to CtripSplashActivity. Every launch goes through the overridden
 * startActivity, which posts to the UI thread and finishes this activity. The getUrl helpers pull
 * a "jurl" target from a JSON push payload and log a push-jump trace.
 */
package ctrip.android.view.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5.view.H5Container;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.R;
import ctrip.business.login.CtripLoginManager;
import ctrip.business.market.CtripMarketManager;
import ctrip.business.schema.IntentUriHandlerActivity;
import ctrip.business.splash.CtripSplashActivity;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.android.login.util.WeChatUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;

import java.util.HashMap;

import org.json.JSONObject;

public class CtripBootActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_splash);
		final Intent intent = getIntent();
		// A null launch intent has nothing to route, so the else branch just finishes.
		if (intent != null) {
			// Routing runs off the UI thread because it blocks while polling the database flag.
			// Launches made from here reach the UI thread through the overridden startActivity.
			TaskController.get().executeRunnableOnThread(new Runnable() {

				@Override
				public void run() {
					WeChatUtil.clearWeChatParam();
					// Preinstalled-package builds run application init here. Looper.prepare is
					// called only when this thread has no looper, because preparing twice throws.
					if (ctrip.android.basebusiness.env.Package.isPreInstallPackage){
						if (Looper.myLooper() == null){
							Looper.prepare();
						}
						CtripBaseApplication.getInstance().initApp();
					}
					// wait until the database has been created
					while (!CtripBaseApplication.getInstance().isCreatedDB) {
						try {
							Thread.sleep(50);
						} catch (Exception ignore) {
						}
					}

					Uri uri = intent.getData();
					String action = intent.getAction();
					final String vivoPush = intent.getStringExtra("vivopush");
					final String vivoUrl = intent.getStringExtra("vivourl");
					Bus.callData(CtripBaseApplication.getInstance(), "home/universalLinkCheckSchema", uri);
					// Tells IntentUriHandlerActivity whether this is a hot launch, meaning the
					// home screen already exists.
					IntentUriHandlerActivity.isHotLanuch = CtripBaseApplication.getInstance().isHomeCreated;
					if (CtripBaseApplication.getInstance().isHomeCreated) {
						if (null != uri) {
							Intent nextIntent = null;
							// Any action other than exactly "load url", including null, takes
							// scheme/host routing. A URI arriving with the "load url" action is
							// handled as a push jump and logged in the else branch.
							if (StringUtil.emptyOrNull(action) || !"load url".equals(action)) {
								final String scheme = uri.getScheme();
								final String authority = uri.getHost();
								// A missing scheme or host, or an unmatched pair, leaves
								// nextIntent null, so the activity just finishes at the check
								// below.
								if (authority != null && scheme != null) {
									if (scheme.equals("ctrip") && authority.equals("wireless")) {
										nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
												IntentUriHandlerActivity.class);
									} else if (scheme.equals("ctrip") && authority.equals("push")) {
										nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
												IntentUriHandlerActivity.class);
										uri = Uri.parse(getUrl(uri));
									} else if (scheme.equals("ctrip")) {
										if (authority.equals("flightSearch")) {
											nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
													(Class) Bus.callData(null, "flight/GET_INQUIRE_CLASS"));
										} else if (authority.equals("hotelSearch")) {
											Class<?> clazz;
											try {
												// The hotel target class is named by a string from
												// the bus. If loading throws ClassNotFoundException,
												// nextIntent stays null and the activity finishes.
												clazz = Class.forName((String) Bus.callData(CtripBootActivity.this.getApplicationContext(), "hotel/inquire_action"));

												nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
														clazz);
											} catch (ClassNotFoundException e) {
												e.printStackTrace();
											}

										} else if (authority.equals("trainSearch")) {
											Class<?> clazz = null;
											try {
												clazz = Class.forName((String) Bus.callData(CtripBootActivity.this.getApplicationContext(), "train/inquire_class"));
												nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
														clazz);
											} catch (ClassNotFoundException e) {
												e.printStackTrace();
											}
										} else if (authority.equals("oauth")) {
											// OAuth does its own launching and leaves nextIntent
											// null, so this path also finishes below.
											processOAuthLogin(intent);
										}
									} else if (scheme.equals("aladdin") && authority.equals("flight")) {
										nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
												(Class) Bus.callData(null, "flight/GET_INQUIRE_CLASS"));
									}
								}
							} else {
								nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
										IntentUriHandlerActivity.class);
								// Marks this as the in-app push path with pushnewtype "0";
								// logPushJump uses "1" for payload-based jumps.
								HashMap<String, Object> marketingInfo = CtripMarketManager.getMarketingInfo();
								marketingInfo.put("url", uri.toString());
								marketingInfo.put("businessType", intent.getIntExtra("businessType", 0));
								marketingInfo.put("pid", intent.getStringExtra("pid"));
								marketingInfo.put("pushnewtype", "0");
								if (intent.getStringExtra("__xyz__") != null) {
									marketingInfo.put("__xyz__", intent.getStringExtra("__xyz__"));
								}
								CtripActionLogUtil.logTrace("o_push_notification_jump", marketingInfo);
							}
							// The target receives the possibly rewritten URI, not the original
							// intent's extras.
							if (nextIntent != null) {
								nextIntent.setData(uri);
								startActivity(nextIntent);
							} else {
								CtripBootActivity.this.finish();
							}

						} else if (action != null) {
							if (action.equals("FOCUS_FLIGHT_TAG")) {
								Intent nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
										(Class) Bus.callData(null, "flight/GET_FLIGHT_DYNAMIC_CLASS"));
								// Only the flight-focus target clears the activities above an
								// existing instance and reuses it when it is on top.
								nextIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								nextIntent.setAction("FOCUS_FLIGHT_TAG");
								nextIntent.putExtra("FromPushIntent",
										intent.getBooleanExtra("FromPushIntent", true));
								if (!StringUtil.emptyOrNull(intent.getStringExtra("Addition"))) {
									nextIntent.putExtra("Addition", intent.getStringExtra("Addition"));
								}
								startActivity(nextIntent);
							} else if (action.equals("LOW_PRICE_TAG")) {
								Intent nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
										(Class) Bus.callData(null, "flight/GET_FLIGHT_LOWPRICE_CLASS"));
								nextIntent.setAction("LOW_PRICE_TAG");
								nextIntent.putExtra("FromPushIntent",
										intent.getBooleanExtra("FromPushIntent", true));
								if (!StringUtil.emptyOrNull(intent.getStringExtra("Addition"))) {
									nextIntent.putExtra("Addition", intent.getStringExtra("Addition"));
								}
								startActivity(nextIntent);
							} else if (action.equals("FLIGHT_SEAT_SELECT_UPDATE")) {
								Intent nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
										(Class) Bus.callData(null, "flight/GET_FLIGHT_CHECKIN_CLASS"));
								nextIntent.setAction("FLIGHT_SEAT_SELECT_UPDATE");
								nextIntent.putExtra("FromPushIntent",
										intent.getBooleanExtra("FromPushIntent", true));
								if (!StringUtil.emptyOrNull(intent.getStringExtra("Addition"))) {
									nextIntent.putExtra("Addition", intent.getStringExtra("Addition"));
								}
								startActivity(nextIntent);
							} else if (action.equals("UNKOWN_MESSAGE")) {
								Intent nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
										(Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
								nextIntent.setAction("UNKOWN_MESSAGE");
								nextIntent.putExtra("FromPushIntent",
										intent.getBooleanExtra("FromPushIntent", true));
								if (!StringUtil.emptyOrNull(intent.getStringExtra("Addition"))) {
									nextIntent.putExtra("Addition", intent.getStringExtra("Addition"));
								}
								// Extras keys are case-sensitive, so "Message" and "message" are
								// copied separately.
								if (!StringUtil.emptyOrNull(intent.getStringExtra("Message"))) {
									nextIntent.putExtra("Message", intent.getStringExtra("Message"));
								}
								if (!StringUtil.emptyOrNull(intent.getStringExtra("message"))) {
									nextIntent.putExtra("message", intent.getStringExtra("message"));
								}
								startActivity(nextIntent);
							} else if (action.equals("load url")) {
								Intent nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
										H5Container.class);
								nextIntent.putExtra("FromPushIntent",
										intent.getBooleanExtra("FromPushIntent", true));
								if (!StringUtil.emptyOrNull(intent.getStringExtra("load url"))) {
									nextIntent.putExtra("load url",
											intent.getStringExtra("load url"));
								}
								if (!StringUtil.emptyOrNull(intent.getStringExtra("Addition"))) {
									nextIntent.putExtra("Addition", intent.getStringExtra("Addition"));
								}
								startActivity(nextIntent);
							}
							else if (action.equals("hotel_message_push_action")) {
								// The hotel push is handed to the bus and no activity is started,
								// so this activity is not finished by this branch.
								String additional = intent.getStringExtra("PARAM_PUSH_MSG_EXT");
								Bus.callData(CtripBootActivity.this,
										"hotel/push_message_receiver",
										additional);
							} else if (action.equals("TRAVEL_SCHEDULE_CARD_LOCATING")) {
								Intent nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
										(Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
								nextIntent.setAction("TRAVEL_SCHEDULE_CARD_LOCATING");
								nextIntent.putExtra("FromPushIntent",
										intent.getBooleanExtra("FromPushIntent", true));
								String additional = intent.getStringExtra("Addition");
								// The card location is stored before home is launched, so home can
								// read it when it starts.
								Bus.callData(null, "schedule/setCardLocation", additional);
								startActivity(nextIntent);
							} else {
								// For any other action, vivo extras take precedence over a Meizu
								// payload. If neither is present, nothing is launched.
								final String meizuPush = intent
										.getStringExtra("push_payload_key");
								if (!StringUtil.emptyOrNull(vivoPush) && !StringUtil.emptyOrNull(vivoUrl)) {
									Intent nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
											H5Container.class);
									nextIntent.putExtra("FromPushIntent",
											intent.getBooleanExtra("FromPushIntent", true));
									if (!StringUtil.emptyOrNull(vivoPush) && !StringUtil.emptyOrNull(vivoUrl)) {
										nextIntent.putExtra("load url", vivoUrl);
									}
									startActivity(nextIntent);
								} else if (!StringUtil.emptyOrNull(meizuPush)) {
									Intent nextIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
											IntentUriHandlerActivity.class);
									uri = Uri.parse(getUrl(meizuPush));
									nextIntent.setData(uri);
									startActivity(nextIntent);
								}
							}
						}
					} else {
						// Cold start: apart from OAuth, everything goes through the splash screen
						// with the URI, action and relevant extras attached.
						LogUtil.d("robin,CtripBootActivity isHomeCreated = false");
						LogUtil.d("robin,CtripBootActivity uri = " + uri);
						LogUtil.d("robin,CtripBootActivity action = " + action);
						if (uri != null) {
							String uriHost = uri.getHost();
							if ("oauth".equals(uriHost)) {
								processOAuthLogin(intent);
							} else {
								Intent startIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
										CtripSplashActivity.class);
								startIntent.setData(uri);
								if (action != null) {
									startIntent.setAction(action);
								}
								startActivity(startIntent);
							}
						} else if (action != null) {
							Intent startIntent = new Intent(CtripBootActivity.this.getApplicationContext(),
									CtripSplashActivity.class);
							// Marks the splash launch as push-originated so the splash screen can
							// resume the action after startup.
							startIntent.putExtra("PushFromURL", true);
							startIntent.setAction(action);
							startIntent.putExtra("FromPushIntent",
									intent.getBooleanExtra("FromPushIntent", true));
							if (!StringUtil.emptyOrNull(intent.getStringExtra("Addition"))) {
								startIntent.putExtra("Addition", intent.getStringExtra("Addition"));
							}
							if (!StringUtil.emptyOrNull(intent.getStringExtra("Message"))) {
								startIntent.putExtra("Message", intent.getStringExtra("Message"));
							}
							if (!StringUtil.emptyOrNull(intent.getStringExtra("message"))) {
								startIntent.putExtra("message", intent.getStringExtra("message"));
							}
							if (!StringUtil.emptyOrNull(intent.getStringExtra("load url"))) {
								startIntent.putExtra("load url",
										intent.getStringExtra("load url"));
							}
							// The raw Meizu payload is passed along unparsed here, unlike the hot
							// path, which resolves it to a URL first.
							String meizuPush = intent.getStringExtra(
									"push_payload_key");
							if (!StringUtil.emptyOrNull(meizuPush)) {
								startIntent.putExtra("push_payload_key", meizuPush);
							}
							startActivity(startIntent);
						} else if (!StringUtil.emptyOrNull(vivoPush) && !StringUtil.emptyOrNull(vivoUrl)) {
							Intent startIntent = new Intent(CtripBootActivity.this.getApplicationContext(), H5Container.class);
							startIntent.putExtra("FromPushIntent", intent.getBooleanExtra("FromPushIntent", true));
							if (!StringUtil.emptyOrNull(vivoPush) && !StringUtil.emptyOrNull(vivoUrl)) {
								startIntent.putExtra("load url", vivoUrl);
							}
							startActivity(startIntent);
						}
					}
				}
			});
		} else {
			this.finish();
		}
	}

	/**
	 * 处理鉴权登录请求
	 */
	private void processOAuthLogin(Intent intent) {
		// Only the "_mmessage_content" value and the full extras bundle affect the outcome below;
		// the other reads discard their results.
		intent.getIntExtra("_mmessage_sdkVersion", 0);
		String content = intent.getStringExtra("_mmessage_content");
		intent.getStringExtra("_mmessage_appPackage");
		intent.getStringExtra("ctrip_token_key");
		intent.getStringExtra("_mmessage_checksum");
		Bundle data = intent.getExtras();
		if (data != null) {
			data.getInt("_ctripapi_command_type", 0);
			data.getString("_ctripapi_sendauth_request_appid");
			data.getString("_ctripapi_sendauth_request_redirect_url");
			data.getString("_ctripapi_sendauth_request_scope");
			data.getString("_ctripapi_sendauth_request_state");
		}
		if (content != null) {
			// The content is parsed as a URI and only the authority "sendreq" triggers a launch.
			// Null content or any other authority does nothing.
			Uri uri = Uri.parse(content);
			String _authority = uri.getAuthority();
			//若未登录，则跳转登录界面。已登录则直接跳转授权界面
			if ("sendreq".equals(_authority)) {
				Log.e("sendreq", "sendreq");
				//判断是否已登录
				boolean login = CtripLoginManager.isMemberLogin();
				// Not logged in opens the simple login screen; logged in goes straight to
				// authorization. Both receive every extra from the original intent.
				if (!login) {
					Intent i = new Intent(this, (Class<?>) Bus.callData(this, "login/getSimpleLoginActivity"));
					i.putExtras(intent.getExtras());
					startActivity(i);
				} else {
					Intent i = new Intent(this, (Class<?>) Bus.callData(this, "login/authorize"));
					i.putExtras(intent.getExtras());
					startActivity(i);
				}
			}
		}
	}
	/**
	 * Every launch from this class passes through here. It is posted to the UI thread because
	 * onCreate's routing calls it from a worker thread. The activity finishes right after the
	 * launch, so each route ends the boot screen.
	 */
	@Override
	public void startActivity(final Intent intent) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				startActivityForResult(intent, -1);
				CtripBootActivity.this.finish();
			}
		});
	}

	/**
	 * Extras carrying login fragment tag "TAG_BEFORE_COMMENT" notify the hotel module and finish.
	 * Null data, null extras or any other tag go home.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("CtripBootActivity", "onActivityResult");
		if (data != null) {
			Bundle bundle = data.getExtras();
			// The empty default avoids a null lookup when extras are absent, while getString can
			// still return null, which the check below handles.
			String fragmentTag = "";
			if (bundle != null) {
				fragmentTag = bundle.getString("login fragment tag");
			}
			if (fragmentTag != null && fragmentTag.equals("TAG_BEFORE_COMMENT")) {
				Bus.callData(CtripBootActivity.this,
						"hotel/login_result_when_in_push_message");
				finish();
			} else {
				gotoHomeActivity();
			}
		} else {
			this.gotoHomeActivity();
		}
	}

	/**
	 * On a cold start, home is reached through the splash screen with START_HOME. Otherwise the
	 * home class comes from the bus, opened at page index 0 with activities above it cleared.
	 */
	private void gotoHomeActivity() {
		Log.e("CtripBootActivity", "gotoHomeActivity");
		if(!CtripBaseApplication.getInstance().isHomeCreated){
			Intent startHomeActivity = new Intent(this,
					CtripSplashActivity.class);
			startHomeActivity.putExtra("START_HOME", true);
			startHomeActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(startHomeActivity);
		}else{
			Intent startActivity = new Intent(CtripBaseApplication.getInstance(),
					(Class<?>) Bus.callData(null, "home/GET_HOME_CLASSNAME"));
			startActivity.putExtra("HOME_PAGE_INDEX", 0);
			startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(startActivity);
		}
		// The overridden startActivity has already scheduled a finish; this call ends the activity
		// in the same pass.
		this.finish();
	}


	public static String getUrl(Uri uri) {
		if (uri != null) {
			String pushPayload = uri.getQueryParameter("push_payload_key");
			if (!TextUtils.isEmpty(pushPayload)) {
				try {
					JSONObject json = new JSONObject(pushPayload);
					logPushJump(json);
					String url = json.optString("jurl", "");
					if (url.length() == 0) {
						url = "ctrip://wireless";
					}
					return url;
				} catch (Exception ex) {
					Log.e("PushMessageUtil", ex.toString());
				}
			}
		}

		return "ctrip://wireless";
	}

	public static String getUrl(String payload) {
		if (payload != null) {
			try {
				JSONObject json = new JSONObject(payload);
				logPushJump(json);
				String url = json.optString("jurl", "");
				if (url.length() == 0) {
					url = "ctrip://wireless";
				}
				return url;
			} catch (Exception ex) {
				Log.e("PushMessageUtil", ex.toString());
			}
		}
		return "ctrip://wireless";
	}

	/**
	 * Adds jurl, businessType (default 0), pid and __xyz__ (default empty) to the shared marketing
	 * info. pushnewtype "1" marks a payload-based jump.
	 */
	private static void logPushJump(JSONObject json) {
		HashMap<String, Object> marketingInfo = CtripMarketManager
				.getMarketingInfo();
		marketingInfo.put("url", json.optString("jurl", ""));
		marketingInfo.put("businessType", json.optInt("businessType", 0));
		marketingInfo.put("pid", json.optString("pid", ""));
		marketingInfo.put("pushnewtype", "1");
		marketingInfo.put("__xyz__", json.optString("__xyz__", ""));
		CtripActionLogUtil.logTrace("o_push_notification_jump",
				marketingInfo);
	}
}
