/*
 * Requests the home-page and splash ad lists from a gateway picked by build environment. It hands
 * the home middle/bottom banner ad to the home module through Bus, then signals the caller's
 * Handler. It also scales banner sizes from the screen's short side into public static fields. A
 * static flag records whether ad loading finished.
 */
package ctrip.android.publicproduct.home.advs;

import android.os.Handler;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.http.CtripHTTPCallback;
import ctrip.android.http.CtripHTTPClient;
import ctrip.android.publicproduct.home.bus.HomeConstants;
import ctrip.business.advs.AdURLModel;
import ctrip.business.config.CtripConfig;
import ctrip.business.login.User;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.FoundationContextHolder;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CtripHomeAdsManager {
	
	/**
	 * Lazily created singleton using double-checked locking; volatile makes the finished instance
	 * visible to other threads.
	 */
	private static volatile CtripHomeAdsManager mCtripHomeAdsManager = null;
	/**
	 * Read and written only through isLoadAdFinish and setLoadAdFinish; sendGetHomepageAds does
	 * not change it.
	 */
	public static boolean LOAD_AD_FINISH=false;
	
	// 计算banner尺寸时作为基准的屏幕宽度
	private static int nScreenWidth_750 = 750;
	/**
	 * The _750 and _720 values are the design widths that the banner heights and offsets below are
	 * scaled against.
	 */
	private static int nScreenWidth_720 = 720;
	// 基准宽度下的banner高度
	private static int nBannerHeight_284=284;
	private static int nBannerHeight_224=224;
	private static int nBannerHeight_282=282;
	/**
	 * Public outputs of calculateBannerWH; they stay 0 until it runs.
	 */
	public static int nBannerWidth;
	public static int nBannerHeight;
	public static int nBannerHeight_b;
	public static int nBannerHeight_g;

	// 基准宽度下的banner偏移
	private static int nBannerOffset_16=16;
	private static int nBannerOffset_20=20;
	public static int nBannerOffset;
	public static int nBannerOffset_g;


	public static CtripHomeAdsManager getInstance() {
		if (mCtripHomeAdsManager == null) {
			synchronized (CtripHomeAdsManager.class) {
				if (mCtripHomeAdsManager == null) {
					mCtripHomeAdsManager = new CtripHomeAdsManager();
				}
			}
		}
		return mCtripHomeAdsManager;
	}

	private CtripHomeAdsManager() {
		FoundationContextHolder.getApplication();
	}

	/**
	 * 发送开机启动广告和首页广告数据请求
	 * 
	 * @param mainHandlerParam
	 * 
	 * @param screenWidth
	 * @param screenHeight
	 * @param dpiFlag
	 */
	public void sendGetHomepageAds(final Handler mainHandlerParam,int screenHeight,int screenWidth,int dpiFlag) {
		
		//首先获取正式环境或测试环境的url路径的前缀，然后再获取用来获取数据的method路径后缀
		String urlPath="";
		// FAT and UAT get their own gateways, and UAT switches to the mobile host if isProEnv is
		// also true; a test environment that is neither leaves urlPath empty, so only methodPath
		// is posted to.
		if(Env.isTestEnv()){    
			if(Env.isFAT()){
				urlPath="https://gateway.fat.example/restapi/soa2/";
			}else if(Env.isUAT()){
				urlPath="https://gateway.uat.example/restapi/soa2/";
				if (Env.isProEnv()){
					urlPath="http://mobile.example/restapi/soa2/";
				}
			}
		}else{
			urlPath="https://mobile.example/restapi/soa2/";
		}
		
        String methodPath="10245/json/GetGlobalADListV3";		

		
		// 准备Post参数
		JSONObject request = new JSONObject();
		try {
			
			// A code of -1 falls back to 32.
			int systemCode = StringUtil.toInt(CtripConfig.SYSTEMCODE);
			if (systemCode == -1)
				systemCode = 32;
			
			// Gives "<ip>,<userId>,,,,,", and "<ip>,,,,,," when the user id is empty.
			String userIdentity = DeviceUtil.getIpAddress() + ","+User.getUserID()+",,,,,";//User.getUserID 为空时也拼接
			
			request.put("head", CtripHTTPClient.buildRequestHead(null));
			request.put("SystemCode", systemCode);// 系统标识
			request.put("ChannelID", CtripConfig.SOURCEID);
			request.put("UserIdentity", userIdentity);// 用户标识Id
			
			JSONObject deviceInfo =new JSONObject();
			deviceInfo.put("ScreenWidth",screenWidth );  
	    	deviceInfo.put("ScreenHeight", screenHeight);  
	    	deviceInfo.put("ScreenPxDensity", 0);
	    	request.put("DeviceInfo", deviceInfo);
		    
			JSONArray globalList=new JSONArray();
	    	JSONObject globalBusinessInfo_homeBottom =new JSONObject();
	    	globalBusinessInfo_homeBottom.put("BizType", "0");   //首页中部｜底部广告接口参数:BizType=0&&PageCode=2
	    	globalBusinessInfo_homeBottom.put("PageCode", "2");
	    	
	    	JSONObject globalBusinessInfo_splash =new JSONObject();
	    	globalBusinessInfo_splash.put("BizType", "2");   //开机启动图BizType=2&&PageCode=1
	    	globalBusinessInfo_splash.put("PageCode", "1");
	    	globalList.put(0, globalBusinessInfo_homeBottom);
	    	globalList.put(1, globalBusinessInfo_splash);
	    	request.put("GlobalBusinessInfo", globalList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // 执行post请求
		CtripHTTPClient httpClient = CtripHTTPClient.getNewClient();
		httpClient.asyncPost(urlPath+methodPath, request.toString(), new CtripHTTPCallback(){
			
			@Override
			public void onResponse(Response response) throws IOException {
				ResponseBody body = response.body();
				String respStr = new String(body.bytes(), "utf-8");
				LogUtil.d("homePage Ad sucess response", respStr);
				try {
					JSONObject respJson = new JSONObject(respStr);
					JSONArray homeAdsArray = respJson.optJSONArray("Ads");
					// No "Ads" array means an early return, so the handler is not told that
					// loading finished.
					if(homeAdsArray==null||homeAdsArray.length()<=0) return;
					
					//遍历广告数据，找出首页中部|底部广告的URL和跳转协议
					for(int i=0;i<homeAdsArray.length();i++){
						JSONObject homeAd = (JSONObject) homeAdsArray.get(i);
						//先通过GlobalBusinessInfo筛选出首页广告数据
						JSONObject adBusinessInfo=homeAd.optJSONObject("GlobalBusinessInfo");
						String bizType=adBusinessInfo.optString("BizType");
						String pageCode=adBusinessInfo.optString("PageCode");
						if("0".equals(bizType)&&"2".equals(pageCode)){  //取首页中部banner|首页底部广告BizType:0&&PageCode:2
							JSONArray adContentLists=homeAd.optJSONArray("ADContentList");
							if(adContentLists==null||adContentLists.length()<=0) continue;
							// Only the first content entry of each matching ad is used; several
							// matching ads each call SET_HOME_SALEAD in array order.
							JSONObject adContent=adContentLists.getJSONObject(0);
							if(adContent!=null){
								   AdURLModel ad = new AdURLModel();
					    		   ad.actionURL =adContent.optString("LinkUrl");
					    		   ad.imageURL =adContent.optString("SrcUrl");
												
								   Bus.callData(null, "home/SET_HOME_SALEAD",ad);						
							}
						}
					}

					// Sent once after every ad is scanned; splash entries (BizType 2) are skipped
					// in this loop.
					if (mainHandlerParam != null) {
						mainHandlerParam.sendEmptyMessage(HomeConstants.LOAD_ADVERTISE_FINISH);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// Network failures are ignored, so the handler gets no finish message.
			@Override
			public void onFailure(Request request, IOException exception) {
			}
			
		});
	}
	
	
	/**
	 * 按屏幕短边计算banner的宽高和偏移
	 */
	public static void calculateBannerWH(){
		
		//取屏幕短边
		int shortSide=0;
		// For example, with a short side of 1080 and a status bar of 72: nBannerHeight =
		// 284*1080/750 - 72 = 408 - 72 = 336, nBannerHeight_g = 224*1080/720 = 336, nBannerOffset
		// = 16*1080/750 = 23, and nBannerOffset_g = 20*1080/720 = 30. Multiplying before dividing
		// keeps precision, and the integer division truncates.
		if(DeviceUtil.getWindowWidth()>DeviceUtil.getWindowHeight()){
			shortSide=DeviceUtil.getWindowHeight();
		}else{
			shortSide=DeviceUtil.getWindowWidth();
		}
		CtripHomeAdsManager.nBannerWidth=shortSide;
		// The status bar height is subtracted only from nBannerHeight and nBannerHeight_b.
		CtripHomeAdsManager.nBannerHeight=nBannerHeight_284*shortSide/nScreenWidth_750-DeviceUtil.getStatusBarHeight(FoundationContextHolder.getApplication());
		CtripHomeAdsManager.nBannerHeight_b=nBannerHeight_282*shortSide/nScreenWidth_750-DeviceUtil.getStatusBarHeight(FoundationContextHolder.getApplication());
		CtripHomeAdsManager.nBannerHeight_g=nBannerHeight_224*shortSide/nScreenWidth_720;
		CtripHomeAdsManager.nBannerOffset=nBannerOffset_16*shortSide/nScreenWidth_750;
		CtripHomeAdsManager.nBannerOffset_g=nBannerOffset_20*shortSide/nScreenWidth_720;
   	
		LogUtil.e("nBannerWidth::"+nBannerWidth+"::nBannerHeight::"+nBannerHeight+"屏幕宽："+DeviceUtil.getWindowWidth()+"屏幕高"+DeviceUtil.getWindowHeight());
	}

	public static boolean isLoadAdFinish() {
		return LOAD_AD_FINISH;
	}

	public static void setLoadAdFinish(boolean lOAD_AD_FINISH) {
		LOAD_AD_FINISH = lOAD_AD_FINISH;
	}

}
