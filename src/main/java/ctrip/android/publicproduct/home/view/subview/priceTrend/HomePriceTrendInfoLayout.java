/*
 * Shows one price-trend row at a time and animates a swap when new data arrives. Each setData
 * builds a fresh row view. The first row is simply added; each later row is added as a second
 * child with no layout rules, so it shares the old row's spot. The old row then slides down out of
 * place while the new one slides down from above, over half a second. oldItem and newItem track
 * the two rows, and the in-animation's end listener removes the old row and makes the new one
 * current.
 */
package ctrip.android.publicproduct.home.view.subview.priceTrend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.home.view.utils.HomeViewUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.FoundationContextHolder;

public class HomePriceTrendInfoLayout extends RelativeLayout {

	public static final int SCREEN_WIDTH = DeviceUtil.getScreenWidth();
	// 高度
	public final static int HEIGHT = ResoucesUtils.getPixelFromDip(
			FoundationContextHolder.getApplication(), 40);

	// 动画时长
	public static final int DURATION = 500;

	private Context mContext;

	private View oldItem;
	private View newItem;

	private TranslateAnimation outAnimation;

	private TranslateAnimation inAnimation;

	public HomePriceTrendInfoLayout(Context context) {
		this(context, null);
	}

	public HomePriceTrendInfoLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HomePriceTrendInfoLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public void setData(String productType, String startTime, int travelDays,
			int priceOfDay, int averagePrice) {
		// A differing old item means the previous swap has not finished. The stale row is stopped
		// and removed at once, and the previous new row becomes the old one, so the swap below
		// runs with two rows.
		if (oldItem != null && oldItem != newItem) {
			oldItem.clearAnimation();
			removeView(oldItem);
			oldItem = newItem;
		}
		newItem = getNewItem(productType, startTime, travelDays, priceOfDay,
				averagePrice);
		// The very first row has nothing to replace, so it is shown without animation.
		if (getChildCount() == 0) {
			addView(newItem);
			oldItem = newItem;
		} else {
			addView(newItem);
			goOut();
			comeIn();
		}

	}

	private View getNewItem(String productType, String startTime,
			int travelDays, int priceOfDay, int averagePrice) {
		HomePriceTrendInfoView item = new HomePriceTrendInfoView(mContext);
		HomeViewUtil.setViewSize(item, SCREEN_WIDTH, HEIGHT);
		item.setGravity(Gravity.CENTER);
		item.setData(productType, startTime, travelDays, priceOfDay,
				averagePrice);
		return item;
	}

	private void comeIn() {
		if (newItem != null) {
			// Both animations are built once and reused for every swap.
			if (inAnimation == null) {
				inAnimation = getInAnimation();
			}
			newItem.startAnimation(inAnimation);
		}

	}

	private void goOut() {
		if (oldItem != null) {
			if (outAnimation == null) {
				outAnimation = getOutAnimation();
			}
			oldItem.startAnimation(outAnimation);
		}
	}

	private TranslateAnimation getOutAnimation() {
		// Moves from its place to one full own height lower; fillAfter keeps it there until it is
		// removed.
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		ta.setDuration(DURATION);
		ta.setFillAfter(true);
		return ta;
	}

	private TranslateAnimation getInAnimation() {
		// Starts one own height above its place and ends at its place.
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		ta.setDuration(DURATION);
		ta.setFillAfter(true);
		ta.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// This listener is attached only to the in-animation. Afterwards oldItem and
				// newItem are the same view, which is what setData checks before skipping the
				// early removal.
				removeView(oldItem);
				oldItem = null;
				oldItem = newItem;

			}
		});
		return ta;
	}

}
