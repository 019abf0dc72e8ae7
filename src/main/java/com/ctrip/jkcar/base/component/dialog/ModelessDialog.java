/*
 * Shows a popup inflated from the dialog_modeless layout, centred over an activity's content view
 * and never taking focus. The constructor builds the PopupWindow once. show() waits 300 ms before
 * displaying it, and dismiss() hides it through ThreadUtils with a 300 ms argument. The same
 * instance can be shown and dismissed repeatedly.
 */
package com.ctrip.jkcar.base.component.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ctrip.jikecar.R;

import ctrip.foundation.util.threadUtils.ThreadUtils;

public class ModelessDialog {

	private PopupWindow mPopupWindow;
	private Activity mAty;

	public ModelessDialog(Activity aty) {
		mAty = aty;
		init();
	}

	private void init() {
		mPopupWindow = new PopupWindow(mAty);
		mPopupWindow.setFocusable(false);
		View view = LayoutInflater.from(mAty).inflate(R.layout.dialog_modeless, null);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(false);
		mPopupWindow.setContentView(view);
	}

	public void show() {
		final View view = mAty.findViewById(android.R.id.content);
		// Posting through the content view runs showAtLocation on the UI thread 300 ms later, not
		// immediately.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		}, 300);
	}

	public void dismiss() {
		ThreadUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null != mPopupWindow) {
					mPopupWindow.dismiss();
				}
			}
		}, 300);
	}
}
