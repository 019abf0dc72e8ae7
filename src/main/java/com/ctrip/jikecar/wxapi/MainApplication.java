/*
 * After base setup, copies this build's debug and offline flags into the shared logging utility's
 * static switches.
 */
package com.ctrip.jikecar.wxapi;

import com.ctrip.jikecar.BuildConfig;

import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.util.LogUtil;

public class MainApplication extends CtripBaseApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.DEBUG = BuildConfig.DEBUG;
		LogUtil.OFFLINE = BuildConfig.OFFLINE;
	}
}
