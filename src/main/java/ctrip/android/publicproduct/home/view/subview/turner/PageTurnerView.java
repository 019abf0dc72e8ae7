/*
 * Draws a page-curl animation over a PageView child, and also acts as a button that shrinks while
 * pressed and clicks on release. A Handler on the main looper posts message 1. Handling it
 * recomputes the fold geometry and invalidates the view. While a turn runs, each dispatchDraw
 * clips the page to its unfolded area and paints the uncovered background and the folded back page
 * with gradient shadows. It then moves mTimeStep one step through a forward, hold and backward
 * cycle. computePageTurn and its two half-turn helpers write the step, pivot, three paths and fold
 * points that the draw methods read, so the geometry must be computed before drawing; when the
 * cycle ends, the page is told the turn has finished.
 */
package ctrip.android.publicproduct.home.view.subview.turner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;

public class PageTurnerView extends RelativeLayout {
	
	/**
	 * Values for mWhere as set by setPreStart; any other input maps to KEEP.
	 */
	public final static int KEEP = 0;
	public final static int NEXT = 1;
	public final static int LAST = 2;
	
	private String mText;
	private Bitmap mTextBackground;
	private PageView mPage;
	private int mPageId;
	private int mCorner;
	
	private int mOuterOffsetX;
	private int mOuterOffsetY;
	private Rect mChildRect = new Rect();
	
	private Path mBackgroundPath;
	private Path mForegroundPath;
	private Path mBackPagePath;
	private PointF mPageTurnCorner = new PointF();
	private PointF mOppositeCorner = new PointF();
	private PointF mPageDim = new PointF();
	
	/**
	 * Amount mTimeStep moves on each draw pass while turning.
	 */
	private int mStepLen = 1;
	public int mWhere = 0;
	public boolean isBgInit = true;
	public boolean isBackInit = true;
	/**
	 * Step at which the forward turn stops and the hold begins.
	 */
	private int mMaxStep = 15;
	/**
	 * Step at which the computed pivot reaches the page width: mPivotX = step / mDegree * width,
	 * so with the defaults step 15 puts the pivot at the right edge.
	 */
	private float mDegree = 15f;
	/**
	 * Delay in milliseconds between handler ticks while the turn drives itself.
	 */
	private long refreashTime = 50;
	
	/**
	 * Horizontal distance of the fold from the turning corner. It is recomputed from the step
	 * unless stepping, where it keeps its last value; being public, it can be set directly.
	 */
	public float mPivotX;
	private float mRotation;
	private Drawable mPageBackground;
	private Drawable mBackPage;
	
	/**
	 * Start colour of the background shadow, which fades to transparent; the two cut colours shade
	 * the back page from the fold midpoint out to its far edge.
	 */
	private int mPageShadow = 0xFFCCCCCC;
	private int mCutShadowCorner = 0xFFFFFFFF;
	private int mCutShadowEdge = 0xFFEEEEEE;
	
	private boolean mPageTurning;
	private boolean mStepping;
	private int mTimeStep;
	
