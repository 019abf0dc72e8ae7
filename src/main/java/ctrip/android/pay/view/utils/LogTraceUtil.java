/*
 * Forwards trace, code and page events to PayUtil's logging. Each call takes the order ID, request
 * ID and business type from a LogTraceViewModel and passes them as strings. A null model is
 * replaced by one built from 0L, an empty string and 0, so the event is still sent with
 * placeholder identifiers.
 */
package ctrip.android.pay.view.utils;

import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.viewmodel.thirdpay.LogTraceViewModel;

public class LogTraceUtil {
	public static void logTrace(LogTraceViewModel logTraceViewModel ,
			String traceName){
		if(logTraceViewModel == null){
			logTraceViewModel = new LogTraceViewModel(0L, "", 0);
		}
		PayUtil.logTrace(traceName, logTraceViewModel.mOrderID + "",
				logTraceViewModel.mRequestID + "", logTraceViewModel.mBuzTypeEnum + "" , "", "");
	}
	
	/**
	 * Same as the two-argument form, but error fills the fifth argument instead of an empty
	 * string.
	 */
	public static void logTrace(LogTraceViewModel logTraceViewModel ,
			String traceName, String error){
		if(logTraceViewModel == null){
			logTraceViewModel = new LogTraceViewModel(0L, "", 0);
		}
		PayUtil.logTrace(traceName, logTraceViewModel.mOrderID + "",
				logTraceViewModel.mRequestID + "", logTraceViewModel.mBuzTypeEnum + "" , error, "");
	}
	
	public static void logCode(LogTraceViewModel logTraceViewModel , String code){
		if(logTraceViewModel == null){
			logTraceViewModel = new LogTraceViewModel(0L, "", 0);
		}
		PayUtil.logCode(code, logTraceViewModel.mOrderID + "",
				logTraceViewModel.mRequestID + "", logTraceViewModel.mBuzTypeEnum + ""); 
	}
	
	public static void logPage(LogTraceViewModel logTraceViewModel , String pageName){
		if(logTraceViewModel == null){
			logTraceViewModel = new LogTraceViewModel(0L, "", 0);
		}
		PayUtil.logPage(pageName, logTraceViewModel.mOrderID + "",
				logTraceViewModel.mRequestID + "", logTraceViewModel.mBuzTypeEnum + ""); 
	}
}
