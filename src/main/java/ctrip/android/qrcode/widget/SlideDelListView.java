/*
 * A ListView whose rows can slide sideways. On touch down it remembers the SlideDelView row under
 * the finger and hands every later event to that row, while measuring horizontal travel. A release
 * after a sideways move of more than 5 dip reaches the list without firing an item click.
 * setCanSlide(false) restores plain ListView behaviour.
 */
package ctrip.android.qrcode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import ctrip.business.util.DeviceInfoUtil;

public class SlideDelListView extends ListView{
	private static final String TAG=SlideDelListView.class.getName();
	private boolean canSlide = true;
	

	public SlideDelListView(Context context) {
		super(context);
	}

	public SlideDelListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlideDelListView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}
	
	
	/**
	 * The last touched row that is a SlideDelView. It is replaced only by a later down over such a
	 * row and is never cleared here.
	 */
	private SlideDelView mFocusedItemView;

	
	@Override
	public ListAdapter getAdapter() {
		ListAdapter adapter = super.getAdapter();
		if(adapter instanceof HeaderViewListAdapter){
			return ((HeaderViewListAdapter)adapter).getWrappedAdapter();
		}else{
			return adapter;
		}
	}
	
	private float motionX = 0;
	private float deltaX = 0.0f;
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(canSlide){
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					int x = (int) ev.getX();
					int y = (int) ev.getY();
					int itemnum = pointToPosition(x, y);
					if (itemnum == AdapterView.INVALID_POSITION){
						break;
					}
					else
					{
						int firstPos = getFirstVisiblePosition();
						// pointToPosition returns an adapter position, but child indices start at
						// the first visible row, so the first visible position is subtracted.
						View item = getChildAt(itemnum - firstPos);
						if(item instanceof SlideDelView){
							mFocusedItemView = (SlideDelView)item;
						}
					}
				default:
					break;
			}
			if(mFocusedItemView != null){
				mFocusedItemView.onRequireTouchEvent(ev);
			}
			float x = ev.getX();
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					motionX = x;
					deltaX = 0.0f;
					break;
				case MotionEvent.ACTION_UP:
					motionX = 0.0f;
					// a horizontal slide must not trigger the item click
					if(Math.abs(deltaX) > DeviceInfoUtil.getPixelFromDip(5f)){
						// Detaching the listener lets ListView still process the release without
						// firing a click. The listener is restored immediately afterwards.
						AdapterView.OnItemClickListener onItemClickListener = getOnItemClickListener();
						setOnItemClickListener(null);
						super.onTouchEvent(ev);
						setOnItemClickListener(onItemClickListener);
						return true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					// Travel is measured from the down position. For example, a down at x=200 and
					// a move to x=150 gives -50, whose absolute value is checked on release.
					deltaX = x - motionX;
					break;
				default:
					break;
			}
		}
		
		return super.onTouchEvent(ev);
	}

	public boolean isCanSlide() {
		return canSlide;
	}
	public void setCanSlide(boolean canSlide) {
		this.canSlide = canSlide;
	}

}
