/*
 * Hosts a single H5Fragment. onCreate copies intent extras, with defaults, into a Bundle and
 * builds the fragment from it. The fragment is then registered in the CtripH5ContainerHelper cache
 * under this activity's hashCode until finish removes it. Activity results go to the fragment or
 * to the file-chooser callbacks it holds, the back key goes first to the page, and matching new
 * intents go to the payment bus.
 */
package com.ctrip.jkcar.h5.view;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ctrip.jkcar.h5.CtripH5ContainerHelper;
import com.ctrip.jkcar.h5.fragment.H5Fragment;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.Bus;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class H5Container extends CtripBaseActivity {

	public static final String PAGE_NAME = "page name";
	public static final String URL_LOAD = "load url";
	public static final String URL_TITLE = "url title";
	public static final String STRING_DATA_TO_LOAD = "STRING_DATA_TO_LOAD";
	public static final String UPDATEWEBVIEW = "update web view";
	public static final String SHOW_LOADING = "show_loading";
	public static final String LOADING_TIPS = "LOADING_TIPS";
	public static final String ONLY_USE_WEBVIEW_HISTORY_BACK = "ONLY_USE_WEBVIEW_HISTORY_BACK";
	// 隐藏NavBar的标示
	public static final String HIDE_NAVBAR_FLAG = "hide nav bar flag";

	/**
	 * Created by initFragment in onCreate. The result and key handlers use it without a null
	 * check, so they rely on onCreate having run.
	 */
	public H5Fragment h5Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Bundle bundle = new Bundle();
        String urlToLoad = getIntent().getStringExtra(URL_LOAD);
        String dataToLoad = getIntent().getStringExtra(STRING_DATA_TO_LOAD);
        bundle.putString(URL_LOAD, urlToLoad);
        bundle.putString(STRING_DATA_TO_LOAD, dataToLoad);
        LogUtil.d("load url " + urlToLoad);
        bundle.putString(PAGE_NAME, getIntent().getStringExtra(PAGE_NAME));
        bundle.putString(URL_TITLE, getIntent().getStringExtra(URL_TITLE));
        // 把隐藏NavBar的标示添加到bundle中, 通知fragment中NavBar是否显示
        bundle.putBoolean(HIDE_NAVBAR_FLAG, getIntent().getBooleanExtra(HIDE_NAVBAR_FLAG, false));
        // Defaults used when the extras are absent: loading shown, nav bar visible, back not
        // limited to WebView history.
        bundle.putBoolean(SHOW_LOADING, getIntent().getBooleanExtra(SHOW_LOADING, true));
        //只使用webview的back历史退回
        bundle.putBoolean(ONLY_USE_WEBVIEW_HISTORY_BACK, getIntent().getBooleanExtra(ONLY_USE_WEBVIEW_HISTORY_BACK, false));

        initFragment(bundle);
        // 把每个fragment动态加入缓存
        CtripH5ContainerHelper.getInstance().addToCache(hashCode(), h5Fragment);
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results with this request code go to the fragment unchanged.
		if (requestCode == 16385) {
			h5Fragment.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 10000) {
			// With neither callback pending there is nothing to deliver.
			if (h5Fragment.uploadMessage == null
					&& h5Fragment.uploadMessageAboveL == null) {
				return;
			}
			// Null when the result is not OK or no intent came back.
			Uri result = data == null || resultCode != RESULT_OK ? null : data
					.getData();

			// The multi-file callback wins when both are set and builds its own result from the
			// intent. The Uri above serves only the single-file callback.
			if(h5Fragment.uploadMessageAboveL!=null){
				onActivityResultAboveL(requestCode, resultCode, data);
			}else if(h5Fragment.uploadMessage!=null){
				h5Fragment.uploadMessage.onReceiveValue(result);
				h5Fragment.uploadMessage = null;
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (h5Fragment == null){
        	return;
        }
		H5Fragment callBack = h5Fragment;
		if (requestCode != 10000 || callBack.uploadMessageAboveL == null )
			return;
		Uri[] results = null;
		// A non-OK result leaves results null, and null is still delivered to the callback.
		if (resultCode == RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				// A data string replaces any clip list. With two clip items and a data string, the
				// callback gets an array holding one URI.
				if (dataString != null)
					results = new Uri[]{Uri.parse(dataString)};
			}
		}
		callBack.uploadMessageAboveL.onReceiveValue(results);
		// Cleared after delivery, so each callback is answered once.
		callBack.uploadMessageAboveL = null;
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press acts; repeats from holding the key fall through to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// finish() does not end this method, so the fragment still gets onKeyBack below.
			if (h5Fragment.getLoadURL().indexOf("secure.example") != -1){
				// secure pages close the container directly
				finish();
			}
			
			// let the H5 page handle back navigation
			if(h5Fragment.onKeyBack()){
				// A true onKeyBack means the page handled back and the event is consumed.
				// Otherwise the default back handling runs.
				return true;
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void initFragment(Bundle bundle) {
		h5Fragment = new H5Fragment(bundle);
		CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
				h5Fragment, H5Fragment.TAG);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		try{
			// Exceptions from the check or the bus call are swallowed, so super.onNewIntent always
			// runs.
			if (needCallPaymentBusForNFC(intent)) {
				// forward NFC data to the payment module
				Bus.callData(this, "payment/NFCData", intent);
			}
		}catch(Exception e){}

		super.onNewIntent(intent);
	}

	private boolean needCallPaymentBusForNFC(Intent intent) {
		boolean needCallPaymentBus = false;
		// Forwarding needs a non-null intent and a current page URL containing
		// "nfc_data_callback".
		if (intent != null && h5Fragment != null && h5Fragment.mWebView != null && h5Fragment.mWebView.getUrl() != null){
			String url = h5Fragment.mWebView.getUrl();
			LogUtil.d("needCallPaymentBusForNFC url=", url);
			if (!StringUtil.isEmpty(url) && url.contains("nfc_data_callback")){
				needCallPaymentBus = true;
			}
		}
		return needCallPaymentBus;
	}

	@Override
	public void finish() {
		// Removes the entry after the activity finishes, using the key added in onCreate.
		super.finish();
		// 移除缓存中的H5Fragment
		CtripH5ContainerHelper.getInstance().removeFromCache(this.hashCode());
	}
}
