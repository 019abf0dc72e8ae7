/*
 * Drives a fingerprint prompt. The constructor prepares a repeating scan-bar animation and a
 * bouncing pop-up for the error hint. getFingerView inflates the prompt layout and wires its
 * cancel and password buttons to the given callbacks, and the other methods animate the views it
 * captured. getFingerView must run with a non-null context before startScanAnimation,
 * setErrorHintVisibility or showErrorHint can act, since they use the scan bar and hint views it
 * stores.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.util.DeviceInfoUtil;

public class FingerIdentifyView {

    /**
     * Durations in milliseconds: one scan cycle, the error pop-up bounce, and how long the error
     * hint stays visible.
     */
    public static final int scanDuration = 1500 ;
    public static final int errorPopUpDuration = 500 ;
    public static final int errorHintShowDuration = 2000 ;
	private TranslateAnimation mScanAnimation = null;
	private ScaleAnimation mErrorAnimation = null ;
    private ImageView mScanBar = null;
    private TextView mErrorHint = null ;
    /**
     * The deadline of the latest showErrorHint call; older delayed hide tasks compare against it
     * and do nothing once it has moved on.
     */
    private long mHideErrorHintTime = 0 ;

    public FingerIdentifyView(Context ctx) {
    	initAnimation(ctx);
    }

    private void initAnimation(Context ctx){
    	if(ctx != null){
	    	// The bar is offset by half its drawable height, so its centre starts at the top edge
	    	// and travels 56 dp down. With the interpolator below it goes down and back within
	    	// each 1500 ms cycle and repeats forever. Nothing is built when ctx is null.
	    	int intrinsicHeight = ctx.getResources().getDrawable(R.drawable.pay_bg_scan).getIntrinsicHeight();
	        mScanAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -intrinsicHeight / 2,
	                Animation.ABSOLUTE, DeviceInfoUtil.getPixelFromDip(56) - intrinsicHeight / 2);
	        mScanAnimation.setInterpolator(new LinearInterpolator());
	        mScanAnimation.setDuration(scanDuration);
	        mScanAnimation.setRepeatCount(Animation.INFINITE);
	        // Grows the hint from zero to full size around its own centre, with a bounce at the
	        // end.
	        mErrorAnimation = new ScaleAnimation(0f, 1.0f, 0f, 1.0f , 
	        			Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	        mErrorAnimation.setInterpolator(new BounceInterpolator());
	        mErrorAnimation.setDuration(errorPopUpDuration);
    	}
    }
    
	/**
	 * Returns null when ctx is null. Both callbacks are called on click without a null check, so
	 * each must be non-null if its button can be tapped. When allowPassword is false, the password
	 * button and its divider are hidden.
	 */
	public View getFingerView(Context ctx, boolean allowPassword ,
			String hint , final CtripDialogHandleEvent cancelEvent, final CtripDialogHandleEvent callPasswordDialogEvnet ) {
		View fingerView = null ;
		if(ctx != null){
			// The layout is inflated without a parent, so the params set next make it fill its
			// eventual container.
			LayoutInflater inflater = (LayoutInflater) ctx.getSystemService("layout_inflater");
			fingerView = inflater.inflate(R.layout.pay_finger_dialog_layout, null);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
			fingerView.setLayoutParams(lp);
			TextView hintTV = (TextView) fingerView.findViewById(R.id.pay_input_pwd_hint_textview);
			hintTV.setText(hint);
			mErrorHint = (TextView) fingerView.findViewById(R.id.errorhint);
			mErrorHint.setVisibility(View.INVISIBLE);
			TextView cancelBtn = (TextView) fingerView.findViewById(R.id.pay_cancel_password_btn);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cancelEvent.callBack();
				}
			});
			TextView callPasswordDialogBtn = (TextView) fingerView.findViewById(R.id.pay_commit_password_btn);
			callPasswordDialogBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//选择密码输入验证
					callPasswordDialogEvnet.callBack();
				}
			});
			mScanBar = (ImageView) fingerView.findViewById(R.id.scan_bar);
			TextView dividerLine = (TextView) fingerView.findViewById(R.id.pay_password_btn_divider);
			if(!allowPassword){
			    //隐藏密码输入选项
			    callPasswordDialogBtn.setVisibility(View.GONE);
			    dividerLine.setVisibility(View.GONE);
			}
		}
		return fingerView ;
	}

	/**
	 * 开始扫描动画
	 * */
	public void startScanAnimation(){
		if(mScanBar != null){
			mScanBar.startAnimation(mScanAnimation);
		}
	}
	
	/**
	 * 设置错误提示文本的可见性
	 * */
	public void setErrorHintVisibility(int Visibility){
		if(mErrorHint != null){
			mErrorHint.setVisibility(Visibility);
		}
	}
	
	/**
	 * 展示错误信息提示
	 * */
	public void showErrorHint(){
		// Needs mErrorHint from an earlier getFingerView call.
		mErrorHint.setVisibility(View.VISIBLE);
		mErrorHint.startAnimation(mErrorAnimation);
		// The hint hides 2000 ms after the call; the runnable hides it only if no later call has
		// set a newer deadline.
		final long hideErrorHintTime = System.currentTimeMillis() + errorHintShowDuration ;
		mHideErrorHintTime = hideErrorHintTime ;
		mErrorHint.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (hideErrorHintTime == mHideErrorHintTime){
					mErrorHint.setVisibility(View.INVISIBLE);
				}
			}
		}, errorHintShowDuration);
	}
    /**
     * Maps animation progress to a triangle: 0 goes to 0, 0.25 to 0.5, 0.5 to 1, 0.75 to 0.5 and 1
     * back to 0. The scan bar therefore sweeps down in the first half of a cycle and back up in
     * the second.
     */
    public class LinearInterpolator implements Interpolator {
        public LinearInterpolator() {
        }

        public LinearInterpolator(Context context, AttributeSet attrs) {
        }

        public float getInterpolation(float input) {
            if (input <= 0.5f) {
                return input * 2;
            } else {
                return (1.0f - input) * 2;
            }
        }
    }
}
