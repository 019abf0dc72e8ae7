/*
 * A non-cancelable dialog pinned to the top right over the splash screen. It shows a countdown and
 * a skip control, plus a detail link that appears only when the ad model has an actionURL. show()
 * starts a CountDownTimer over mShowTime milliseconds. Finishing the timer or tapping skip calls
 * back into the host CtripSplashActivity's clickSkipDialog. onDialogPause cancels the timer, and
 * onDialogResume rebuilds it with a caller-supplied remaining time. The context must be a
 * CtripSplashActivity, because every callback casts it.
 */
package ctrip.business.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.advs.AdURLModel;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class SplashSkipDialog extends Dialog{

	private RelativeLayout mSkipContainer;
	private CountDownTimer mCountDownTimer;
	/**
	 * Countdown length in milliseconds. onCreate reads it when it builds the timer, so setShowTime
	 * must be called before the first show().
	 */
	private long mShowTime = 2;
	private TextView mSkipCount;
	private Context mContext;
	private AdURLModel mAdURLModel;
	private TextView mSplashDetail;

	public SplashSkipDialog(Context context,AdURLModel mAdURLModel) {
		super(context, R.style.screen_video_dialog);
		this.mContext  = context;
		this.mAdURLModel = mAdURLModel;
	}
	
	public void setShowTime(long showTime){
		mShowTime = showTime;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_splash_skip_dialog);
		mSkipContainer = (RelativeLayout) findViewById(R.id.splash_skip_container);
		mSkipCount = (TextView) findViewById(R.id.splash_count);
		mSplashDetail = (TextView) findViewById(R.id.splash_detail_ad);
		getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
		if(!StringUtil.emptyOrNull(mAdURLModel.actionURL)){
			mSplashDetail.setVisibility(View.VISIBLE);
		} else {
			mSplashDetail.setVisibility(View.GONE);
		}
		
		// Back presses and outside taps can't close it; only skip or the timer ends the splash.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		
		mSkipContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					HashMap<String, Object> maps = new HashMap<String, Object>();
					maps.put("AID", mAdURLModel.idForUBT);
					maps.put("imageurl", mAdURLModel.imageURL);
					// Logs the skip event with the ad's tracking id and image URL before leaving.
					CtripActionLogUtil.logCode("c_launch_skip", maps);
				
				((CtripSplashActivity)mContext).clickSkipDialog();
				// Cancelling stops onFinish from calling clickSkipDialog a second time.
				if(mCountDownTimer!=null){
					mCountDownTimer.cancel();
				}
				
				// Disables the control so repeated taps can't trigger skip again.
				v.setClickable(false);
			}
		});
		
		
		mSplashDetail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((CtripSplashActivity)mContext).clickAdUrl();
			}
		});

		
		// Ticks every 100ms. With mShowTime 3000, a tick at 2900ms floors to 2 and shows "2s";
		// anything under 1000ms is raised to "1s".
		mCountDownTimer = new CountDownTimer(mShowTime, 100) {
			
			@Override
			public void onTick(long millisUntilFinished) {
				int c = (int)(millisUntilFinished/1000);
				c=c<1?1:c;
				mSkipCount.setText(c+"s");
			
				mShowTime -= 1000;
			}
			
			@Override
			public void onFinish() {
				mSkipCount.setText(1+"s");
				((CtripSplashActivity)mContext).clickSkipDialog();
			}
		};
		
		
	}
	
	
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
		// On each focus change, resizes the window to the full screen width and to the screen
		// height minus the top of the visible frame.
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
    	// 用来存放了一些与手机屏幕相关的属性
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();  
        // 赋值过去
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        Rect localRect = new Rect();
        View localView = getWindow().getDecorView();
        localView.getWindowVisibleDisplayFrame(localRect);
        // 设置窗口高度
        localLayoutParams.height = localDisplayMetrics.heightPixels - localRect.top;
        // 设置窗口宽度
        localLayoutParams.width = localDisplayMetrics.widthPixels;
        getWindow().setAttributes(localLayoutParams);
    }
	
	
	
	
	@Override
	public void show() {
		super.show();
		if(mSkipCount!=null){
			mSkipCount.setText(""+mShowTime);
		}
		
		// onCreate runs inside super.show() on the first call, so the views exist here. 3000ms
		// shows "3" and 800ms shows "1", replacing the raw value set just above.
		int c = (int)(mShowTime/1000);
		c = c<1?1:c;
		mSkipCount.setText(c+"");
		
		mCountDownTimer.start();
		mIsViewVisiable = true;
	}
	
	
	private boolean mIsViewVisiable = false;
	
	/**
	 * Only stops the countdown; it does not keep the remaining time, so the caller must pass it to
	 * onDialogResume.
	 */
	public void onDialogPause(){
		if(mCountDownTimer!=null){
			mCountDownTimer.cancel();
			mIsViewVisiable = false;
		}
	}
	
	
	public void onDialogResume(int showTime){
		
		// Acts only after onCreate has built the first timer. The replacement timer ticks once per
		// second rather than every 100ms.
		if(mCountDownTimer!=null){

			mShowTime = showTime;
			mCountDownTimer = new CountDownTimer(mShowTime, 1000) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					int c = (int)(millisUntilFinished/1000);
					c=c<1?1:c;
					mSkipCount.setText(c+"s");
				
					mShowTime -= 1000;
				}
				
				@Override
				public void onFinish() {
					mSkipCount.setText(1+"s");
					((CtripSplashActivity)mContext).clickSkipDialog();
				}
			};
			
			
			mCountDownTimer.start();
			mIsViewVisiable = true;
		}
	}
	
	
	/**
	 * True from show() or onDialogResume until onDialogPause.
	 */
	public boolean isViewVisiable(){
		return mIsViewVisiable;
	}
	
}
