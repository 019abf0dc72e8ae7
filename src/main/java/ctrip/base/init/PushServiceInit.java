/*
 * Configures and starts the push SDK, choosing server settings by environment, then registers the
 * client ID and begins pushing. It also stores an A/B experiment version in a private preferences
 * file whenever results arrive. Six seconds after start it reports the cached location to the push
 * SDK from the main thread.
 */
package ctrip.base.init;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ctrip.ubt.mobile.Environment;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.pushsdk.PushSDK;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;

public class PushServiceInit {
	/**
	 * 联调推送环境
	 * 测试环境push服务器IP
	 */
	private final static String TEST_PUSH_IP = "10.2.25.125";
	/** 联调推送环境 测试环境push服务器端口 */
	private final static int TEST_PUSH_PORT = 8080;
	/**
	 * 正式推送环境
	 * 正式环境push服务器IP
	 */
	private final static String PRODUCT_PUSH_IP = "push.example";
	/** 正式推送环境 正式环境push服务器端口 */
	private final static int PRODUCT_PUSH_PORT = 80;

	@SuppressWarnings("static-access") 
	public static void startPushService(String clientID){
		final Context context = CtripBaseApplication.getInstance().getApplicationContext();

		// Each A/B result delivery rewrites 170921_ind_lbsn in ctrip_to_push_process_share. commit
		// writes synchronously, and nothing is written when there is no result for the code.
		CtripABTestingManager.getInstance().addABTestResultCallback(new CtripABTestingManager.OnABResultCallback(){
			@Override
			public void onResult(ArrayList<CtripABTestingManager.CtripABTestResultModel> abtestResultList){
				CtripABTestingManager.CtripABTestResultModel localResultModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("170921_ind_lbsn", null);
				if (localResultModel != null)
				{
					SharedPreferences pushspeference = context.getSharedPreferences(
							"ctrip_to_push_process_share", Context.MODE_PRIVATE);
					pushspeference.edit().putString("170921_ind_lbsn", localResultModel.expVersion).commit();
				}
			}
		});

		PushSDK pushSdk = PushSDK.getInstance(context);
		// In test environments this setting is overridden below by the test_push_EnableLog
		// preference, which defaults to true.
		pushSdk.enableLog(Env.isTestEnv());
		// 测试环境
		if (Env.isTestEnv()) {
			SharedPreferences spTest = context.getSharedPreferences("test_push_config", 0);
			String pushIP;
			String pushPort;
			// FAT uses a fixed host and port. Other test environments take overrides from
			// test_push_config and fall back to TEST_PUSH_IP and TEST_PUSH_PORT.
			if (Env.isFAT()) {
				pushIP = "10.2.9.158";
				pushPort = "8080";
			} else {
				pushIP = spTest.getString("test_push_ip", TEST_PUSH_IP);
				pushPort = spTest.getString("test_push_port", String.valueOf(TEST_PUSH_PORT));
			}
			pushSdk.enableLog(spTest.getBoolean("test_push_EnableLog", true));
		
			// A stored port that is not a number makes parseInt throw NumberFormatException here,
			// before registration.
			pushSdk.setServerConfig(pushIP, Integer.parseInt(pushPort));
			// The environment code is 1 for test and 0 for production; the version, source ID and
			// current login ticket are sent with it.
			pushSdk.setServerEnv(1, CtripConfig.VERSION,
					CtripConfig.SOURCEID, CtripLoginManager.getLoginTicket());
		} else { // 正式环境
			pushSdk.setServerConfig(PRODUCT_PUSH_IP, PRODUCT_PUSH_PORT);
			pushSdk.setServerEnv(0, CtripConfig.VERSION,
					CtripConfig.SOURCEID, CtripLoginManager.getLoginTicket());
		}
		LogUtil.d("clientID = " + clientID);
		// Registration and UBT setup happen before startPush. UBT uses DEV in test environments
		// and PRD otherwise.
		pushSdk.registerApp(clientID);
		pushSdk.registerUBT("5010",clientID,Env.isTestEnv()?Environment.DEV:Environment.PRD);
		
		pushSdk.startPush();
		// Runs 6000 ms later on the main thread. With no cached coordinate, both values are empty
		// strings, and any exception is only logged.
		new android.os.Handler(Looper.getMainLooper()).postDelayed(
				new Runnable() {

					@Override
					public void run() {
						try {
							String sLat = "";
							String sLng = "";
							CTCoordinate2D coordinate = CTLocationUtil
									.getCachedCoordinate();
							if (coordinate != null) {
								sLat = String.valueOf(coordinate.latitude);
								sLng = String.valueOf(coordinate.longitude);
							}
							// reportApp receives longitude first, then latitude.
							PushSDK
									.getInstance(
											CtripBaseApplication.getInstance().getApplicationContext())
									.reportApp(sLng, sLat);
						} catch (Exception e) {
							LogUtil.e(e.toString());
						}
					}
				}, 1000 * 6);

	}
}
