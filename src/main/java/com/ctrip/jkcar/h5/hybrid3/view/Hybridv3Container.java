/*
 * Activity that hosts one Hybridv3Fragment. onCreate copies the guid, type, url, callbackid and
 * pagename extras from the launching intent into a Bundle, installs the fragment with that Bundle,
 * and registers pagename as the activity's page ID. A first back press is offered to the fragment,
 * which can consume it; otherwise the normal activity handling runs.
 */
package com.ctrip.jkcar.h5.hybrid3.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ctrip.jkcar.h5.fragment.Hybridv3Fragment;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;

import ctrip.android.basebusiness.activity.ActivityStack;
import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;

public class Hybridv3Container extends CtripBaseActivity {

	/**
	 * Assigned in initFragment during onCreate, and onKeyDown dereferences it without a null
	 * check, so it has to be set before key events arrive.
	 */
	public Hybridv3Fragment hybridv3Fragment;
	private static String tag="CtripHybrid3-Hybridv3Container";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		// A fresh Bundle hands the fragment only these five keys rather than all intent extras; an
		// absent extra is stored as null.
		Bundle bundle = new Bundle();

		bundle.putString("guid", intent.getStringExtra("guid"));
		bundle.putString("type", intent.getStringExtra("type"));
		bundle.putString("url", intent.getStringExtra("url"));
		// 回调id
		String callbackId = intent.getStringExtra("callbackid");
		bundle.putString("callbackid", callbackId);
		// 页面的名称，用作pageId
		String pagename = intent.getStringExtra("pagename");
		bundle.putString("pagename", pagename);
		// 初始化Fragment
		initFragment(bundle);
		// 设置pageId
		ActivityStack.setActivityID(this, pagename);

		Hybridv3LogUtils.log(tag, "Hybridv3Container onCreate invoke......webview guid is:" + intent.getStringExtra("guid"));
	}


	protected void initFragment(Bundle dataTransmission) {
		
		hybridv3Fragment = new Hybridv3Fragment(dataTransmission);
		CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), hybridv3Fragment, "CtripHybrid3-Hybridv3Fragment");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { // 禁止连续返回
			// A true return means the fragment handled the back press itself, so the activity
			// stays open.
			if (hybridv3Fragment.onKeyBack()) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
		
		// Repeated back events from a held key, and every other key, skip the fragment and get the
		// default handling.
		return super.onKeyDown(keyCode, event);
	}
}
