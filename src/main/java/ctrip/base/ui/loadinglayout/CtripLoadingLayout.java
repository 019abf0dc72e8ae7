/*
 * Shows a full-size loading view or one of several error views over its content, driven by the
 * start, success, fail and cancel events of a server call. The loading view is inflated once in
 * the constructor from an attribute-chosen layout. Error views are inflated anew by each
 * show*Error call, replacing the previous one, and their dial and refresh buttons are bound to
 * whatever listeners are set at that moment, so setters should run first. The BaseServerInterface
 * methods route into showProcess and the send* methods, which update the views and then forward to
 * the CtripLoadingCallBackListener unless the view is detached.
 */
package ctrip.base.ui.loadinglayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.bus.Bus;
import ctrip.android.view.gif.GifImageView;
import ctrip.business.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

public class CtripLoadingLayout extends FrameLayout implements
		BaseServerInterface {

	/**
	 * Read from the show_error_layout attribute and false otherwise; showError, hideError and
	 * showErrorInfo do nothing while it is false, so a no-data view added without it keeps
	 * whatever visibility its layout file declares.
	 */
	private boolean bHasErrorLayout = false;
	public boolean isDetachFromWindow = false;

	public View loadingLayout;
	protected View errorLayout;

	private View dailBtn;
	private TextView refreashBtn;

	private TextView loadingTextView;
	private TextView tvTipsDescript;
	private TextView errorText;
	private ImageView errorIv;
	private ImageView ivBack;
	private View loginBtn;

	/******************
	 * 各状态对应的布局id，在布局文件的属性中定义
	 ***********************/
	private int loadingLayoutId = R.layout.common_list_view_loading_indicator;
	/**
	 * Each error layout id stays 0 when its attribute is absent, and callers only inflate when the
	 * id is above 0, so a missing attribute means that case shows no error view.
	 */
	private int errorLayoutUnconnectId;
	private int errorLayoutNetFailId;
	private int errorLayoutNetTimeoutId;
	private int errorLayoutDataId;
	private int errorLayoutOtherId;
	private int errorLayoutNormalId;
	private int errorLayoutNoDataId;
	private int errorLayoutFilterNoDataId;
	private int errorLayoutNoLoginId;
	private int errorLayoutOnlyInfoId;

	private CtripLoadingCallBackListener callBackListener;
	private OnClickListener dailClickListener;
	private OnClickListener refreashClickListener;
	private OnClickListener loginClickListener;
	private OnClickListener kownClickListener;
	private OnClickListener backClickListener;

	/**
	 * Incremented once per sendSuccess and only cleared by resetSuccessCount.
	 */
	private int successCount = 0;
	/**
	 * Set only by the attribute constructor; defaultDailCallListener acts only when this holds a
	 * CtripBaseActivity.
	 */
	private Context context;


	public CtripLoadingLayout(Context context) {
		super(context);
		setUpPartProcessLayout();
	}

	public CtripLoadingLayout(Context _context, AttributeSet _attrs) {
		super(_context, _attrs);
		context = _context;
		if (_attrs != null) {
			// The TypedArray is recycled after all reads.
			TypedArray a = _context.obtainStyledAttributes(_attrs, R.styleable.CtripLoadingLayout);
			if (a != null) {
				bHasErrorLayout = a.getBoolean(R.styleable.CtripLoadingLayout_show_error_layout, false);
				loadingLayoutId = a.getResourceId(R.styleable.CtripLoadingLayout_loading_layout, R.layout.common_list_view_loading_indicator);
				errorLayoutUnconnectId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_unconnect, 0);
				errorLayoutNetFailId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_fail, 0);
				errorLayoutNetTimeoutId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_net_timeout, 0);
				errorLayoutDataId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_data_fail, 0);
				errorLayoutOtherId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_other, 0);
				errorLayoutNormalId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_normal_fail, 0);
				errorLayoutNoDataId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_no_data_fail, 0);
				errorLayoutFilterNoDataId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_filter_no_data_fail, 0);
				errorLayoutNoLoginId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_no_login, 0);
				errorLayoutOnlyInfoId = a.getResourceId(R.styleable.CtripLoadingLayout_error_layout_only_info, 0);
				a.recycle();
			}
		}

		// Must follow the attribute reads, because it inflates loadingLayoutId, which the
		// attributes may have replaced.
		setUpPartProcessLayout();
	}


	protected void onAttachedToWindow() {
		isDetachFromWindow = false;
		super.onAttachedToWindow();
	}

	protected void onDetachedFromWindow() {
		// Stops the send methods from calling callBackListener. It is cleared again on
		// reattach.
		isDetachFromWindow = true;
		super.onDetachedFromWindow();
	}

	/****************
	 * 初始化部分刷新的界面
	 *****************/
	protected void setUpPartProcessLayout() {

		// Inflated with no parent, so the root's XML layout params are dropped; addView supplies
		// match-parent, centered params instead.
		LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingLayout = infalter.inflate(loadingLayoutId, null);
		if (loadingLayout != null) {
			loadingTextView = (TextView) loadingLayout
					.findViewById(R.id.load_layout_loading_text);
			tvTipsDescript = (TextView) loadingLayout .findViewById(R.id.loadingTipsDescript);
			if (tvTipsDescript != null) {
				tvTipsDescript.setVisibility(GONE);
			}
		}
		// In the layout editor the loading view is inflated but never added.
		if (!this.isInEditMode())
			addView(loadingLayout, new LayoutParams(-1, -1, Gravity.CENTER));

	}

	/*********
	 * 显示正在请求 还包括回退按钮
	 *********/
	public void showProcess() {
		showProcess(false);
	}

	/**
	 * The back button is looked up once and cached, but its listener is rebound on every call, so
	 * a listener set after the first show still takes effect. The loading view is made clickable
	 * so taps do not reach views beneath it, and bringToFront keeps it above an error view added
	 * later.
	 */
	public void showProcess(boolean isShowBack) {

		if (ivBack == null)
			ivBack = (ImageView) loadingLayout.findViewById(R.id.loading_back);		
		if (ivBack != null) {
			ivBack.setOnClickListener(backClickListener);
			ivBack.setVisibility(isShowBack ? VISIBLE : GONE);
		}
		if (loadingLayout != null) {
			loadingLayout.setClickable(true);
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.bringToFront();
		}
		if (bHasErrorLayout && errorLayout != null)
			errorLayout.setVisibility(View.GONE);
	}
	
	/**
	 * The token is ignored; it behaves like showProcess().
	 */
	public void showProcess(String token) {
		showProcess();
	}

	/***********
	 * 去掉正在加载的页面
	 */
	public void removeProcess() {
		// Also hides the tips text, so each new load starts without the previous description.
		if (loadingLayout != null)
			loadingLayout.setVisibility(View.GONE);
		if (tvTipsDescript != null)
			tvTipsDescript.setVisibility(View.GONE);
	}
	
	/**
	 * 设置loading文字描述
	 * */
	public void setTipsDescript(String descript){
		// The description is shown only when LogUtil.xlgEnabled() returns true; otherwise the call
		// does nothing.
		if (LogUtil.xlgEnabled() && tvTipsDescript != null) {
			tvTipsDescript.setVisibility(VISIBLE);
			tvTipsDescript.setText(descript);
		}
	}

	/********
	 * 显示错误页面
	 */
	public void showError() {
		// Hides loading before raising the error view so only one overlay is visible.
		if (bHasErrorLayout && errorLayout != null) {
			if (loadingLayout != null)
				loadingLayout.setVisibility(View.GONE);
			errorLayout.setClickable(true);
			errorLayout.setVisibility(View.VISIBLE);
			errorLayout.bringToFront();
		}

	}

	public boolean getErrorViewVisible() {
		return errorLayout != null && errorLayout.getVisibility() == View.VISIBLE;
	}

	public boolean getLoadingViewVisible() {
		return loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE;
	}

	public void hideError() {
		if (bHasErrorLayout && errorLayout != null) {
			errorLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes the previous error view whatever bHasErrorLayout is, then inflates the no-data
	 * layout only if its id is set. The dial button gets the caller's listener or the default dial
	 * listener, while the refresh button is bound only when a refresh listener exists.
	 */
	public void showNoDataError() {
		if (errorLayout != null) {
			this.removeView(errorLayout);
		}
		if (errorLayoutNoDataId > 0) {
			LayoutInflater infalter = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			errorLayout = infalter.inflate(errorLayoutNoDataId, null);
			if (errorLayout != null) {
				dailBtn = errorLayout.findViewById(R.id.load_layout_dail_btn);
				if (dailBtn != null) {
					if (dailClickListener != null)
						dailBtn.setOnClickListener(dailClickListener);
					else
						dailBtn .setOnClickListener(defaultDailCallListener);
				}
				refreashBtn = (TextView) errorLayout.findViewById(R.id.load_layout_refreash_btn);
				if (refreashBtn != null && refreashClickListener != null)
					refreashBtn .setOnClickListener(refreashClickListener);
				
				errorText = (TextView) errorLayout.findViewById(R.id.load_layout_error_text);
				
				// Only this method assigns errorIv, so updataErrorPic changes the picture of the
				// latest no-data view.
				errorIv = (ImageView) errorLayout.findViewById(R.id.listview_error_pic);
				addView(errorLayout, new LayoutParams(-1, -1, Gravity.CENTER));
				showError();
			}
		}
	}
	
	/**
	 * Returns whichever error view was inflated last, which need not be the no-data one.
	 */
	public View getNoDataView(){
		return errorLayout;
	}
	
	/**
	 * Same flow as showNoDataError with the filter layout, except that errorIv is not looked up
	 * and keeps its earlier value.
	 */
	public void showFilterNoDataError(){
		if (errorLayout != null) {
			this.removeView(errorLayout);
		}
		if (errorLayoutFilterNoDataId > 0) {
			LayoutInflater infalter = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
			errorLayout = infalter.inflate(errorLayoutFilterNoDataId, null);
			if (errorLayout != null) {
				dailBtn = errorLayout.findViewById(R.id.load_layout_dail_btn);
				if (dailBtn != null) {
					if (dailClickListener != null)
						dailBtn.setOnClickListener(dailClickListener);
					else
						dailBtn .setOnClickListener(defaultDailCallListener);
				}
				refreashBtn = (TextView) errorLayout.findViewById(R.id.load_layout_refreash_btn);
				if (refreashBtn != null && refreashClickListener != null)
					refreashBtn .setOnClickListener(refreashClickListener);
				
				errorText = (TextView) errorLayout.findViewById(R.id.load_layout_error_text);
				
				addView(errorLayout, new LayoutParams(-1, -1, Gravity.CENTER));
				showError();
			}
		}
		
		
	}
	
	/**
	 * Asks the Bus for the channel number via "call/getChannelNumber" and passes the result to
	 * "call/goCall", then runs kownClickListener if one was set.
	 */
	private OnClickListener defaultDailCallListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(context instanceof CtripBaseActivity){
				CtripBaseActivity baseActivity = (CtripBaseActivity)(context);
				Bus.callData(baseActivity, "call/goCall", baseActivity, Bus.callData(FoundationContextHolder.context, "call/getChannelNumber"),null, null);
				if (kownClickListener != null)
					kownClickListener.onClick(v);
			}
		}
	};
	
	
	/*****************
	 * 显示错误信息
	 ****************/
	public void showErrorInfo(ResponseModel responseModel) {
		showErrorInfo(responseModel, true);
	}
	
	/**
	 * The error code picks the layout: for example 90003 selects errorLayoutNetTimeoutId, while
	 * any code not listed, such as 500, falls to errorLayoutOtherId. If the chosen id is 0 the old
	 * view has already been removed and nothing replaces it.
	 */
	public void showErrorInfo(ResponseModel responseModel, boolean isShowUnconnectDialog) {
		if (responseModel == null)
			return;
		if(bHasErrorLayout) {
			if (errorLayout != null)
				this.removeView(errorLayout);
			int error_layout_id = 0;
			switch (responseModel.getErrorCode()) {
			case 90001:
				error_layout_id = errorLayoutUnconnectId;
				break;
			case 90002:
				error_layout_id = errorLayoutNetFailId;
				break;
			case 90003:
				error_layout_id = errorLayoutNetTimeoutId;
				break;
			case 90004:
				error_layout_id = errorLayoutDataId;
				break;
			case 10001:
				error_layout_id = errorLayoutNormalId;
				break;	
			default:
				error_layout_id = errorLayoutOtherId;
				break;
			}

			if (error_layout_id > 0 && getContext() != null) {
				LayoutInflater infalter = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
				errorLayout = infalter.inflate(error_layout_id, null);
				if (errorLayout != null) {

					dailBtn = errorLayout.findViewById(R.id.load_layout_dail_btn);
					if (dailBtn != null) {
						// These wrappers read dailClickListener and refreashClickListener when
						// clicked, not when bound, so a later setter call changes what an existing
						// button does, unlike the direct binding in showNoDataError.
						if (dailClickListener != null)
							dailBtn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									dailClickListener.onClick(v);
								}
							});
						else
							dailBtn .setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									defaultDailCallListener.onClick(v);
								}
							});

					}
					refreashBtn = (TextView) errorLayout.findViewById(R.id.load_layout_refreash_btn);
					if (refreashBtn != null && refreashClickListener != null)
						refreashBtn .setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								refreashClickListener.onClick(v);
							}

						});

					errorText = (TextView) errorLayout
							.findViewById(R.id.load_layout_error_text);
					// The server's error text replaces the layout's default text only when it is
					// non-empty.
					if (errorText != null && !TextUtils.isEmpty(responseModel.getErrorInfo()))
						errorText.setText(responseModel.getErrorInfo());
					addView(errorLayout, new LayoutParams(-1, -1,
							Gravity.CENTER));
					showError();
				}

			}
		}
	}

	/************
	 * 访问服务器失败调用
	 ************/
	public void sendFail(String token, ResponseModel responseModel,
			boolean isShowNetworkError) {
		// Loading is cleared before the error view is shown, and the listener is told last; while
		// detached the views still change but the listener is skipped.
		removeProcess();
		showErrorInfo(responseModel);
		if (callBackListener != null && !isDetachFromWindow)
			callBackListener.businessFail(token, responseModel,
					isShowNetworkError);
	}

	/************
	 * 访问服务器失败调用，并设置错误按钮点击事件
	 * 
	 * @param mBusinessToken
	 *            token
	 * @param responseModel
	 *            错误信息
	 * @param kownClickListener
	 *            错误按钮点击事件
	 ************/
	public void sendFail(String mBusinessToken, ResponseModel responseModel,
			OnClickListener kownClickListener) {
		removeProcess();
		// Stored before the error view is built so the default dial listener can call it after
		// dialing.
		this.kownClickListener = kownClickListener;
		showErrorInfo(responseModel);
		if (callBackListener != null && !isDetachFromWindow)
			callBackListener.businessFail(mBusinessToken, responseModel, false);
	}

	/*********
	 * 访问服务器正确调用
	 ************/
	public void sendSuccess(String token, ResponseModel responseModel,
			boolean isGoBack) {
		// Besides clearing loading, any visible error view is hidden so a retry that succeeds
		// leaves neither overlay.
		removeProcess();
		successCount = successCount + 1;
		if (bHasErrorLayout && errorLayout != null)
			errorLayout.setVisibility(View.GONE);
		if (callBackListener != null && !isDetachFromWindow)
			callBackListener.businessSuccess(token, responseModel, isGoBack);
	}

	/********
	 * 取消调用
	 ********/
	public void sendCancel(String token, ResponseModel responseModel) {
		// Only forwards the event; the loading view stays as it is.
		if (callBackListener != null && !isDetachFromWindow)
			callBackListener.businessCancel(token, responseModel);
	}

	/*****
	 * 设置返回点击监听器
	 * 
	 * @param backClickListener
	 */
	public void setBackClickListener(OnClickListener backClickListener) {
		this.backClickListener = backClickListener;
	}


	/**
	 * The argument is passed as text to setText, not resolved as a resource.
	 */
	public void updateLoadingText(String strResId) {
		if (loadingTextView != null)
			loadingTextView.setText(strResId);
	}

	public void updateDailText(String strResId) {
		if (dailBtn != null) {
		}
	}

	public void updateErrorText(String errorString) {
		if (errorText != null)
			errorText.setText(errorString);
	}
	
	public void updateBtnErrText(String errorString){
		if (refreashBtn != null)
			refreashBtn.setText(errorString);
	}
	
	public void updataErrorPic(int resId){
		if(errorIv != null)
			errorIv.setImageResource(resId);
	}

	/**
	 * These setters only store the listener; it applies the next time an error view is inflated
	 * or, for back, the next showProcess.
	 */
	public void setCallBackListener(CtripLoadingCallBackListener callBackListener) {
		this.callBackListener = callBackListener;
	}

	public void setLoginListener(OnClickListener loginClickListener) {
		this.loginClickListener = loginClickListener;
	}

	public void setRefreashClickListener(OnClickListener refreashClickListener) {
		this.refreashClickListener = refreashClickListener;
	}

	public void setDailClickListener(OnClickListener dailClickListener) {
		this.dailClickListener = dailClickListener;
	}

	public void setKownClickListener(OnClickListener kownClickListener) {
		this.kownClickListener = kownClickListener;
	}

	public int getSuccessCount() {
		return successCount;
	}

	public void resetSuccessCount() {
		successCount = 0;
	}
	
	//实现BaseServerInterface
	@Override
	public void bussinessStar(SenderResultModel senderResultModel) {
		showProcess();
	}

	@Override
	public void bussinessSuccess(String conversationID,ResponseModel responseModel, boolean isBackProgress) {
		sendSuccess(conversationID,responseModel,isBackProgress);
	}

	@Override
	public void bussinessFail(String conversationID,ResponseModel responseModel, boolean isBackProgress) {
		sendFail(conversationID,responseModel,isBackProgress);
		
	}

	@Override
	public void bussinessCancel(String conversationID,ResponseModel responseModel) {
		sendCancel(conversationID,responseModel);
	}

	//列表无网络状态，可调整动画图的播放速度
	public void setErrorAnimSpeed(float speedFactor){
		// findViewById searches all children, so this reaches the gif in whichever current layout
		// contains that id; it does nothing when the view is absent or not a GifImageView.
		View view = findViewById(R.id.gif_iv);
		if (view!=null && view instanceof GifImageView)
			((GifImageView)view).setSpeed(speedFactor);
	}
	
	public void setLoadingAnimSpeed(float speedFactor){
		View view = findViewById(R.id.gif_iv_load);
		if (view!=null && view instanceof GifImageView)
			((GifImageView)view).setSpeed(speedFactor);
	}
	
	//设置错误页和加载页的上边距
	public void setErrorLayoutMarginTop(int marginTop){
		// Only the current error view is changed; each show*Error inflates a new view with fresh
		// params, so the margin must be set again after it.
		if (errorLayout!=null){
			FrameLayout.LayoutParams lp = (LayoutParams) errorLayout.getLayoutParams();
			lp.topMargin = marginTop;
			
			errorLayout.requestLayout();
		}

	}
	
	public void setLoadingLayoutMarginTop(int marginTop){
		if (loadingLayout!=null){
			// The loading view is inflated once, so this margin stays through later show and
			// remove calls.
			FrameLayout.LayoutParams lp = (LayoutParams) loadingLayout.getLayoutParams();
			lp.topMargin = marginTop;
			loadingLayout.requestLayout();
		}

	}
}
