/*
 * Hosts a scroll view, a header image and a fading title bar, all found among the inflated
 * children, and ties them together once inflation finishes. The header is sized to screen width
 * times a fixed ratio. Scroll offsets drive the title bar's opacity and the switch button's
 * colours through setTitleBarAlpha. Touches at the top stretch the header, and it springs back on
 * release through replyImage. The two shadowShowAnim methods slide the switch button in, then post
 * timed messages to one of two handlers that swap arrow frames, while mIsSWitchIconWhite, kept by
 * setTitleBarAlpha, turns each swap into the white arrow set.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.HomeDesDetailActivity;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;

/**
 * Needs child views with every id looked up in initView, because onFinishInflate calls methods on
 * them right away and a missing one ends in a NullPointerException.
 */
public class HomeDiscoveryHolderView extends RelativeLayout {

	
	public View mTitleBarView;
	
	public LinearLayout mSwitchBtn;
	
	public TextView mSwitchText;
	
	private ImageView mSwitchIcon1;
	
	private ImageView mSwitchIcon2;
	
	private TextView mTitlebarText;
	
	private HomeDiscoverScrollView mScrollView;
	
	private LogTraceListener mLogTraceListener;
	
	//滑动 icon 箭头 视图变换
	private static final int SWITCH_ICON_CHANGE_1 = 1;
	/**
	 * In both handlers, codes 1 and 2 set mSwitchIcon1 and codes 3 and 4 set mSwitchIcon2; odd
	 * codes pick arrow frame 1 and even codes frame 2.
	 */
	private static final int SWITCH_ICON_CHANGE_2 = 2;
	private static final int SWITCH_ICON_CHANGE_3 = 3;
	private static final int SWITCH_ICON_CHANGE_4 = 4;
	
	/**
	 * Upper limit on how far the header may be stretched past screen width; the dips are turned
	 * into pixels once, when the class loads.
	 */
	private static final int HEAD_IMAGE_SLIDE_MAX_DISTANCE = DeviceInfoUtil.getPixelFromDip(100);
	
	private ImageView mHead_img;
	
	/**
	 * Read from the DisHolder_fixed XML attribute; when true the title bar stays fully opaque
	 * whatever the scroll offset.
	 */
	private boolean fixed;
	
	private Context mContext;
	
	/**
	 * 经验列表底部是否带推广的产品或者其他标识
	 */
	private boolean mProductCanLoadMore = false;
	
	private OnScrollListener mScrollListener;
	
	private DisplayMetrics mMetric;
	//标题缩放的比例
	private float mTitleRatio = 0.46944445F;
	
	/**
	 * Scroll offset, in raw pixels rather than dips, past which the title bar is treated as fully
	 * shown.
	 */
	private float mFouchFullHeight = 320;
	
	private boolean mIsSWitchIconWhite = false; //SwitchIcon 是否为白色
	
	/**
	 * Swaps the "exp" arrow drawables by message code. The setSwitchIconWhite call after each swap
	 * replaces both icons with white arrows while the flag is set, so the blinking only shows in
	 * the coloured state.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerExp = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
        	switch (msg.what)
            {
            case SWITCH_ICON_CHANGE_1:
            	mSwitchIcon1.setImageResource(R.drawable.common_exp_switch_arrow_1);
            	setSwitchIconWhite();
                break;
            case SWITCH_ICON_CHANGE_2:
            	mSwitchIcon1.setImageResource(R.drawable.common_exp_switch_arrow_2);
            	setSwitchIconWhite();
                break;
            case SWITCH_ICON_CHANGE_3:
            	mSwitchIcon2.setImageResource(R.drawable.common_exp_switch_arrow_1);
            	setSwitchIconWhite();
                break;
            case SWITCH_ICON_CHANGE_4:
            	mSwitchIcon2.setImageResource(R.drawable.common_exp_switch_arrow_2);
            	setSwitchIconWhite();
                break;
            }
            return false;
        }
    });
	
	/**
	 * Same mapping as mHandlerExp but with the "dis" drawables; only shadowShowAnimFromRight posts
	 * to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerDis = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
        	switch (msg.what)
            {
            case SWITCH_ICON_CHANGE_1:
            	mSwitchIcon1.setImageResource(R.drawable.common_dis_home_switch_arrow_1);
            	setSwitchIconWhite();
                break;
            case SWITCH_ICON_CHANGE_2:
            	mSwitchIcon1.setImageResource(R.drawable.common_dis_home_switch_arrow_2);
            	setSwitchIconWhite();
                break;
            case SWITCH_ICON_CHANGE_3:
            	mSwitchIcon2.setImageResource(R.drawable.common_dis_home_switch_arrow_1);
            	setSwitchIconWhite();
                break;
            case SWITCH_ICON_CHANGE_4:
            	mSwitchIcon2.setImageResource(R.drawable.common_dis_home_switch_arrow_2);
            	setSwitchIconWhite();
                break;
            }
            return false;
        }
    });
	
	/**
	 * 经验列表是否滑到底部
	 */
	private boolean mReachedbottom = false;
	/**
	 * Runs on every scroll: records whether the viewport has reached the bottom, forwards the
	 * offsets to the outside listener, then restyles the title bar for the new offset t.
	 */
	HomeDiscoverScrollView.OnScrollListener mHolderScrollListener = new HomeDiscoverScrollView.OnScrollListener() {
		
		@Override
		public void onScrollChange(int l, int t, int oldl, int oldt) {
			
			View view = (View)mScrollView.getChildAt(mScrollView.getChildCount() - 1);  
			// Exact match only: for a last-child bottom of 2000, a height of 800 and a scrollY of
			// 1200, diff is 0 and the bottom is marked.
			int diff = (view.getBottom() - (mScrollView.getHeight() + mScrollView.getScrollY()));  
			//表明滑到底部
			if(diff == 0){
				mReachedbottom = true;
			}else{
				mReachedbottom = false;
			}
			
			if(mScrollListener != null){
				mScrollListener.onScrollChange(l, t, oldl, oldt);
			}
			
			setTitleBarAlpha(t);
			
		}
	};
	
