/*
 * Keeps one lazily created shared instance, a fixed array of splash tip strings, and a static
 * check of whether the current moment falls inside a start and end window. The check parses both
 * bounds with the caller's format and parses DateUtil.getCurrentTime() as "yyyyMMddHHmmss", then
 * compares epoch milliseconds. Blank input or any parse failure gives false.
 */
package ctrip.business.splash;

import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 展示Splash页状态机
 */
public class CtripSplashStatus{

	private static volatile CtripSplashStatus mCtripSplashStatus = null;
	public static String mSplashTips[] = {"放心的服务，放心的价格。", "千里之行，弹指之间——机票", "一张好床，一夜好梦——酒店",
			"极速抢票，出行无忧——火车", "一票在手，任我去游——门票", "穿越全球，天下我有——旅游"};
	public static CtripSplashStatus getInstance(){
		// Double-checked locking: the volatile field lets later callers skip the lock once the
		// instance exists.
		if(mCtripSplashStatus==null){
			synchronized(CtripSplashStatus.class){
				if(mCtripSplashStatus==null){
					mCtripSplashStatus = new CtripSplashStatus();
				}
			}
		}
		return mCtripSplashStatus;
	}


	/**
	 * 判断当前时间是否在有效期内
	 * @param timeFormat 开始与结束时间的格式
	 */
	public static boolean isEffectiveTime(String startTime,String endTime,String timeFormat) {
		boolean result = false;

		if (StringUtil.emptyOrNull(startTime) || StringUtil.emptyOrNull(endTime) || StringUtil.emptyOrNull(timeFormat)) {
			LogUtil.d("CtripHomeImageLoader", "null");
			return false;
		}

		// The current time is parsed with this fixed pattern, so DateUtil.getCurrentTime() must
		// return that layout or a ParseException yields false.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		SimpleDateFormat serverDF = new SimpleDateFormat(timeFormat);
		try {
			long serverStartTimeSecond = serverDF.parse(startTime.trim()).getTime();
			long serverEndTimeSecond = serverDF.parse(endTime.trim()).getTime();
			long nowTimeSecond = df.parse(DateUtil.getCurrentTime()).getTime();

			// Both ends are inclusive, so a now equal to the end instant still counts as
			// effective.
			if (nowTimeSecond >= serverStartTimeSecond && nowTimeSecond <= serverEndTimeSecond){
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			LogUtil.d("CtripHomeImageLoader", e.getMessage());
			return result;
		}

		LogUtil.d("CtripHomeImageLoader", "!!!");
		return result;
	}

}
