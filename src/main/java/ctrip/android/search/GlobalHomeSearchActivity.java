/*
 * Hosts the global search screen by installing a GlobalHomeSearchFragment, and adds a
 * swipe-from-the-left-edge back gesture on top of it. dispatchTouchEvent sees each touch stream
 * before any child view does. On ACTION_DOWN it records the start point and whether that point
 * lies in the edge strip. ACTION_MOVE marks the gesture as a back swipe or locks it out, and
 * ACTION_UP confirms it and sends a back key press.
 */
package ctrip.android.search;

import android.os.Bundle;
import android.support.v4.view.MotionEventCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.search.helper.TraceUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.imm.CtripInputMethodManager;

public class GlobalHomeSearchActivity extends CtripBaseActivity{

	/**
	 * The whole swipe must end within this many milliseconds, measured from getDownTime of the
	 * gesture.
	 */
	private static final long SLIDE_BACK_TIME_DELAY = 350;
	private static final int SLIDE_BACK_DISTANCE = DeviceInfoUtil.getPixelFromDip(100);
	private static final int SLIDE_BACK_AREA_X = DeviceInfoUtil.getPixelFromDip(20);

	private float startTouchX;
	private float startTouchY;
	private boolean isSlideBack = false;
	/**
	 * Set once vertical drift reaches SLIDE_BACK_DISTANCE and kept until the next ACTION_DOWN, so
	 * a mostly vertical scroll can't become a back swipe.
	 */
	private boolean slideBackLock = false;
	/**
	 * True only when the current gesture began within SLIDE_BACK_AREA_X of the left screen edge;
	 * reset on every ACTION_DOWN.
	 */
	private boolean slideInteruptEvent = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isSlideSwitch = false;
		GlobalHomeSearchFragment mFragment= new GlobalHomeSearchFragment();
		if(getSupportFragmentManager() != null){
			CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), mFragment, "GlobalHomeSearchFragment");
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean rs = false;
		int action = MotionEventCompat.getActionMasked(ev);
		float x = ev.getRawX();
		float y = ev.getRawY();
		switch (action) {
			case MotionEvent.ACTION_DOWN :
				isSlideBack = false;
				slideBackLock = false;
				startTouchX = x;
				startTouchY = y;
				
				slideInteruptEvent = ev.getRawX() <= SLIDE_BACK_AREA_X;
				break;

			case MotionEvent.ACTION_MOVE :
				if (Math.abs(y - startTouchY) >= SLIDE_BACK_DISTANCE) {
					slideBackLock = true;
				}
				if (slideInteruptEvent 
						&& !slideBackLock 
						&& x - startTouchX >= SLIDE_BACK_DISTANCE 
						&& ev.getEventTime() - ev.getDownTime() < SLIDE_BACK_TIME_DELAY) {
					isSlideBack = true;
				}
				break;

			case MotionEvent.ACTION_UP :
				// Distance and time are checked again at lift. Example: a touch starting 15dp from
				// the edge and lifting 120dp to the right after 300 ms goes back, while the same
				// swipe lifting at 400 ms falls through to super.
				if (isSlideBack && x - startTouchX >= SLIDE_BACK_DISTANCE 
						&& ev.getEventTime() - ev.getDownTime() < SLIDE_BACK_TIME_DELAY) {
					CtripInputMethodManager.hideSoftInput(this);
					onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					TraceUtil.write("c_sp");
					// Returning without calling super keeps this UP from reaching the child views.
					return true;
				}
				break;
		}
		rs = super.dispatchTouchEvent(ev);
		return rs;
	}

}
