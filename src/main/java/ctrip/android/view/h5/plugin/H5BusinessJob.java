/*
 * The base for handlers that run a business action named by a code for H5 pages and report the
 * outcome through BusinessResultListener. Subclasses override doBusinessJob and call super first,
 * so mUseActivity is resolved before they dispatch on the code.
 */
package ctrip.android.view.h5.plugin;

import android.app.Activity;
import android.support.annotation.CallSuper;

import ctrip.android.view.h5.view.H5Fragment;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.FoundationContextHolder;

import org.json.JSONObject;

/*
 * H5商务通用逻辑接口类，具体的实现交由子类
 */
public abstract class H5BusinessJob {
	/**
	 * This field is kept across calls, so a later call with no container reuses the last resolved
	 * Activity.
	 */
	protected Activity mUseActivity = null;
	
	public interface BusinessResultListener{
		void businessResult(eBusinessResultCode resultCode,JSONObject jsonResult, String errorInfo);
	}
	
	public H5BusinessJob(){
		
	}

	/*
	 * 商务逻辑的结果码，通过回调函数通知调用方
	 */
	public enum eBusinessResultCode{
		BusinessResultCode_Sucess,
		BusinessResultCode_Faild,
		BusinessResultCode_BusinessCode_Not_Exist,
	}
	
	/*
	 * 针对Code的商务逻辑调用
	 */
	@CallSuper
	public void doBusinessJob(String businessCode, H5Fragment h5Container, JSONObject inJsonObj, BusinessResultListener listener){
		//在这边统一支持，如果外部传递了H5Container则优先考虑h5Container的Activity，否则在使用之前已经
		//设置了，则继续使用;都没有的话，则从程序进程中找到一个能够用的Activity
		if (h5Container != null) {
			mUseActivity = h5Container.getActivity();
		} else if (mUseActivity == null) {
			mUseActivity = FoundationContextHolder.getCurrentActivity();
		}
	}
	
	/**
	 * This sets the Activity and then passes a null container, so the base logic keeps it; the
	 * current Activity is used only when activity is null.
	 */
	public void doBusinessJob(Activity activity, String businessCode, JSONObject inJsonObj, BusinessResultListener listener) {
		mUseActivity = activity;
		doBusinessJob(businessCode, null, inJsonObj, listener);
	}
}
