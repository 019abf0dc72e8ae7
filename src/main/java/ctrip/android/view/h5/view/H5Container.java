/*
 * An activity that hosts a single H5Fragment. onCreate copies the launch intent's extras into a
 * Bundle with defaults, builds and installs the fragment, and caches it in CtripH5ContainerHelper
 * under this activity's hashCode until finish removes it. Back presses and results for one request
 * code are forwarded to that fragment.
 */
package ctrip.android.view.h5.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.view.h5.CtripH5ContainerHelper;
import ctrip.foundation.util.LogUtil;

public class H5Container extends CtripBaseActivity {
	public H5Fragment h5Fragment;
	/**
	 * These strings are the keys shared by the intent extras and the fragment's argument Bundle.
	 */
	public static final String LOADING_TIPS = "LOADING_TIPS", URL_LOAD = "load url",
			PAGE_NAME = "page name", URL_TITLE = "url title";
	public static final String UPDATEWEBVIEW = "update web view";
	public static final String SHOW_LOADING = "show_loading";
	// 隐藏页面导航标志
	public static final String HIDE_NAVBAR_FLAG = "hide nav bar flag";
	// 是否去除history记录返回到上级页面，Extra中传空或者不传表示不去除，反之去除
	public static final String ONLY_USE_WEBVIEW_HISTORY_BACK = "ONLY_USE_WEBVIEW_HISTORY_BACK";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle data = new Bundle();
		String url = getIntent().getStringExtra(URL_LOAD);
		data.putString(URL_LOAD, url);
		LogUtil.d("load url " + url);
		data.putString(PAGE_NAME, getIntent().getStringExtra(PAGE_NAME));
		data.putString(URL_TITLE, getIntent().getStringExtra(URL_TITLE));
		data.putBoolean(HIDE_NAVBAR_FLAG, getIntent().getBooleanExtra(HIDE_NAVBAR_FLAG, false));
		// Loading display defaults to true when the extra is absent; the two other flags default
		// to false.
		data.putBoolean(SHOW_LOADING, getIntent().getBooleanExtra(SHOW_LOADING, true));
		data.putBoolean(ONLY_USE_WEBVIEW_HISTORY_BACK, getIntent().getBooleanExtra(ONLY_USE_WEBVIEW_HISTORY_BACK, false));
		initFragment(data);
		CtripH5ContainerHelper.getInstance().addToCache(hashCode(), h5Fragment);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 16385) {
			h5Fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only the first event of a held back key is offered to the fragment; auto-repeats go
			// straight to the default handling.
			if (event.getRepeatCount() == 0) {
				if (h5Fragment.onKeyBack()) {
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * init the fragment
	 */
	protected void initFragment(Bundle data) {
		// Subclasses overriding this must still assign h5Fragment, since onCreate caches it and
		// onKeyDown and onActivityResult dereference it.
		h5Fragment = new H5Fragment(data);
		CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), h5Fragment,
				H5Fragment.TAG);
	}

	public void finish() {
		super.finish();
		CtripH5ContainerHelper.getInstance().removeFromCache(hashCode());
	}

}