	private ImageView mIv_new;
	private ImageView mIv_newUser;
	private FrameLayout mTextLayout;
	
	
	/**
	 * Message 1 is the only tick. It recomputes and invalidates, then re-posts itself every
	 * refreashTime ms unless a reset is pending or the turn is being stepped by hand.
	 */
	public final Handler mHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				refreshUI();
				if (!mResetUI && !mStepping)
					sendMessageDelayed(obtainMessage(1), refreashTime);
			}
		}
	};
	private TextView mTv_text;
	/**
	 * -1 means the attribute was absent; onFinishInflate applies only ids that were set.
	 */
	private int itemBackground = -1;
	private int textBackground = -1;
	private boolean mResetUI = false;
	private boolean bIsAnimBack = false;
	private boolean isHotelBU = false;
	
	/**
	 * Only the attribute constructor inflates the layout and looks up the child views; with this
	 * one those fields stay null.
	 */
	public PageTurnerView(Context context) {
		super(context);
	}

	public PageTurnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.home_pager_turner_view, this, true);
		initFromAttrs(context, attrs);
		mPage = (PageView) findViewById(R.id.relativeLayout1);
		mTextLayout = (FrameLayout)findViewById(R.id.text_layout);
		mTv_text = (TextView)findViewById(R.id.text);
		mIv_new = (ImageView)findViewById(R.id.home_pager_truner_new);
		mIv_newUser = (ImageView)findViewById(R.id.home_pager_new_user);
		// No page id or corner override yet. A corner of -1 has every bit set, so computePageTurn
		// treats it as the bottom-right corner.
		mPageId = -1;
		mCorner = -1;
		initialize();
		// Draws through a software layer, so the path clipping and shader fills below go through
		// the software renderer.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}
	
	@SuppressLint("NewApi")
	public void setTextBackground(Bitmap mBitmap) {
		// Null bitmaps are ignored and keep the current background.
		if(null!=mBitmap){
			mTextBackground = mBitmap;
			mTv_text.setBackground(new BitmapDrawable(mTextBackground));
		}
	}
	
	public void setText(String str){
		if(null!=str){
			mText = str;
			mTv_text.setText(mText);
		}
	}
	
	
	/**
     * Sets up the touch tolerance and the press scale animations.
     */
    private void initialize() {

        // Touch tolerance of 10dp in pixels; at density 3 that is 30px, so a touch counts from -30
        // up to width + 30.
        nMoveOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        ScaleAnimation scaleIn = new ScaleAnimation(1.0f, SCALE_FACTOR, 1.0f, SCALE_FACTOR, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleIn.setFillAfter(true);
        scaleIn.setDuration(SCALE_ANIM_DURATION);
        mScaleInAnim = scaleIn;

        ScaleAnimation scaleOut = new ScaleAnimation(SCALE_FACTOR, 1.0f, SCALE_FACTOR, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOut.setFillAfter(true);
        scaleOut.setDuration(SCALE_ANIM_DURATION);
        mScaleOutAnim = scaleOut;

        // The click fires when the release animation ends, and only if the press is still live;
        // moving out or cancelling clears bIsButtonDown first, so those releases end without a
        // click.
        mScaleOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (bIsButtonDown) {
                    performClick();
                }
                bIsButtonDown = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
	
	/**
     * Shrinks the view when pressed.
     */
    private void showScaleInAnim() {
        invalidate();
        startAnimation(mScaleInAnim);
    }

    /**
     * Restores the view to full size when released.
     */
    private void showScaleOutAnim() {
        invalidate();
        startAnimation(mScaleOutAnim);
    }

    /**
     * Whether the touch point lies within the view bounds plus the tolerance.
     */
    private boolean isTouchAvailable(MotionEvent event) {
        final int xPos = (int) event.getX();
        final int yPos = (int) event.getY();
        if (xPos < -nMoveOffset || yPos < -nMoveOffset || xPos >= (nMoveOffset + getWidth()) || yPos >= (nMoveOffset + getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * Always consumes the event. Down shrinks the view; up inside the tolerance restores its size
     * and, through the listener, clicks; leaving the tolerance while pressed, or a cancel,
     * restores the size without a click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bIsButtonDown = true;
                showScaleInAnim();
                break;
            case MotionEvent.ACTION_UP:
                if (isTouchAvailable(event)) {
                    showScaleOutAnim();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isTouchAvailable(event) && bIsButtonDown) {
                    bIsButtonDown = false;
                    showScaleOutAnim();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                bIsButtonDown = false;
                showScaleOutAnim();
                break;
        }
        return true;
    }

    private boolean bIsButtonDown;
    private float nMoveOffset;

    private ScaleAnimation mScaleInAnim;
    private ScaleAnimation mScaleOutAnim;


    /**
     * The pressed scale is 95% about the centre, animated over 200 ms each way.
     */
    private static final long SCALE_ANIM_DURATION = 200L;
    private static final float SCALE_FACTOR = 0.95f;
	
	public void setPageBackground(Bitmap bitmap) {
		if(null!=bitmap){
			mPage.setPageBackground(bitmap);
		}
	}
	
	private void initFromAttrs(Context context, AttributeSet attrs) {
		if(null!=attrs){
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PageTurnerView);
			mText = a.getString(R.styleable.PageTurnerView_page_turner_default_text);
			itemBackground = a.getResourceId(R.styleable.PageTurnerView_page_turner_background,-1);
			textBackground = a.getResourceId(R.styleable.PageTurnerView_page_turner_text_background,-1);
			a.recycle();
		}
	}
	
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (mPageId != -1) {
			mPage = (PageView) findViewById(mPageId);
			if (mPage != null) {
				mPage.setPageTurner(this);
			}
		}
		// Applies the resource ids and text read in initFromAttrs now that the child views exist.
		if(itemBackground!=-1){
			mTextLayout.setBackgroundResource(itemBackground);
		}
		if(textBackground!=-1){
			mTv_text.setBackgroundResource(textBackground);
		}
		if(null!=mText){
			mTv_text.setText(mText);
		}
	}
	
	/**
	 * Looks up the page among this view's descendants and registers this turner with it; an
	 * unknown id leaves mPage null.
	 */
	public void setPageId(int pageId) {
		mPageId = pageId;
		mPage = (PageView) findViewById(mPageId);
		if (mPage != null) {
			mPage.setPageTurner(this);
		}
	}
	
	public int getPageId() {
		return mPageId;
	}
	
	public void setPage(PageView page) {
		mPage = page;
	}
	
	public PageView getPage() {
		return mPage;
	}
	
	public void setCorner(int corner) {
		mCorner = corner;
	}
	
	public int getCorner() {
		return mCorner;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// computePageTurn runs first on each pass so the paths are fresh. The page is clipped to
		// its still-flat area before the children draw, then the background and back page are
		// painted over them.
		if (computePageTurn() && mPageTurning && mPage != null) {
			mPage.setClipPath(mForegroundPath);
		}
		super.dispatchDraw(canvas);
		if (mPageTurning) {
			drawBackground(canvas);
			drawBackPage(canvas);
			// When the cycle reports done, ticking stops, the page is notified with this canvas,
			// and both flags clear so the next startPageTurn begins cleanly.
			if (!updateTimeStep()) {
				mHandler.removeMessages(1);
					if(null!=mPage){
						mPage.onPageTurnFinished(canvas);
					}
				
				mPageTurning = false;
				mStepping = false;
				internalShakeView();
			}
		}
	}
	
	/**
	 * Starts or restarts a turn at the given step; the first tick is posted after 10 ms.
	 * Background, back page and corner are copied from the page only when it has them, so earlier
	 * values persist otherwise. Nothing happens if no page can be found.
	 */
	public void startPageTurn(int timeStep) {
		removeShakeView();
		if(null == mPage && -1!=mPageId){
			mPage = (PageView) findViewById(mPageId);
		}
		if (mPage!=null) {
			mPage.setPageTurner(this);
			Drawable bg = mPage.getPageBackground();
			Drawable backPage = null;
			if (bg != null) {
				mPageBackground = bg;
			}
			backPage = mPage.getBackPage();
			if (backPage != null) {
				mBackPage = backPage;
			}
			int corner = mPage.getCorner();
			if (corner != -1) {
				mCorner = corner;
			}
			mPageTurning = true;
			mTimeStep = timeStep;
			Message msg = mHandler.obtainMessage(1);
			mHandler.sendMessageDelayed(msg, 10);
		}
	}
	
	/**
	 * The first call enters stepping mode and starts from the current step. Later calls only
	 * recompute and redraw, since the handler does not re-post while stepping and mPivotX is not
	 * recomputed.
	 */
	public void stepPageTurn() {
		if (!mStepping) {
			mStepping = true;
			startPageTurn(mTimeStep);
		} else
			refreshUI();
	}
	
	public void refreshUI() {
		computePageTurn();
		invalidate();
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes ticking after reattachment if a turn was in progress and no tick is pending.
		if (mPageTurning && !mHandler.hasMessages(1)) {
			mHandler.sendMessageDelayed(mHandler.obtainMessage(1), refreashTime);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Pending ticks are dropped so refreshUI does not run while detached.
		mHandler.removeMessages(1);
		super.onDetachedFromWindow();
	}
	
	/**
	 * Advances the step once per draw and returns false when the turn should end. With mMaxStep 15
	 * and mStepLen 1, a start at 0 climbs 1, 2 ... 15. At 15 it drops to 14 and the next tick is
	 * delayed 1800 ms. It then falls to -1, where the back flag clears and false is returned. A
	 * pending mResetUI instead ends the cycle on the next forward or backward step.
	 */
	private boolean updateTimeStep() {
		boolean r = true;
		
		if(mTimeStep>=mMaxStep){  // fully turned: hold, then start turning back
			mTimeStep -= mStepLen;
			// Replacing pending ticks with one delayed tick holds the page fully turned before the
			// return begins.
			mHandler.removeMessages(1);
			Message msg = mHandler.obtainMessage(1);
			mHandler.sendMessageDelayed(msg, 1800);
			bIsAnimBack = true;
		}else if(mTimeStep<mMaxStep && mTimeStep >= 0 && !bIsAnimBack){ // turning forward
			if(!mResetUI){
				mTimeStep += mStepLen;
			}else{
				mResetUI = false;
				r = false;
			}
		}else if(mTimeStep<mMaxStep && mTimeStep >= 0 && bIsAnimBack){ // turning back
			if (mResetUI) {
				mResetUI = false;
				r = false;
			}else{
				mTimeStep -= mStepLen;
			}
		}else if(mTimeStep < 0){ // turned back completely, animation ends
			bIsAnimBack = false;
			r = false;
		}
		return r;
	}
	
	/**
	 * Returns false and leaves the paths untouched when the step is outside 0..mMaxStep or there
	 * is no page; dispatchDraw then skips the clip.
	 */
	private boolean computePageTurn() {
		if (mTimeStep < 0 || mTimeStep > mMaxStep || mPage == null)
			return false;
		
		// The geometry is based on the page's first child; its drawing rect gives the page width
		// and height.
		final View child = mPage.getChildAt(0);
		child.getDrawingRect(mChildRect);
		
		mOuterOffsetX = 0;
		mOuterOffsetY = 0;
		
		float xFinal = mChildRect.right;
		float yFinal = mChildRect.bottom;
		
		// Example: width 300, step 5 and mDegree 15 give a pivot of 100.
		if (!mStepping)
			mPivotX = (float) mTimeStep / mDegree * xFinal;

		float xPivot = 0, yPivot = 0;
		mForegroundPath = new Path();
		mBackPagePath = new Path();
		mBackgroundPath = new Path();
		// Continuing with width 300 and pivot 100: touchToCornerDis = 300 / (100 - 300) = -1.5 and
		// b = 100 * -1.5 = -150. When the pivot equals the width the divisor is zero, b becomes
		// infinite, and the fold points derived from it become NaN, which the draw methods check
		// for.
		float touchToCornerDis = xFinal / (mPivotX - xFinal);
		float b = mPivotX * touchToCornerDis;
		float pageSlope = 0;
		
		mPageTurnCorner.x = 0f;
		mPageTurnCorner.y = 0f;
		mOppositeCorner.x = xFinal;
		mOppositeCorner.y = yFinal;
		xPivot = mPivotX;
		// Limit that picks the geometry: with width 300 and height 200 it is 60000 / 500 = 120, so
		// pivot 100 uses firstHalfPageTurn and pivot 200 uses secondHalfPageTurn.
		yPivot = (float) xFinal * yFinal / (xFinal + yFinal);
		// corner bit 1: turn from the right edge
		if ((mCorner & 1) != 0) {
			mPageTurnCorner.x = xFinal;
			mOppositeCorner.x = 0f;
			// For a right corner the fold is measured from the right edge, so the pivot mirrors to
			// xFinal - mPivotX.
			xPivot = xFinal - mPivotX;
		}
		// corner bit 2: turn from the bottom edge
		if ((mCorner & 2) != 0) {
			mPageTurnCorner.y = yFinal;
			mOppositeCorner.y = 0f;
		}
		mPageDim.x = xFinal;
		mPageDim.y = yFinal;
		
		if (mPivotX <= yPivot)
			pageSlope = firstHalfPageTurn(mPageDim, mPageTurnCorner, mOppositeCorner, xPivot, touchToCornerDis, b);
		else
			pageSlope = secondHalfPageTurn(mPageDim, mPageTurnCorner, mOppositeCorner, xPivot, touchToCornerDis, b);
		
		// Converts the fold slope to degrees, with the sign flipped.
		mRotation = (float) Math.atan(pageSlope);
		mRotation = (float) (-mRotation * 180.0 / 3.1415926);
		
		return true;
	}

	/**
	 * Fold points shared with the draw methods: b is the far end of the fold edge, d is the
	 * turning corner and e is their midpoint.
	 */
	private float bx;
	private float by;
	private float dx;
	private float dy;
	private float ex;
	private float ey;

	/**
	 * Used while the pivot is at or below yPivot. Builds a triangular back page and a matching
	 * uncovered triangle, and clips the page to the rest.
	 */
	private float firstHalfPageTurn(PointF pageDimens, PointF pageTurnCorner, PointF oppositeCorner, float xPivot, float touchToCornerDis, float b) {
		float xFinal = pageDimens.x;
		float yFinal = pageDimens.y;
		final View child = mPage.getChildAt(0);
		// Offset of the child from the page, added only to the foreground path, which is applied
		// through the page's clip; the other two paths use mOuterOffsetX/Y, which computePageTurn
		// sets to 0.
		int xInner = child.getLeft() - mPage.getLeft();
		int yInner = child.getTop() - mPage.getTop();
		
		float y1 = yFinal + b;
		float x2 = (float) (2.0 * b / (touchToCornerDis + 1.0 / touchToCornerDis));
		// y2 uses the unmirrored x2; x2 is then replaced by its distance from the right edge.
		float y2 = yFinal + x2 / touchToCornerDis;
		x2 = xFinal - (float) (2.0 * b / (touchToCornerDis + 1.0 / touchToCornerDis));
		float pageSlope = (yFinal - y2) / (x2 - mPivotX);
		float xPivotFlip = xPivot;
		float x1 = pageTurnCorner.x;
		bx = mOuterOffsetX + x2;
		by = mOuterOffsetY + y2;
		dx = mOuterOffsetX + pageTurnCorner.x;
		dy = mOuterOffsetY + pageTurnCorner.y;
		ex = (dx + bx) / 2;
		ey = (dy + by) / 2;

		// Foreground outline: the page rectangle minus the corner region bounded by point 1, the
		// pivot and point 2.
		mForegroundPath.moveTo(xInner + x1, yInner + y1);
		mForegroundPath.lineTo(xInner + pageTurnCorner.x, yInner + oppositeCorner.y);
		mForegroundPath.lineTo(xInner + oppositeCorner.x, yInner + oppositeCorner.y);
		mForegroundPath.lineTo(xInner + oppositeCorner.x, yInner + pageTurnCorner.y);
		mForegroundPath.lineTo(xInner + xPivotFlip, yInner + pageTurnCorner.y);
		mForegroundPath.lineTo(xInner + x2, yInner + y2);
		mForegroundPath.lineTo(xInner + x1, yInner + y1);

		// Back page: the triangle of point 1, point 2 and the pivot, where the folded flap is
		// painted.
		mBackPagePath.moveTo(mOuterOffsetX + x1, mOuterOffsetY + y1);
		mBackPagePath.lineTo(mOuterOffsetX + x2, mOuterOffsetY + y2);
		mBackPagePath.lineTo(mOuterOffsetX + xPivotFlip, mOuterOffsetY + pageTurnCorner.y);
		mBackPagePath.lineTo(mOuterOffsetX + x1, mOuterOffsetY + y1);

		// Uncovered area: the triangle of point 1, the pivot and the turning corner.
		mBackgroundPath.moveTo(mOuterOffsetX + x1, mOuterOffsetY + y1);
		mBackgroundPath.lineTo(mOuterOffsetX + xPivotFlip, mOuterOffsetY + pageTurnCorner.y);
		mBackgroundPath.lineTo(mOuterOffsetX + pageTurnCorner.x, mOuterOffsetY + pageTurnCorner.y);
		mBackgroundPath.lineTo(mOuterOffsetX + x1, mOuterOffsetY + y1);
		
		return pageSlope;
	}
	
	/**
	 * Used once the pivot passes yPivot. Point 1 lies on y = 0, and the back page becomes
	 * four-sided.
	 */
	private float secondHalfPageTurn(PointF pageDimens, PointF pageTurnCorner, PointF oppositeCorner, float xPivot, float touchToCornerDis, float b) {
		float xFinal = pageDimens.x;
		float yFinal = pageDimens.y;
		final View child = mPage.getChildAt(0);
		int xInner = child.getLeft() - mPage.getLeft();
		int yInner = child.getTop() - mPage.getTop();
		
		float y1 = 0f;
		// Example with width 300, height 200 and pivot 200: x1 = 300 - 500 * 100 / 300 = 133.3
		// before mirroring and 166.7 after.
		float x1 = xFinal - (xFinal + yFinal) * (xFinal - mPivotX) / xFinal;
		float x3 = (float) (2.0 * b / (touchToCornerDis + 1.0 / touchToCornerDis));
		float y3 = yFinal + x3 / touchToCornerDis;
		float pageSlope = (yFinal - y3) / (x3 - mPivotX);
		float lineOffset = yFinal - x1 * pageSlope;
		float x2 = (float) ((- b - lineOffset) / (pageSlope + 1.0 / pageSlope));
		float y2 = (x1 - x2) * pageSlope;

		// All x values are mirrored about the page width, and the slope flips sign to match.
		x1 = xFinal - x1;
		x2 = xFinal - x2;
		// After mirroring, x2 is the far end of the back-page edge.
		x3 = xFinal - x3;
		pageSlope = - pageSlope;
		float xPivotFlip = xPivot;

		// Foreground: the quadrilateral from point 1 through both opposite-side corners to the
		// pivot.
		mForegroundPath.moveTo(xInner + x1, yInner + y1);
		mForegroundPath.lineTo(xInner + oppositeCorner.x, yInner + oppositeCorner.y);
		mForegroundPath.lineTo(xInner + oppositeCorner.x, yInner + pageTurnCorner.y);
		mForegroundPath.lineTo(xInner + xPivotFlip, yInner + pageTurnCorner.y);
		mForegroundPath.lineTo(xInner + x1, yInner + y1);

		bx = mOuterOffsetX + x3;
		by = mOuterOffsetY + y3;
		dx = mOuterOffsetX + pageTurnCorner.x;
		dy = mOuterOffsetY + pageTurnCorner.y;
		ex = (dx + bx) / 2;
		ey = (dy + by) / 2;

		// Back page: point 1, point 2, point 3 and the pivot.
		mBackPagePath.moveTo(mOuterOffsetX + x1, mOuterOffsetY + y1);
		mBackPagePath.lineTo(mOuterOffsetX + x2, mOuterOffsetY + y2);
		mBackPagePath.lineTo(mOuterOffsetX + x3, mOuterOffsetY + y3);
		mBackPagePath.lineTo(mOuterOffsetX + xPivotFlip, mOuterOffsetY + pageTurnCorner.y);
		mBackPagePath.lineTo(mOuterOffsetX + x1, mOuterOffsetY + y1);

		// Uncovered area: from point 1 through the pivot and the turning corner to the corner on
		// the opposite edge that shares its x.
		mBackgroundPath.moveTo(mOuterOffsetX + x1, mOuterOffsetY + y1);
		mBackgroundPath.lineTo(mOuterOffsetX + xPivotFlip, mOuterOffsetY + pageTurnCorner.y);
		mBackgroundPath.lineTo(mOuterOffsetX + pageTurnCorner.x, mOuterOffsetY + pageTurnCorner.y);
		mBackgroundPath.lineTo(mOuterOffsetX + pageTurnCorner.x, mOuterOffsetY + oppositeCorner.y);
		mBackgroundPath.lineTo(mOuterOffsetX + x1, mOuterOffsetY + y1);
		return pageSlope;
	}
	
	/**
	 * Draws the area uncovered by the fold, clipped to mBackgroundPath. The shadow gradient runs
	 * from the fold midpoint toward the corner. Its length shrinks as the step grows: it is
	 * divided by step + 1, which is never zero since the gradient is drawn only for non-negative steps.
	 */
	private void drawBackground(Canvas canvas) {
		canvas.save();
		canvas.clipPath(mBackgroundPath, Region.Op.INTERSECT);
		
		canvas.translate(mOuterOffsetX, mOuterOffsetY);
		if (mPageBackground != null) {
			mPageBackground.setBounds(0, 0, mChildRect.right, mChildRect.bottom);
			mPageBackground.draw(canvas);
		}
		if (mPage != null){

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
				float bxx = ex + (dx - ex) / (mTimeStep+1);
				float byy = ey + (dy - ey) / (mTimeStep+1);
				// skip drawing when the shadow coordinates are not valid numbers
				if(Float.isNaN(ex) || Float.isNaN(ey) || Float.isNaN(bxx) || Float.isNaN(byy)){
					// Returning here also skips the shadow gradient below.
					canvas.restore();
					return;
				}
				mPage.drawBackground(canvas);
			}else {
				mPage.drawBackground(canvas);
			}
		}
		
		// The shadow is drawn only for a step in range and when ex is past 2 px. Its end is (step
		// + 1) times closer to e: at step 3 it covers a quarter of the way from e toward d.
		if(mTimeStep>=0&&mTimeStep<=mMaxStep&&ex>2) {
			LinearGradient grad = new LinearGradient(ex, ey, ex + (dx - ex) / (mTimeStep+1), ey + (dy - ey) / (mTimeStep+1),
					mPageShadow, 0x00000000, Shader.TileMode.CLAMP);
			Paint p11 = new Paint();
			p11.setShader(grad);
			canvas.drawPath(mBackgroundPath, p11);
		}
		canvas.restore();
	}

	/**
	 * Paints the folded flap inside mBackPagePath: the back drawable and the page's back drawing,
	 * then two gradient fills over the same path. The first runs from the corner colour to the
	 * edge colour over the first quarter from e toward b; the second runs back to the corner
	 * colour from there to b.
	 */
	private void drawBackPage(Canvas canvas) {
		canvas.save();
		canvas.clipPath(mBackPagePath, Region.Op.INTERSECT);
		if (mBackPage != null) {
			mBackPage.setBounds(0, 0, mChildRect.right, mChildRect.bottom);
			mBackPage.draw(canvas);
		}
		if (mPage != null){
			Log.v("log2 drawBackPage2:", "drawing back page");

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
				float bxx = ex - (ex - bx) / 4;
				float byy = ey - (ey - by) / 4;
				// skip drawing when the shadow coordinates are not valid numbers
				if(Float.isNaN(ex) || Float.isNaN(ey) || Float.isNaN(bxx) || Float.isNaN(byy)){
					// Returning here also skips both gradient fills.
					canvas.restore();
					return;
				}
				mPage.drawBackPage(canvas);
			}else {
				mPage.drawBackPage(canvas);
			}

		}
		canvas.restore();
		
		// border corner.
		canvas.save();
		LinearGradient grada = new LinearGradient(ex, ey, ex - (ex - bx) / 4, ey - (ey - by) / 4,
				mCutShadowCorner, mCutShadowEdge, Shader.TileMode.CLAMP);
		Paint pa1 = new Paint();
		pa1.setShader(grada);
		canvas.drawPath(mBackPagePath, pa1);
		canvas.restore();

		canvas.save();
		LinearGradient grad1 = new LinearGradient(ex - (ex - bx) / 4, ey - (ey - by) / 4, bx, by,
				mCutShadowEdge, mCutShadowCorner, Shader.TileMode.CLAMP);
		Paint p12 = new Paint();
		p12.setShader(grad1);
		canvas.drawPath(mBackPagePath, p12);
		canvas.restore();
	}

	public int getmTimeStep() {
		return mTimeStep;
	}

	/**
	 * A step outside 0..mMaxStep makes computePageTurn return false, so the fold is not
	 * recomputed.
	 */
	public void setmTimeStep(int mTimeStep) {
		this.mTimeStep = mTimeStep;
	}

	public boolean getmStepping() {
		return mStepping;
	}

	public void setmStepping(boolean mStepping) {
		this.mStepping = mStepping;
	}

	public void setmStepLen(int mStepLen) {
		this.mStepLen = mStepLen;
	}

	public int getmStepLen() {
		return mStepLen;
	}

	/**
	 * Also sets the step where the hold begins. It does not change mDegree, so the pivot still
	 * reaches the width at step 15.
	 */
	public void setmMaxStep(int mMaxStep) {
		this.mMaxStep = mMaxStep;
	}

	public int getmMaxStep() {
		return mMaxStep;
	}
	
	/**
	 * Stores NEXT or LAST as given, maps anything else to KEEP, and sets both public init flags
	 * back to true.
	 */
	public void setPreStart(int i) {
		switch (i) {
		case NEXT:
		case LAST:
			mWhere = i;
			break;
		case KEEP:
		default:
			mWhere = KEEP;
			break;
		}
		isBgInit = true;
		isBackInit = true;
	}
	
	/**
	 * Cancels a running turn. With ticks removed and mResetUI set, startPageTurn(0) posts one tick
	 * that does not re-post. On the next draw, updateTimeStep consumes the reset and returns
	 * false, so dispatchDraw finishes the turn at step 0.
	 */
	public void stopAnim() {
		Log.v("pengjiang", " stopAnim()");
		mHandler.removeMessages(1);
		bIsAnimBack = false;
		mResetUI = true;
		startPageTurn(0);
		internalShakeView();
	}
	
	public void setNewFlagStatus(Boolean showNewFlag){
		// Shows the new badge when true and hides it otherwise; does nothing if the badge view was
		// not found.
		if(showNewFlag && null!=mIv_new){
			mIv_new.setVisibility(VISIBLE);
			mIv_new.setImageResource(R.drawable.common_icon_homepage_new);
		}else if(null!=mIv_new){
			mIv_new.setVisibility(GONE);
		}
	}
	
	public void setNewUserTag(Bitmap newUserBp,boolean isNewUser) {
		if(null!=mIv_newUser){
			if (isNewUser) {
				mIv_newUser.setImageBitmap(newUserBp);
				// Sizes the badge to 25 x 28.5 dp; the cast requires the badge's layout params to
				// be FrameLayout.LayoutParams.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mIv_newUser.getLayoutParams();
				lp.height = ResoucesUtils.getPixelFromDip(getContext(), 28.5f);
				lp.width = ResoucesUtils.getPixelFromDip(getContext(), 25);
				mIv_newUser.setLayoutParams(lp);
				mIv_newUser.setVisibility(VISIBLE);
			}else {
				mIv_newUser.setVisibility(GONE);
			}
		}
	}


	private View shakeView;
	/**
	 * Turns on the hotel shake overlay for now and for every later turn end.
	 */
	public void addHotelShakeView(){
		isHotelBU = true;
		internalShakeView();
	}
	/**
	 * When enabled, inflates the overlay once and adds it into the text layout, filling it. Any
	 * exception from inflating or adding is printed and swallowed.
	 */
	private void internalShakeView(){
		try {
			if(null!=mTextLayout && isHotelBU){
				if(shakeView == null){
					shakeView = LayoutInflater.from(getContext()).inflate(R.layout.common_fragment_home_shake_hotel, null);

					shakeView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				}
				shakeView.setVisibility(VISIBLE);
				mTextLayout.addView(shakeView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only hides the overlay; it is not removed from the text layout.
	 */
	public void removeShakeView(){
		if(isHotelBU){
			if(null != shakeView){
				shakeView.setVisibility(GONE);
			}
		}
	}

	public TextView getTextView(){
		return mTv_text;
	}
}
