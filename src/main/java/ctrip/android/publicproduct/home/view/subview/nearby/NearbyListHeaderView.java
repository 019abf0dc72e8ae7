/*
 * Pull-down header for a nearby list. Drag deltas passed to onMove grow or shrink a container that
 * starts at height 0. Once that height passes the content's natural height, the header switches
 * from state 0 to state 1 and isComplete returns true. refreshComplete waits 100 ms and calls
 * reset, which animates the height back to 0 and restores state 0.
 */
package ctrip.android.publicproduct.home.view.subview.nearby;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.subview.drag.BaseView;

public class NearbyListHeaderView extends LinearLayout implements BaseView{
	private final static String TAG = "NearbyListHeaderView";
	
	private RelativeLayout mContainer;
	private ImageView header_arrow;
	private TextView header_text;
	/**
	 * 0 while the pull is below the threshold and 1 once it is past it; setState ignores a repeat
	 * of the current value.
	 */
	private int mState = 0;
	private boolean isRefreshComplete = false; // 刷新完成标记
	
	/**
	 * Natural height of the content, which onMove uses as the switch point between states 0 and 1.
	 */
	public int mMeasuredheight;
	public NearbyListHeaderView(Context context) {
		this(context,null);
	}
	
	public NearbyListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		mContainer = (RelativeLayout)LayoutInflater
				.from(getContext())
				.inflate(R.layout.home_nearby_list_header,
						null);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		this.setLayoutParams(lp);
		this.setPadding(0, 0, 0, 0);
		// Added with height 0 so the header starts hidden; bottom gravity keeps the content pinned
		// to the bottom edge as the height grows.
		addView(mContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				0));
		setGravity(Gravity.BOTTOM);
		
		header_arrow = (ImageView) findViewById(R.id.nearby_header_arrow);
		header_text = (TextView) findViewById(R.id.nearby_header_status);

		// The content is measured on its own with unspecified specs to get its natural height.
		mContainer.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mMeasuredheight = mContainer.getMeasuredHeight();
	}

	
	public void setState(int state) {
		if (state == mState) return ;
		
		switch(state){
		case 0:
			header_arrow.setVisibility(View.VISIBLE);
			header_text.setText("继续下拉查看地图");
			isRefreshComplete = false;
			break;
		case 1:
			if(mState != 1){
				header_arrow.setVisibility(View.INVISIBLE);
				header_text.setText("松开查看地图");
				isRefreshComplete = true;
			}
		default:
			break;
		}
		mState = state;
	}
	
	public boolean isComplete(){
		return isRefreshComplete;
	}
	
	public void setVisibleHeight(int height) {
		if(height < 0)
			height = 0;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	
	public int getVisibleHeight(){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		return lp.height;
	}
	
	@Override
	public void onMove(float delta) {
		// A hidden header opens only on a positive delta, while a visible one follows deltas in
		// either direction. Example: with a threshold of 120 and a height of 100, a delta of 30
		// gives 130 and state 1; a later delta of -20 gives 110 and state 0.
		if(getVisibleHeight() > 0 || delta > 0){
			setVisibleHeight(  (int) delta + getVisibleHeight());
			if(mState <= 1){
	            if(getVisibleHeight() > mMeasuredheight){
	            	setState(1);
	            } else {
	            	setState(0);
	            }
	        }
			
		}
	}

	@Override
	public void refreshComplete() {
		// new Handler() binds to the calling thread's looper, so this must be called from a thread
		// that has one.
		new Handler().postDelayed(new Runnable(){  
			  public void run() {  
				  reset();
			  }  
		}, 100); 
	}
	
	/**
	 * The flag clears at once and the height animates to 0 over 200 ms. The state returns to 0
	 * after 100 ms, while the header is still shrinking.
	 */
	public void reset()
	{
		isRefreshComplete = false;
		smoothScrollTo(0);
		new Handler().postDelayed(new Runnable(){  
			  public void run() {  
				  setState(0);
			  }  
		}, 100); 
	}
	
	private void smoothScrollTo(int destWidth){
        ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destWidth);  
        animator.setDuration(200).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {  
            @Override  
            public void onAnimationUpdate(ValueAnimator animation) {
            	setVisibleHeight((Integer) animation.getAnimatedValue());
            }  
        });
        animator.start();
    }
}
