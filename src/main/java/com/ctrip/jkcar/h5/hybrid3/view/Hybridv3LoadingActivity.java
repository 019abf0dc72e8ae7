/*
 * Activity shown while a hybrid3 channel package is prepared. onCreate reads channelName,
 * originUrl and targetUrl from the intent extras, sets up a blue title bar with its title and
 * right buttons hidden, and shows a loading layout; onStart then creates an H5WebView and attaches
 * it. onResume calls loadWebview while isVisible is true, which every onPause resets to false
 * after the first resume. loadWebview initialises Hybridv3Manager, downloads and, where needed,
 * installs the channel package, then opens the channel path or shows an error view with a code.
 * onDestroy clears the web view and removes it from the container.
 */
package com.ctrip.jkcar.h5.hybrid3.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ctrip.jikecar.R;
import ctrip.base.ui.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import com.ctrip.jkcar.h5.LoadingViewInterface;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3Manager;
import ctrip.android.view.h5.view.H5TitleBarEnum;
import com.ctrip.jkcar.h5.view.H5WebView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.pkg.PackageDownloadListener;
import ctrip.android.pkg.PackageInstallManager;
import ctrip.android.pkg.PackageManager;
import ctrip.android.pkg.PackageModel;
import ctrip.android.pkg.util.PackageLogUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Hybridv3LoadingActivity extends CtripBaseActivity implements LoadingViewInterface{
	private static final String tag = "CtripHybrid3-Hybridv3LoadingActivity";
	
	// webview
	public String loadingTipMessage = "";
	protected LinearLayout mWebViewContainer;
	public H5WebView mWebView = null;
	/**
	 * Starts true so the first onResume loads. onPause clears it, and onResume sets it back only
	 * after its own check, so a resume that follows a pause does not reload.
	 */
	protected boolean isVisible = true;
	private Context context;
	
	// 标题相关
	private H5TitleBarEnum mH5TitleBarEnum;
	public IconFontView mBackArrowBtn;
	public ImageView mLeftBtn;
	public TextView mCenterTitle;
	private View mH5TitleLine;
	private View mH5TitleShadow;
	
	// 数据相关
	private String channelName = "";
	private String originUrl = "";
	private String targetUrl = "";
	
	// loadingview
	private CtripLoadingLayout mLoadingLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_activity_hy3loading_layout);
		context = this;
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// The extras Bundle is used without a null check. Missing keys default to empty strings,
		// and an empty channelName makes loadWebview skip the download.
		channelName = bundle.getString("channelName", "");
		originUrl = bundle.getString("originUrl", "");
		targetUrl = bundle.getString("targetUrl", "");
		
		// WebView容器
		mWebViewContainer = (LinearLayout) findViewById(R.id.h5_webview_container);
		
	    // 标题栏初始化
		{
			
			// 关闭标题栏按钮
			mLeftBtn = (ImageView) findViewById(R.id.common_titleview_btn_left);
			mLeftBtn.setOnClickListener(clickListener);
			mBackArrowBtn = (IconFontView) findViewById(R.id.left_btn_back_arrow);
			
			// 标题栏 背景受颜色变色部件
			mH5TitleBarEnum = H5TitleBarEnum.BLUE_TITLE_BAR;
			
			mBackArrowBtn.setTextColor(mH5TitleBarEnum.getIconColor());
			mLeftBtn.setImageResource(R.drawable.common_btn_white_back);
			
			// 中间标题
			mCenterTitle = (TextView) findViewById(R.id.common_titleview_text);
			mCenterTitle.setVisibility(View.GONE);
			
			// 底部分割线
			mH5TitleLine = findViewById(R.id.view_comm_h5_title_bottom_line);
			mH5TitleShadow = findViewById(R.id.view_comm_h5_title_bottom_shadow);
			mH5TitleLine.setVisibility(View.GONE);
			mH5TitleShadow.setVisibility(View.GONE);
			
			// 状态栏颜色
			CtripStatusBarUtil.setStatusBarForBlueTitleBar(this);

			// 标题右侧的两个more按钮，均设置为Gone

			// 隐藏第一个more按钮
			View mFirstMoreBtn = findViewById(R.id.common_titleview_btn_right1);
			if (mFirstMoreBtn != null) {
				mFirstMoreBtn.setVisibility(View.GONE);
			}
			// 隐藏第二个more按钮 同上
			View mSecondMoreBtn = findViewById(R.id.common_titleview_btn_right2);
			if (mSecondMoreBtn != null) {
				mSecondMoreBtn.setVisibility(View.GONE);
			}
		}
		
		// register loading view
				mLoadingLayout = (CtripLoadingLayout) findViewById(R.id.promotion_loading_content);
				mLoadingLayout.setCallBackListener(new CtripLoadingCallBackListener() {

					@Override
					public void businessFail(String returningClass, ResponseModel responseModel, boolean hasResponseBody) {

					}

					@Override
					public void businessCancel(String returningClass, ResponseModel responseModel) {

					}

					@Override
					public void businessSuccess(String returningClass, ResponseModel responseModel, boolean hasResponseBody) {

					}
				});
		
		showLoadingView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// The H5WebView is created on the first onStart and added only while the container has no
		// children.
		showWebView();
	}
	
	@Override
	protected void onResume() {
		if (mWebView != null) {
			if (isVisible) {
				loadWebview();
			}

			// Both web view lifecycle calls are limited to API levels above 10, the level from
			// which WebView.onResume and onPause are public.
			if (Build.VERSION.SDK_INT > 10) {
				mWebView.onResume();
			}
		}
		isVisible = true;
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		if (mWebView != null) {
			mWebView.stopLoading();

			if (Build.VERSION.SDK_INT > 10) {
				mWebView.onPause();
			}
		}
		isVisible = false;
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyWebView();
	}
	
	/** 显示H5页面 */
    public void showWebView() {
    	// An existing web view is reused, so repeated onStart calls keep a single instance, and
    	// the child-count check stops it from being added twice.
    	if (mWebView == null) {
    		mWebView = new H5WebView(context);
    	}

        // add to container
        if (mWebViewContainer != null && mWebViewContainer.getChildCount() == 0) {
        	ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        	mWebViewContainer.addView(mWebView, lp);
        }
    }
    
    /**
	 * 销毁 mWebView
	 *
	 * 关闭页面时清理WebView并从容器中移除
	 */
	private boolean isWebViewDestroyed = false;

	/**
	 * Clears the web view, empties the container and drops the reference, so later lifecycle
	 * callbacks see null and skip their web view work.
	 */
	private void destroyWebView() {
		if (mWebView != null) {
			mWebView.clear();
			mWebViewContainer.removeAllViews();
			mWebView = null;
		}
		isWebViewDestroyed = true;
	}
	
	protected void loadWebview() {
        if (mWebView != null) {
        	mWebView.loadUrl("");
    	}
        Hybridv3Manager.getInstance().hybridv3Init();
        
    	if(!TextUtils.isEmpty(channelName)){
    		PackageManager.downloadNewestPackageWithTimeoutForProduct(channelName,true, new PackageDownloadListener() {
			@Override
			public void onPackageDownloadCallback(final PackageModel model, final ctrip.android.pkg.Error error) {
				if (model != null) {
					// The callback is cleared on entry, so the model no longer references this
					// listener.
					model.downloadCallback = null;
				}
				
				boolean isExistPkg = PackageUtil.isExistWorkDirForProduct(channelName);
				
				boolean downloadSuccess = (model != null && model.isDownloadedFromServer && error == null);
				
				// Install runs when no work directory exists yet or when a fresh copy came from
				// the server without error; an existing package with a failed or skipped download
				// is used as it is.
				if (!isExistPkg || downloadSuccess) {
					PackageInstallManager.installHybridPackagesForProduct(context, channelName);
				}
				
				// The directory is checked again because installing is what creates it; a channel
				// with no prior directory whose install fails ends in the error view.
				boolean isWorkDirExist = PackageUtil.isExistWorkDirForProduct(channelName);
				
				if(isWorkDirExist){
					Hybridv3Manager.getInstance().gotoChannelByPath(channelName,originUrl, targetUrl);
				}else{
					// A missing error or a zero code is reported as -1002, so the failure view
					// never shows code 0.
					int code = error != null ? error.code : 0;
					if(code == 0)
						code = -1002;
					showLoadFailViewWithCode(code);
				}
			}
		});
    	}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// The left title button runs the shell command input keyevent 4, the Android BACK key
			// code, as a separate process; its streams are closed right away and its exit is not
			// awaited.
			if (view == mLeftBtn) {
				Runtime runtime = Runtime.getRuntime();
				try {
					Process process = runtime.exec("input keyevent 4");
					process.getOutputStream().close();
					process.getInputStream().close();
					process.getErrorStream().close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For a first back press the default handling runs here and again through the return
		// below; repeats and other keys reach it once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { // 禁止连续返回
			super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//show loadingview
	@Override
	public void showLoadingView() {
		if (mLoadingLayout != null) {
			mLoadingLayout.hideError();
			mLoadingLayout.showProcess();
			
			// With no custom tip, a diagnostic text with the channel and both URLs appears only
			// when xlg logging is enabled. A custom tip is shown once and then cleared, so the
			// next call falls back to this branch.
			if (StringUtil.emptyOrNull(loadingTipMessage)) {
				if (LogUtil.xlgEnabled())
					mLoadingLayout.setTipsDescript("Hybrid3 测试【不是Bug】,channelName:" + channelName + ";originUrl:" + originUrl + ";targetUrl:" + targetUrl);
			} else {
				mLoadingLayout.setTipsDescript(loadingTipMessage);
				loadingTipMessage = "";
			}
		}
	}
	
	@Override
	public void hideLoadingView() {
		if (mLoadingLayout != null) {
			mLoadingLayout.removeProcess();
		}
	}
	
	@Override
	public void showLoadFailViewWithCode(int errorCode) {
		Map<String, String> logInfo = new HashMap<String, String>();
		logInfo.put("pageCode", getPageCode());
		CtripActionLogUtil.logTrace("o_netErrorView_show", logInfo);
		ResponseModel errorModel = new ResponseModel();
		// The message embeds errorCode as formatted by PackageLogUtil, while the model's own error
		// code is set to 90002 whatever errorCode was.
		errorModel.setErrorInfo("加载失败，请稍后再试(" + PackageLogUtil.formatNetworkErrorCode(errorCode) + ")");
		
		mCenterTitle.setText("加载失败");
		errorModel.setErrorCode(90002);

		if (mLoadingLayout != null) {
			mLoadingLayout.showErrorInfo(errorModel, false);
		}
	}
	
}
