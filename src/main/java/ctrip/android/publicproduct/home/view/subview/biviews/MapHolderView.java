/*
 * Wraps a HomeDiscoveryMapView in a panel that switches between a full map (180dp) and a collapsed
 * 50dp strip, and forwards the map's callbacks to an outer DiscoveryMapListenter. Clicks on three
 * controls arrive in onClick: the change control asks the OnRefreshListener to refresh, while
 * shrink and the little-map strip call onShrink or onEnlarge and then report the new state through
 * OnSwitchListener. The shared flag mIsSmall gates showLoading, setChangeBtnVisible and
 * showMapPriceToast, so those calls have no visible effect while collapsed. setCopyView and
 * setScrollView must be called before the first shrink or enlarge, because both steps use those
 * views. The price toast fades in over 300ms, stays for 2000ms once the fade-in ends, then fades
 * out over 500ms and is hidden.
 */
package ctrip.android.publicproduct.home.view.subview.biviews;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.model.bimodel.DiscoveryMapListenter;
import ctrip.android.publicproduct.home.view.model.bimodel.DiscoveryMapPointModel;
import ctrip.android.publicproduct.home.view.subview.HomeDiscoveryMapView;
import ctrip.business.map.CtripLatLng;
import ctrip.business.map.CtripMarker;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MapHolderView extends FrameLayout implements View.OnClickListener
{
	private LinearLayout mChangeLl;
	private FrameLayout mShrinkFl;
	private FrameLayout mLittleMapFl;
	/**
	 * Remembers the last requested visibility of the change control, so onEnlarge can restore it
	 * even when setChangeBtnVisible was called while collapsed.
	 */
	private boolean mIsChangeLlShow = true;
	/**
	 * True while the collapsed strip is shown; getMapHeight derives the height from it.
	 */
	private boolean mIsSmall = false;
	private HomeDiscoveryMapView mDisMapView;
	private LinearLayout mRefreshLl;
	private LinearLayout mEnlargeLl;
	private DiscoveryMapListenter mMapListenter;
	private ScrollView mScrollView;
	private FrameLayout mCopyView;
	private FrameLayout mInterceptFl;
	private OnRefreshListener mRefreshListener;
	private LinearLayout mToastView;
	private TextView mToastTv;
	private ObjectAnimator mToastShowAnim;
	private ObjectAnimator mToastDismissAnim;
	/**
	 * Bound to the main looper and reused, so show and dismiss can remove the pending
	 * mDismissToastRunnable before posting it again.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Fades the toast from alpha 1 to 0 over 500ms, then sets it GONE. If this view is not VISIBLE
	 * when the runnable fires, nothing happens and the toast stays shown until
	 * dismissMapPriceToast.
	 */
	private Runnable mDismissToastRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			if (getVisibility() == VISIBLE && mToastView != null)
			{
				mToastDismissAnim = ObjectAnimator.ofFloat(mToastView, "alpha", 1f, 0f);
				mToastDismissAnim.setDuration(500);
				mToastDismissAnim.addListener(new Animator.AnimatorListener()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{

					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						mToastView.setVisibility(GONE);
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{

					}

					@Override
					public void onAnimationRepeat(Animator animation)
					{

					}
				});
				mToastDismissAnim.start();
			}
		}
	};
	private OnSwitchListener mOnSwitchListener;

	public MapHolderView(@NonNull Context context)
	{
		super(context);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View view = layoutInflater.inflate(R.layout.home_find_dest_map_holder, this);

		mChangeLl = (LinearLayout) view.findViewById(R.id.find_map_change_dest_fl);
		mShrinkFl = (FrameLayout) view.findViewById(R.id.find_map_shrink_fl);
		mLittleMapFl = (FrameLayout) view.findViewById(R.id.find_map_little_fl);
		mInterceptFl = (FrameLayout) view.findViewById(R.id.intercept_fl);
		mToastView = (LinearLayout) view.findViewById(R.id.map_toast_view);
		mToastTv = (TextView) view.findViewById(R.id.map_toast_tv);
		mDisMapView = (HomeDiscoveryMapView) view.findViewById(R.id.map_hdmv);
		// Each callback reads mMapListenter when the event fires, so a listener set later through
		// setOutMapListenter still receives events, and events with no listener are dropped.
		mDisMapView.setOutMapListenter(new DiscoveryMapListenter()
		{
			@Override
			public void onMapSetMarkerSuccess()
			{
				if (mMapListenter != null)
				{
					mMapListenter.onMapSetMarkerSuccess();
				}
			}

			@Override
			public void onMapStatusChangeStart()
			{
				if (mMapListenter != null)
				{
					mMapListenter.onMapStatusChangeStart();
				}
			}

			@Override
			public void onMapStatusChange()
			{
				if (mMapListenter != null)
				{
					mMapListenter.onMapStatusChange();
				}
			}

			@Override
			public void onMapStatusChangeFinish()
			{
				if (mMapListenter != null)
				{
					mMapListenter.onMapStatusChangeFinish();
				}
			}

			@Override
			public void onMapLoaded()
			{
				if (mMapListenter != null)
				{
					mMapListenter.onMapLoaded();
				}
			}

			@Override
			public void onMapClick(CtripLatLng point)
			{
				if (mMapListenter != null)
				{
					mMapListenter.onMapClick(point);
				}
			}

			@Override
			public void onMapDoubleClick(CtripLatLng point)
			{
				if (mMapListenter != null)
				{
					mMapListenter.onMapDoubleClick(point);
				}
			}

			@Override
			public void onMapLongClick(CtripLatLng point)
			{
				if (mMapListenter != null)
				{
					mMapListenter.onMapLongClick(point);
				}
			}

			@Override
			public void onMarkerClick(CtripMarker marker)
			{
				if (mMapListenter != null)
				{
					mMapListenter.onMarkerClick(marker);
				}
			}

			@Override
			public void onMyLocationClick()
			{
				if (mMapListenter != null)
				{
					mMapListenter.onMyLocationClick();
				}
			}
		});
		mRefreshLl = (LinearLayout) view.findViewById(R.id.find_map_refresh_ll);
		mEnlargeLl = (LinearLayout) view.findViewById(R.id.find_map_enlarge_ll);
		// Only these three controls get click handling; the refresh and enlarge layouts are only
		// shown or hidden.
		mChangeLl.setOnClickListener(this);
		mShrinkFl.setOnClickListener(this);
		mLittleMapFl.setOnClickListener(this);
	}

	private void onSwitch(boolean mIsSmall)
	{
		if (mOnSwitchListener != null)
		{
			mOnSwitchListener.onSwitch(mIsSmall);
		}
	}

	public void setOnSwitchListener(OnSwitchListener onSwitchListener)
	{
		mOnSwitchListener = onSwitchListener;
	}

	public void setData(ArrayList<DiscoveryMapPointModel> dataList, boolean isUpdateMapArea)
	{
		mDisMapView.setMapdata(dataList, isUpdateMapArea);
	}

	public void setScrollView(ScrollView scrollView)
	{
		mScrollView = scrollView;
		mDisMapView.setParentScrollView(scrollView);
	}

	public void setOnRefreshClickListener(OnRefreshListener listener)
	{
		mRefreshListener = listener;
	}

	/**
	 * The copy view's layout params are cast to LinearLayout.LayoutParams, so it must sit in a
	 * LinearLayout. Its height is set to match the map height on every shrink or enlarge.
	 */
	public void setCopyView(FrameLayout copyView)
	{
		mCopyView = copyView;
	}

	@Override
	public void onClick(View v)
	{
		// The shrink and enlarge branches call onSwitch after the state change, so the listener
		// receives the new mIsSmall (true after shrink, false after enlarge). The logged type is 2
		// for shrink, 3 for enlarge and 1 for the change control.
		int id = v.getId();
		if (id == R.id.find_map_change_dest_fl)
		{
			onChangeDest();
		}
		else if (id == R.id.find_map_shrink_fl)
		{
			onShrink();
			HashMap<String, Object> map = new HashMap<>();
			map.put("type", 2);
			CtripActionLogUtil.logCode("c_discovery_dest_guide_home_map_control", map);
			onSwitch(mIsSmall);
		}
		else if (id == R.id.find_map_little_fl)
		{
			onEnlarge();
			HashMap<String, Object> map = new HashMap<>();
			map.put("type", 3);
			CtripActionLogUtil.logCode("c_discovery_dest_guide_home_map_control", map);
			onSwitch(mIsSmall);
		}
	}

	public float getMapZoom()
	{
		return mDisMapView.getMapZoom();
	}

	public CtripLatLng getCenterLatLng()
	{
		return mDisMapView.getCenterLatLng();
	}

	private void onChangeDest()
	{
		HashMap<String, Object> map = new HashMap<>();
		map.put("type", 1);
		CtripActionLogUtil.logCode("c_discovery_dest_guide_home_map_control", map);
		if (mRefreshListener != null)
		{
			mRefreshListener.onRefresh();
		}
	}

	public void setOutMapListenter(DiscoveryMapListenter mapListenter)
	{
		mMapListenter = mapListenter;
	}

	/**
	 * Hides the map, its controls and the loading and intercept layers, shows the little-map
	 * strip, sets the copy view to 50dp and hides any price toast.
	 */
	private void onShrink()
	{
		mIsSmall = true;
		mLittleMapFl.setVisibility(VISIBLE);
		mChangeLl.setVisibility(GONE);
		mShrinkFl.setVisibility(GONE);
		mDisMapView.setVisibility(GONE);
		mRefreshLl.setVisibility(GONE);
		mInterceptFl.setVisibility(GONE);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCopyView.getLayoutParams();
		layoutParams.height = ResoucesUtils.getPixelFromDip(getContext(), 50f);
		mCopyView.requestLayout();
		dismissMapPriceToast();
		// Posted to the calling thread's looper so the 1px scroll runs after the current work,
		// once the height change requested above can take effect.
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				mScrollView.scrollBy(0, 1);
			}
		});
	}

	/**
	 * Ignored while collapsed. onEnlarge does not restore these layers, so they stay GONE after
	 * enlarging until this is called again.
	 */
	public void showLoading(boolean visible)
	{
		if (!mIsSmall)
		{
			mRefreshLl.setVisibility(visible ? VISIBLE : GONE);
			mInterceptFl.setVisibility(visible ? VISIBLE : GONE);
		}
	}

	public void setChangeBtnVisible(boolean isVisible)
	{
		mIsChangeLlShow = isVisible;
		if (!mIsSmall)
		{
			mChangeLl.setVisibility(isVisible ? VISIBLE : GONE);
		}
	}

	/**
	 * Returns the same dp values that onShrink and onEnlarge write to the copy view, converted to
	 * pixels.
	 */
	public int getMapHeight()
	{
		return mIsSmall ? ResoucesUtils.getPixelFromDip(getContext(), 50f) : ResoucesUtils.getPixelFromDip(getContext(), 180f);
	}

	/**
	 * Shows the map and shrink control again and restores the copy view to 180dp. The change
	 * control comes back only if mIsChangeLlShow is set.
	 */
	private void onEnlarge()
	{
		mIsSmall = false;
		mLittleMapFl.setVisibility(GONE);
		if (mIsChangeLlShow)
		{
			mChangeLl.setVisibility(VISIBLE);
		}
		mShrinkFl.setVisibility(VISIBLE);
		mDisMapView.setVisibility(VISIBLE);

		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCopyView.getLayoutParams();
		layoutParams.height = ResoucesUtils.getPixelFromDip(getContext(), 180f);
		mCopyView.requestLayout();

		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				mScrollView.scrollBy(0, 1);
			}
		});
	}

	public LatLng getmNowNeLatLng()
	{
		return mDisMapView.getmNowNeLatLng();
	}

	public LatLng getmNowSwLatLng()
	{
		return mDisMapView.getmNowSwLatLng();
	}

	public void onViewResume()
	{
		if (mDisMapView != null)
		{
			mDisMapView.onViewResume();
		}
	}

	public void onViewPause()
	{
		if (mDisMapView != null)
		{
			mDisMapView.onViewPause();
		}
	}

	public void onViewDestory()
	{
		if (mDisMapView != null)
		{
			mDisMapView.onViewDestroy();
		}
	}

	/**
	 * Colors the whole content string with one span and appends it, so each segment can have its
	 * own color.
	 */
	private static void setSpannableString(String content, int color, SpannableStringBuilder builder)
	{
		SpannableString temp = new SpannableString(content);
		temp.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(temp);
	}

	/**
	 * Builds the toast text from three count strings, skipping any count equal to "0", in the
	 * order little, big, equal. A separator is added only when a later segment follows. For
	 * example, little "3", big "0" and equal "2" give "3" plus its label, a separator, then "2"
	 * plus its label. If all three counts are "0", the text is empty but the toast still animates
	 * in.
	 */
	public void showMapPriceToast(String bigPrice, String equalPrice, String littlePrice)
	{
		if (!mIsSmall)
		{
			SpannableStringBuilder builder = new SpannableStringBuilder();
			if (!"0".equals(littlePrice))
			{
				setSpannableString(littlePrice, 0xffff7800, builder);
				setSpannableString("个降价", 0xff333333, builder);
				if (!"0".equals(equalPrice) || !"0".equals(bigPrice))
				{
					setSpannableString("，", 0xff333333, builder);
				}
			}
			if (!"0".equals(bigPrice))
			{
				setSpannableString(bigPrice, 0xff66a0ff, builder);
				setSpannableString("个涨价", 0xff333333, builder);
				if (!"0".equals(equalPrice))
				{
					setSpannableString("，", 0xff333333, builder);
				}
			}
			if (!"0".equals(equalPrice))
			{
				setSpannableString(equalPrice, 0xff66c323, builder);
				setSpannableString("个持平", 0xff333333, builder);
			}
			mToastTv.setText(builder);
			// The fade-out is cancelled before setVisibility(VISIBLE) because Animator.cancel also
			// fires onAnimationEnd, and that callback sets the toast GONE. In the reverse order,
			// the new toast would be hidden at once.
			cancelAnim(mToastDismissAnim);
			mToastView.setVisibility(View.VISIBLE);
			mHandler.removeCallbacks(mDismissToastRunnable);
			mToastShowAnim = ObjectAnimator.ofFloat(mToastView, "alpha", 0f, 1f);
			mToastShowAnim.setDuration(300);
			mToastShowAnim.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{

				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					// The dismiss is scheduled only while this view is VISIBLE; otherwise the
					// toast remains until dismissMapPriceToast.
					if (getVisibility() == VISIBLE)
					{
						mHandler.postDelayed(mDismissToastRunnable, 2000);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation)
				{

				}

				@Override
				public void onAnimationRepeat(Animator animation)
				{

				}
			});
			mToastShowAnim.start();
		}
	}

	private static void cancelAnim(ObjectAnimator animator)
	{
		if (animator != null && animator.isRunning())
		{
			animator.cancel();
		}
	}

	/**
	 * removeCallbacks runs after the cancels because cancelling the fade-in fires its
	 * onAnimationEnd, which can post the dismiss runnable again.
	 */
	public void dismissMapPriceToast()
	{
		mToastView.setVisibility(GONE);
		cancelAnim(mToastShowAnim);
		cancelAnim(mToastDismissAnim);
		mHandler.removeCallbacks(mDismissToastRunnable);
	}

	public void stressBigMarker(int position)
	{
		if (mDisMapView != null)
		{
			mDisMapView.stressBigMarker(position);
		}
	}

	public boolean isSmall()
	{
		return mIsSmall;
	}

	/**
	 * Runs the shrink or enlarge steps even if the panel is already in that state. Unlike clicks,
	 * it neither logs nor notifies OnSwitchListener.
	 */
	public void setSmallMap(boolean isSmall)
	{
		if (isSmall)
		{
			onShrink();
		}
		else
		{
			onEnlarge();
		}
		mIsSmall = isSmall;
	}

	public interface OnRefreshListener
	{
		void onRefresh();
	}

	public interface OnSwitchListener
	{
		void onSwitch(boolean mIsSmall);
	}

	public void setMapTouchable(boolean canTouchMap)
	{
		mDisMapView.setmCanTouchMap(canTouchMap);
	}
}
