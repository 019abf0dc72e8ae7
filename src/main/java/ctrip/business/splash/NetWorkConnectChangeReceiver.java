/*
 * Listens for Wi-Fi network state broadcasts and, when a connected state arrives, starts an ad
 * download through CtripSplashAdsManager using the AdURLModel stored on the receiver.
 * registerReceiver stores the model on the shared instance and registers it on the application
 * context. unRegisterReveiver unregisters it and drops the instance, so hasRegisterReceiver turns
 * false and the next getInstance builds a fresh one. The model has to be set before any broadcast
 * arrives, because onReceive reads its imageURL.
 */
package ctrip.business.splash;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import ctrip.base.component.CtripBaseApplication;
import ctrip.business.advs.AdURLModel;
import ctrip.business.advs.CtripSplashAdsManager;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 
 * 网络变化广播，监听网络变化，当发生变化时开启下载广告视频或者图片任务
 *
 */
public class NetWorkConnectChangeReceiver extends BroadcastReceiver {

    public static String AD_VIDEO_INFO = "AD_VIDEO_INFO";
	public static String AD_VIDEO_PATH = "AD_VIDEO_PATH";
	private static NetWorkConnectChangeReceiver receiver;
	private AdURLModel mAdUrlModel;
	
	public void setAdUrlModel(AdURLModel mAdUrlModel) {
		this.mAdUrlModel = mAdUrlModel;
	}
	
	public AdURLModel getAdUrlModel() {
		return mAdUrlModel;
	}

	private NetWorkConnectChangeReceiver() {
	}

	/**
	 * Creates the instance on the first call and returns that same one until unRegisterReveiver
	 * clears the field.
	 */
	public static NetWorkConnectChangeReceiver getInstance() {
		if (receiver == null) {
			receiver = new NetWorkConnectChangeReceiver();
		}
		return receiver;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())){
			LogUtil.d("netword_connect", "ok");
			// A broadcast without the network info extra is ignored.
			Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);   
				if (parcelableExtra!=null) {                 
					//获取联网状态的NetWorkInfo对象 
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;   
					//NetworkInfo中有联网状态的详细信息  
					State state = networkInfo.getState(); 
					boolean isConnected = state == State.CONNECTED; 
					/**
					 * 网络连接之后，可以下载的情况
					 * 1：sdcard可用
					 * 2：广告图片地址不为空
					 */
					if(isConnected && DeviceUtil.isSDCardAvailaleSize() && ( (!StringUtil.emptyOrNull(mAdUrlModel.imageURL)))){
							// A new manager is made for each qualifying broadcast, so every
							// connected broadcast that passes the check starts another load.
							CtripSplashAdsManager bSplashManager = new CtripSplashAdsManager();
							bSplashManager.loadSplashAdVideo(-1,mAdUrlModel);
					}
				} 
		}
	}
	
	public static void registerReceiver(AdURLModel mAdURLModel){
		IntentFilter filter = new IntentFilter();  
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// The model is stored before registration, so the first broadcast delivered already sees
		// it.
		getInstance().setAdUrlModel(mAdURLModel);
		CtripBaseApplication.getInstance().registerReceiver(getInstance(), filter);
	}
	
	public static void unRegisterReveiver(){
		if(hasRegisterReceiver()){
			CtripBaseApplication.getInstance().unregisterReceiver(getInstance());
			// Nulling the field is what makes hasRegisterReceiver report false afterwards.
			receiver = null;
		}
	}
	
	public static boolean hasRegisterReceiver(){
		return receiver != null;
	}

}