	/**
	 * Keeps onLogTrace to one call per instance; it is set only once a listener has actually been
	 * called.
	 */
	private boolean isHasShow = false;

	public HomeDiscoveryHolderView(Context context) {
		super(context);
		mContext = context;
	}
	
	/**
	 * The Context-only constructor skips this, so fixed stays false there.
	 */
	public HomeDiscoveryHolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		if(attrs != null){
    		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.DisHolder);
    		fixed = a.getBoolean(R.styleable.DisHolder_fixed, false);
    		a.recycle();
    	}
	}

	/**
	 * Called from onFinishInflate. mutate() gives each view its own drawable state, so changing
	 * the alpha does not reach other views that share the same background. The bar starts
	 * transparent unless fixed.
	 */
	private void initView(){
		mScrollView = (HomeDiscoverScrollView) findViewById(R.id.scollview);
		mHead_img = (ImageView) findViewById(R.id.head_img);
		mTitleBarView = findViewById(R.id.diacover_titlebar);
		mSwitchBtn = (LinearLayout) findViewById(R.id.switch_btn);
		mSwitchText = (TextView) findViewById(R.id.switch_text);
		mSwitchIcon1 = (ImageView) findViewById(R.id.switch_icon1);
		mSwitchIcon2 = (ImageView) findViewById(R.id.switch_icon2);
		mTitleBarView.getBackground().mutate().setAlpha(0);
		mTitlebarText = (TextView) findViewById(R.id.mTitlebarText);
		mTitlebarText.setAlpha(0);
		if(fixed){
			mTitleBarView.getBackground().mutate().setAlpha(255);
			mTitlebarText.setAlpha(1);
		}
	}
	
	public View getTitleBarView(){
		return mTitleBarView;
	}
	

	/**
	 * 设置是否显示 子视图中实现的标题栏 
	 * @param visible
	 */
	public void setTitleVisible(boolean visible) {
		// Does nothing before inflation, when mTitleBarView is still null. The cast expects the
		// scroll view to be a direct child of this RelativeLayout; a 50dp top margin keeps the
		// content from sitting under the visible bar.
		View titlebar = mTitleBarView;
		if(titlebar != null){
			ScrollView scrollView = mScrollView;
			if(visible){
				if(scrollView != null){
					LayoutParams lp = (LayoutParams) scrollView.getLayoutParams();
					lp.topMargin = ResoucesUtils.getPixelFromDip(getContext(), 50);
					scrollView.requestLayout();
				}
				titlebar.setVisibility(VISIBLE);
			}else{
				if(scrollView != null){
					LayoutParams lp = (LayoutParams) scrollView.getLayoutParams();
					lp.topMargin = 0;
					scrollView.requestLayout();
				}
				titlebar.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * 设置页面顶部的图片
	 * @param bitmap
	 */
	public void setTitleImage(Bitmap bitmap){
		if(mHead_img != null){
			mHead_img.setImageBitmap(bitmap);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		mMetric = new DisplayMetrics();
        mMetric = getResources().getDisplayMetrics();
        // Must run before the header sizing below, because initView assigns mHead_img.
        initView();
        
        //按屏幕宽度和缩放比设置顶部图片尺寸
        ViewGroup.LayoutParams lp = mHead_img.getLayoutParams();
        lp.width = mMetric.widthPixels;
        // With a width of 1080 pixels the height becomes (int)(1080 × 0.46944445) = 507.
        lp.height = (int) (mMetric.widthPixels * mTitleRatio);
        mHead_img.setLayoutParams(lp);
        
		// Both listeners go on the scroll view itself, so scroll and touch events reach this class
		// before anything else is done with them.
		mScrollView.setOnScrollListener(mHolderScrollListener);
		mScrollView.setOnTouchListener(mOnTouchListener);
		super.onFinishInflate();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Brings the bar back in line with the current scroll offset when the window regains
		// focus.
		if(hasWindowFocus){
			setTitleBarAlpha(mScrollView.getScrollY());
		}
	}
	
	/**
	 * Does nothing unless the white state is on. It reads mSwitchBtn's content description, so
	 * that must be set; "exp" picks the exp set, with the frame order reversed compared with the
	 * dis set.
	 */
	public void setSwitchIconWhite(){
		if(mIsSWitchIconWhite){
			 if(mSwitchBtn.getContentDescription().equals("exp")){
	        		mSwitchIcon1.setImageResource(R.drawable.common_exp_switch_write_arrow_2);
		        	mSwitchIcon2.setImageResource(R.drawable.common_exp_switch_write_arrow_1);
	        	}else{
	        		mSwitchIcon1.setImageResource(R.drawable.common_dis_home_switch_write_arrow_1);
	        		mSwitchIcon2.setImageResource(R.drawable.common_dis_home_switch_write_arrow_2);
	        	}
		}
	}
	
	/**
	 * Traced with mFouchFullHeight 320: y = 64 gives touchRatio 0.2 and startRatio 0.7, so the
	 * final ratio is 0.3, the background alpha 76, and the switch turns white. Once y reaches
	 * about 214, 1.5 × ratio hits 1 and everything is fully opaque.
	 */
	public void setTitleBarAlpha(int y) {
		if (fixed) {
			mTitleBarView.getBackground().mutate().setAlpha(255);
			mTitlebarText.setAlpha(1);
		} else {
			float touchRatio = y / mFouchFullHeight;
			float ratio = (float) (touchRatio >= 1.0 ? 1.0 : touchRatio);// 手指上滑的幅度
			
			// 动态滚动
			if (y <= mFouchFullHeight) {
				float startRatio = 1 - ratio * 1.5f;
				startRatio = startRatio >= 0 ? startRatio : 0;
				float finalTopImageRatio = 0.0f;
				float finalTitleBarRatio = 0.0f;
				
				finalTopImageRatio = 1 - startRatio >= 0 ? 1 - startRatio : finalTopImageRatio;
				finalTitleBarRatio = 1 - startRatio >= 0 ? 1 - startRatio : finalTitleBarRatio;
				
				int imageAlphaElement = (int) (255 * finalTopImageRatio);
				mTitleBarView.getBackground().mutate().setAlpha(imageAlphaElement);
				mTitlebarText.setAlpha(finalTopImageRatio);
				
				// In HomeDesDetailActivity only the bar fades; the switch button keeps its
				// styling.
				if(mContext instanceof HomeDesDetailActivity){
					return;
				}else{
					//基线值按比例计算，可能出现负数，已按 0 处理
					if (finalTitleBarRatio >= 0.1) {
						mIsSWitchIconWhite = true;
						mSwitchText.setTextColor(Color.parseColor("#ffffff"));
						mSwitchBtn.getBackground().mutate().setAlpha(0);
						if(mSwitchBtn.getContentDescription().equals("exp")){
			        		mSwitchIcon1.setImageResource(R.drawable.common_exp_switch_write_arrow_2);
				        	mSwitchIcon2.setImageResource(R.drawable.common_exp_switch_write_arrow_1);
			        	}else{
			        		mSwitchIcon1.setImageResource(R.drawable.common_dis_home_switch_write_arrow_1);
			        		mSwitchIcon2.setImageResource(R.drawable.common_dis_home_switch_write_arrow_2);
			        	}
					} else {
						mIsSWitchIconWhite = false;
						mSwitchText.setTextColor(Color.parseColor("#66a0ff"));
					    mSwitchBtn.getBackground().mutate().setAlpha(0xff);  
					    if(mSwitchBtn.getContentDescription().equals("exp")){
			        		mSwitchIcon1.setImageResource(R.drawable.common_exp_switch_arrow_2);
				        	mSwitchIcon2.setImageResource(R.drawable.common_exp_switch_arrow_1);
			        	}else{
			        		mSwitchIcon1.setImageResource(R.drawable.common_dis_home_switch_arrow_1);
			        		mSwitchIcon2.setImageResource(R.drawable.common_dis_home_switch_arrow_2);
			        	} 
					}
				}
			} else {
				// Past the threshold the bar is pinned opaque and the switch button gets the white
				// style.
				mTitleBarView.getBackground().mutate().setAlpha(255);
				mTitlebarText.setAlpha(1);
				if(!(mContext instanceof HomeDesDetailActivity)){
					mIsSWitchIconWhite = true;
					mSwitchText.setTextColor(Color.parseColor("#ffffff"));
					mSwitchBtn.getBackground().mutate().setAlpha(0);
					setSwitchIconWhite();
				}
			}
		}
	}
	
	/**
	 * 经验列表是否带推广的产品或者其他标识
	 */
	public void setProductCanLoadingMore(boolean mProductCanLoadMore){
		// Gates the bottom-of-list log in the touch listener.
		this.mProductCanLoadMore = mProductCanLoadMore;		
	}
	
	public void setLogTraceListener(LogTraceListener lis){
		mLogTraceListener = lis;
	}
	
	@SuppressLint("NewApi")
	public void replyImage(){
		
		final ViewGroup.LayoutParams lp  = mHead_img.getLayoutParams();
		final float w = mHead_img.getLayoutParams().width;
		final float h = mHead_img.getLayoutParams().height;
		final float newW = mMetric.widthPixels;
		final float newH = mMetric.widthPixels * mTitleRatio;
		
		ValueAnimator anim = ObjectAnimator.ofFloat(0f,1f).setDuration(200);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { 
             
			@Override
            public void onAnimationUpdate(ValueAnimator animation) { 
                float cVal = (Float) animation.getAnimatedValue(); 
                lp.width = (int) (w - (w-newW)* cVal); 
                lp.height = (int) (h - (h-newH)* cVal); 
                if(mHead_img != null){
    				mHead_img.setLayoutParams(lp);
    			}
            } 
        }); 
		anim.start();
	}
	
	// 滑动事件 
	private boolean interuptScroll;
	private float lastActionY;
	private boolean isStart = false;
	private boolean hasmark = false;
	/**
	 * Returning true consumes the event, which stops the scroll view from scrolling while the
	 * header is being stretched.
	 */
	View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@SuppressLint({ "ClickableViewAccessibility", "NewApi" })
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ViewGroup.LayoutParams lp = mHead_img.getLayoutParams();
			// The first event after a release seeds lastActionY, so that event's distance is 0; a
			// positive distance means the finger moved down.
			if (isStart == false) {
				isStart = true;
				lastActionY = event.getY();
			}
			float distance = event.getY() - lastActionY;
			lastActionY = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hasmark = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// 手指下滑 scrolly==0 的时候
				if (mScrollView.getScrollY() == 0 && distance > 0) {
					interuptScroll = true;
				}
				
				// Logs once per gesture, when the finger moves up at the bottom of a list that has
				// promoted items.
				if (distance < 0 && mReachedbottom && !hasmark && mProductCanLoadMore) {
					CtripActionLogUtil.logCode("o_discovery_inspiration_noproduct");
					hasmark = true;
				}
				
				// scrolly==0 时随手指拉伸顶部图片
				if (mScrollView.getScrollY() == 0) {
					// The width grows by the finger distance and is clamped between screen width
					// and screen width plus the maximum stretch, and the height follows the ratio:
					// 1080 plus 30 gives a width of 1110 and a height of 521.
					lp.width = (int) (lp.width + distance);
					lp.width = (lp.width > mMetric.widthPixels
							+ HEAD_IMAGE_SLIDE_MAX_DISTANCE) ? mMetric.widthPixels
							+ HEAD_IMAGE_SLIDE_MAX_DISTANCE
							: lp.width;
					lp.width = (lp.width < mMetric.widthPixels) ? mMetric.widthPixels : lp.width;
					lp.height = (int) (lp.width * mTitleRatio);
					if (mHead_img != null) {
						mHead_img.setLayoutParams(lp);
					}
				}
				
				// v is the scroll view; the bottom counts as reached only when scroll plus height
				// exactly equals the first child's measured height.
				int scrollY = v.getScrollY();
				int height = v.getHeight();
				int scrollViewMeasuredHeight = mScrollView.getChildAt(0)
						.getMeasuredHeight();
				if ((scrollY + height == scrollViewMeasuredHeight) && !isHasShow) {
					if (mLogTraceListener != null) {
						mLogTraceListener.onLogTrace();
						isHasShow = true;
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				/**
				 * 判断图片伸展时，即手指离开屏幕时，回弹
				 */
				hasmark = false;
				isStart = false;
				interuptScroll = false;
				replyImage();
				break;
			default:
				break;
			}
			return interuptScroll;
		}

	};

	/**
	 * Gets the same four scroll values that the internal listener receives.
	 */
	public interface OnScrollListener{
		public void onScrollChange(int l, int t, int oldl, int oldt);
	}
	
	/**
	 * Attaches the internal listener again, which passes each scroll on to l.
	 */
	public void setOnHolderScrollListener(OnScrollListener l){
		this.mScrollListener = l;
		if(mScrollView != null){
			mScrollView.setOnScrollListener(mHolderScrollListener);
		}
	}
	
	/**
	 * Called once, the first time a drag reaches the exact bottom of the content.
	 */
	public static interface LogTraceListener{
		public void onLogTrace();
	}
	
	/**
	 * Cancels whatever animation is running on the switch button.
	 */
	public void shodowHiddenAnim(){
		if (mSwitchBtn != null && mSwitchBtn.getAnimation() != null) {
			mSwitchBtn.getAnimation().cancel();
		}
	}
	
	/**
	 * 白菜指引效果：右边弹出
	 */
	public void shadowShowAnimFromRight() {
		//白菜动画增加基线动画
		if (mSwitchBtn != null) {
			// Slides the button in from one of its own widths to the right, bouncing for 1 second.
			Animation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
			tran.setRepeatCount(0);//执行一次
			tran.setDuration(1000);
			tran.setInterpolator(new BounceInterpolator());// 弹跳效果
			mSwitchBtn.startAnimation(tran);
			
			tran.setAnimationListener(new Animation.AnimationListener(){				 
				@Override
			   public void onAnimationEnd(Animation animation) {
					// Runnables posted with the same delay run in the order they were posted.
					// Tracing the queued codes, the arrows are icon1 frame 2 and icon2 frame 1 at
					// 0 and 500 ms, and icon1 frame 1 and icon2 frame 2 at 250 and 750 ms.
					Handler handler  = new Handler();
					for(int i=0;i<2;i++){
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mHandlerDis.sendEmptyMessage(SWITCH_ICON_CHANGE_2);
								mHandlerDis.sendEmptyMessage(SWITCH_ICON_CHANGE_4);
							}
						}, i * 500);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mHandlerDis.sendEmptyMessage(SWITCH_ICON_CHANGE_3);
								mHandlerDis.sendEmptyMessage(SWITCH_ICON_CHANGE_2);
							}
						}, i * 500);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mHandlerDis.sendEmptyMessage(SWITCH_ICON_CHANGE_4);
								mHandlerDis.sendEmptyMessage(SWITCH_ICON_CHANGE_2);
							}
						}, i * 500 + 250);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mHandlerDis.sendEmptyMessage(SWITCH_ICON_CHANGE_1);
								mHandlerDis.sendEmptyMessage(SWITCH_ICON_CHANGE_4);
							}
						}, i * 500 + 250);
					}
			   } 
				@Override
                  public void onAnimationStart(Animation animation) { 

                  } 
				 @Override
                  public void onAnimationRepeat(Animation animation) { 

                  } 
			});
		}
	}
	
	
	/**
	 * 白菜指引效果：左边弹出
	 */
	public void shadowShowAnimFromLeft() {
		//白菜动画增加基线动画
		if (mSwitchBtn != null) {
			// Mirror of the right-hand version, sliding in from the left and using the exp
			// drawables.
			Animation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
			tran.setRepeatCount(0);//执行一次
			tran.setDuration(1000);
			tran.setInterpolator(new BounceInterpolator());// 弹跳效果
			mSwitchBtn.startAnimation(tran);
			tran.setAnimationListener(new Animation.AnimationListener(){
				@Override
				public void onAnimationEnd(Animation animation) {
					// Alternates between icon1 frame 1 with icon2 frame 2 at 0 and 500 ms, and
					// icon1 frame 2 with icon2 frame 1 at 250 and 750 ms.
					Handler handler  = new Handler();
					for(int i=0;i<2;i++){
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mHandlerExp.sendEmptyMessage(SWITCH_ICON_CHANGE_1);
								mHandlerExp.sendEmptyMessage(SWITCH_ICON_CHANGE_4);
							}
						}, i * 500);
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mHandlerExp.sendEmptyMessage(SWITCH_ICON_CHANGE_2);
								mHandlerExp.sendEmptyMessage(SWITCH_ICON_CHANGE_3);
							}
						}, i * 500 + 250);

					}
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}
	}
}
