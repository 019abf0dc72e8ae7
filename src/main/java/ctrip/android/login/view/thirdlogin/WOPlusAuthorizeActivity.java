/*
 * Runs the WO+ authorization step in a WebView and feeds its result into the base class's
 * bind-check flow. onCreate shows a loading dialog, or a network-error dialog when offline, then
 * loads the shared static URL. The custom client catches redirects with a fixed prefix and parses
 * their query into a Bundle. WOPlusDialogListener turns that Bundle, or any load error, into a
 * message on the inherited mHandler. Unbound accounts are sent to WOPlusBindActivity instead of
 * the base bind screen.
 */
package ctrip.android.login.view.thirdlogin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sina.weibo.sdk.utils.Utility;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.Bus;
import ctrip.android.login.R;
import ctrip.android.login.view.thirdlogin.binder.WOPlusBindActivity;

import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.business.share.DialogError;
import ctrip.business.share.ThirdDialogListener;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

/**
 * Dialog callbacks arrive here by tag: "WOPlusAuth" for the loading dialog and "net_error" for the
 * offline dialog.
 */
public class WOPlusAuthorizeActivity extends ThirdLoginBaseActivity implements
		CtripSingleDialogFragmentCallBack,CtripHandleDialogFragmentEvent{
	 /**
	  * Same values as the base constants, so messages built by the listener match handleMessage's
	  * cases.
	  */
	 public static final int SUCCESS = 0;
	    public static final int Error = 1;
	    public static final int Exception = 2;
		public WOPlusDialogListener woPListener = new WOPlusDialogListener();
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.ctlogin_weibo_auth_layout);
			
			// When online, a loading dialog tagged "WOPlusAuth" appears that back and outside taps
			// cannot dismiss; page finish or a load error removes it. When offline, a "net_error"
			// dialog offers dial and acknowledge. The web view is set up in both cases.
			if (NetworkStateUtil.checkNetworkState()) {
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder=new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
						CtripDialogType.PROGRESS,"WOPlusAuth");
				builder.setDialogContext(getString(R.string.ctlogin_weibo_loading_auth_page))
						 .setBackable(false).setSpaceable(false);
				
				CtripDialogExchangeModel exChange=builder.creat();
				 
				CtripDialogManager.showDialogFragment(
						getSupportFragmentManager(),exChange, null, this);
			}else{
				CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder=new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
			    		 CtripDialogType.EXCUTE, "net_error");
				  builder.setDialogTitle(getString(R.string.ctlogin_commom_error_net_unconnect_title))
				    		    .setDialogContext(getString(R.string.ctlogin_commom_error_net_unconnect))
				    		    .setPostiveText(FoundationContextHolder.getApplication().getApplicationContext().getString(R.string.ctlogin_dial))
				    		    .setNegativeText(getString(R.string.ctlogin_yes_i_konw));
				   CtripDialogExchangeModel exModel= 
						   builder.creat();
				  
				 CtripDialogManager.showDialogFragment(
						  getSupportFragmentManager(),	exModel, null, this);
				
			}
			setUpWebView();
		}

		@Override
		protected void onResume() {
			super.onResume();

		}
		


	
		/***
		 * 点击确定返回刚才界面
		 */
		@Override
		public void onSingleBtnClick(String tag) {
			// Only the loading dialog's button closes the page, and it also cancels the pending
			// timeout.
			if("WOPlusAuth".equals(tag)){
				finish(runnable);
			}
		}
		
		 @Override
		protected void startThirdToAccountBindActivity() {
			 Intent intent = new Intent(FoundationContextHolder.getApplication().getApplicationContext(), WOPlusBindActivity.class);
			   startActivity(intent);
		}



		@Override
		public void onPositiveBtnClick(String tag) {
			if("net_error".equals(tag)){
				// Fetches the channel phone number through Bus and passes it to the call handler.
				Object phone = Bus.callData(FoundationContextHolder.context, "call/getChannelNumber");
				Bus.callData(WOPlusAuthorizeActivity.this, "call/goCall",
						WOPlusAuthorizeActivity.this, phone,null,null);
			}
		}

		@Override
		public void onNegtiveBtnClick(String tag) {
			// Any dialog's negative button closes the page, whatever its tag.
			finish();
		}
		
	

		/**
		 * Sets webview.
		 */
		private void setUpWebView() {
			mWebView = (WebView) findViewById(R.id.webview);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setSupportZoom(true);
			// Disable saving form data and passwords in WebView.
			mWebView.getSettings().setSaveFormData(false);
			mWebView.getSettings().setSavePassword(false);
			// Offline, no custom client is set, so redirects are not intercepted and no timeout is
			// posted; the URL is still loaded.
			if (NetworkStateUtil.checkNetworkState()) {
				mWebView.setWebViewClient(new WOPlusWebViewClient());
			}
			mWebView.loadUrl(URL);
			mWebView.requestFocus();
		}

		/**
		 * WebViewClient subclass loads all hyperlinks after page is loaded in WebView
		 * class
		 */
		private class WOPlusWebViewClient extends WebViewClient {
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {
				LogUtil.d(" Redirect URL: " + url);
				boolean result;
				// Matching redirects are consumed (true), so the web view never loads them and the
				// code goes to the listener.
				if (url.startsWith("http://m.travelapp.example")) {
					handleRedirectUrl(view, url);
					result = true;
				} else {
					result = super.shouldOverrideUrlLoading(view, url);
				}
				return result;
			}

			@Override
			public void onReceivedError(WebView view,int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if(isFinishing())
				{
					return;
				}
				// The description reaches the base handler as an Error message and is toasted. The
				// loading dialog is then removed.
				woPListener.onError(new DialogError(description, errorCode, failingUrl));
				CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "WOPlusAuth");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Posted before the finishing check and on every page start, so each redirect adds
				// another 20-second timeout. Each one acts only if progress is still below 100.
				mHandler.postDelayed(runnable, 20000);
				if(isFinishing())
				{
					return;
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if(isFinishing())
				{
					return;
				}
				// The loading dialog is removed and the page is shown. Pending timeouts stay
				// queued but see full progress.
				CtripFragmentExchangeController.removeFragment(getSupportFragmentManager(), "WOPlusAuth");
				mWebView.setVisibility(View.VISIBLE);
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, and the listener is not notified from
				// here.
				handler.cancel();
			}
		}

		/**
		 * Parses the redirect url and passes the authorization code to the listener.
		 * 
		 * @param view The WebView that is initiating the callback.
		 * @param url The url to be parsed.
		 */
		private void handleRedirectUrl(WebView view, String url) {
			Bundle values ;
			try {
				// The redirect's parameters are parsed into a Bundle. A missing or empty "code"
				// raises an "internal error" exception that the base handler toasts. A parse
				// failure is only printed.
				values = Utility.parseUrl(url);
				String code = values.getString("code");
				if(!StringUtil.emptyOrNull(code)){
				woPListener.onComplete(values);
				}else
				{
					woPListener.onException(new Exception("internal error"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

		private class WOPlusDialogListener implements ThirdDialogListener {
			public void onComplete(Bundle values) {
				// Only "code" is forwarded; the base handler reads that key for the wo and
				// tp_baidu types.
				String token  = values.getString("code");
				if(!isFinishing())
				{
				Message msg = mHandler.obtainMessage();
				Bundle bundle=new Bundle();
				bundle.putString("code", token);
				msg.setData(bundle);
				msg.arg1 = SUCCESS;
				msg.sendToTarget();
				}
				}

			public void onCancel() {
			}

			public void onError(DialogError e) {
				// Failures go out as Error messages carrying the description text in obj.
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.arg1 = Error;
					msg.obj = e.getMessage();
					msg.sendToTarget();
				}
			}

			public void onException(Exception e) {
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					// The "internal error" text from handleRedirectUrl reaches the user as a
					// toast.
					msg.arg1 = Exception;
					// the handler reads obj as a String
					msg.obj = e.getMessage();
					msg.sendToTarget();
				}
				}

	
		}
}
