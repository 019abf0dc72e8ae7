/*
 * Relative layout that shows a looping Lottie animation with an optional close icon. init inflates
 * the layout and routes close-icon clicks to the OnDismissListener. Only a view built from XML
 * attributes reads style, auto-play and background colour and loads the animation at once; a view
 * built in code waits for initLoadingViewWithStyle. The composition arrives through a callback, so
 * the background is set there, possibly after looping and auto-play have already been applied.
 */
package ctrip.android.view.widget.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

import ctrip.android.login.R;

/**
 * Loading view
 */

public class LoginLoadingView extends RelativeLayout {
	private LottieAnimationView lottieAnimationView;
	private ImageView ivClose;
	private boolean isAuto;
	private OnDismissListener mListener;

	public enum LoginLoadingViewStyle{
		LoginLoadingViewStyle_Blue,
		LoginLoadingViewStyle_White
	}
	private LoginLoadingViewStyle mStyle = LoginLoadingViewStyle.LoginLoadingViewStyle_Blue;
	/**
	 * -1 means no custom colour, so the style's default background drawable is used.
	 */
	private int bgColor = -1;

	public LoginLoadingView(Context context) {
		super(context);
		init(null);
	}

	public LoginLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public LoginLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs);
	}

	public void setOnDismissLitenter(OnDismissListener litenter){
		this.mListener = litenter;
	}

	private void init(AttributeSet attrs) {
		inflate(getContext(), R.layout.login_baseview_view_loading, this);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		lottieAnimationView = (LottieAnimationView) findViewById(R.id.v_loading);
		ivClose.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
			   if (mListener != null){
				   mListener.onDismiss();
			   }
			}
		});

		if (attrs != null) {
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.LoginLoadingView);
			// The attribute is used as an ordinal into values(): 0 gives Blue, 1 gives White, and
			// a missing attribute gives Blue.
			int index = ta.getInt(R.styleable.LoginLoadingView_loadingStyle,LoginLoadingViewStyle.LoginLoadingViewStyle_Blue.ordinal());
			mStyle = LoginLoadingViewStyle.values()[index];
			isAuto = ta.getBoolean(R.styleable.LoginLoadingView_loadingAutoPlay,false);
			bgColor = ta.getColor(R.styleable.LoginLoadingView_loadingViewBg, -1);
			ta.recycle();
			// -1 is MATCH_PARENT for both sides, so the animation fills this layout.
			lottieAnimationView.setLayoutParams(new RelativeLayout.LayoutParams(-1,-1));
			initLoadingView();
		}
	}

	public void initLoadingView(){
		initLoadingViewWithStyle(mStyle);
	}

	public void initLoadingViewWithStyle(LoginLoadingViewStyle style) {
		if (style != null){ // 为 null 时沿用当前样式
		   mStyle = style;
		}
		// Both styles load the same asset and differ only in the default background: Blue gets the
		// white drawable, White gets the blue one.
		if (mStyle == LoginLoadingViewStyle.LoginLoadingViewStyle_Blue) {
			LottieComposition.Factory.fromAssetFileName(getContext(), "lottie/cloading.json", new OnCompositionLoadedListener() {
				@Override
				public void onCompositionLoaded(LottieComposition composition) {
					lottieAnimationView.setComposition(composition);
					if(bgColor == -1) {
						lottieAnimationView.setBackgroundResource(R.drawable.common_bg_white);
					} else {
						setBgColor(bgColor);
					}
				}
			});
		} else if(mStyle == LoginLoadingViewStyle.LoginLoadingViewStyle_White) {
			LottieComposition.Factory.fromAssetFileName(getContext(), "lottie/cloading.json", new OnCompositionLoadedListener() {
				@Override
				public void onCompositionLoaded(LottieComposition composition) {
					lottieAnimationView.setComposition(composition);
					if(bgColor == -1) {
						lottieAnimationView.setBackgroundResource(R.drawable.common_bg_blue);
					} else {
						setBgColor(bgColor);
					}
				}
			});
		}
		// Looping and auto-play are applied at once, without waiting for the composition callback.
		lottieAnimationView.loop(true);
		if (isAuto){
			startLoading();
		}
	}

	public void setBgColor(int color){
		// -1 is ignored, so passing it leaves the current background.
		if (color != -1){
			lottieAnimationView.setBackgroundColor(color);
		}
	}

	public void setCancelable(boolean cancelable){
		// The close icon is the view's only way to fire the dismiss callback, and it shows only
		// when cancelable.
		if (cancelable){
			ivClose.setVisibility(VISIBLE);
		}else{
			ivClose.setVisibility(GONE);
		}
	}

	public void startLoading(){
		lottieAnimationView.playAnimation();
	}
	public void stopLoading(){
		lottieAnimationView.cancelAnimation();
	}

	interface OnDismissListener{
		void onDismiss();
	}
}
