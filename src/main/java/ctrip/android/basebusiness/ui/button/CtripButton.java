/*
 * Button that, when inflated with a bitmap background, replaces that background with a state list
 * showing a darkened copy from GreyBitmapPool while pressed.
 */
package ctrip.android.basebusiness.ui.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import ctrip.android.basebusiness.ui.image.GreyBitmapPool;

public class CtripButton extends Button{

	/**
	 * Instances built in code skip applyStateDrawable, so it has to be called after a background
	 * is set.
	 */
	public CtripButton(Context context) {
		super(context);
	}

	public CtripButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStateDrawable();
	}
	
	public void applyStateDrawable() {
		Drawable bgNormal = getBackground();
		if (bgNormal == null) {
			return;
		}
		// Backgrounds that are not bitmaps, such as colors or shapes, are left unchanged.
		if (bgNormal instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) bgNormal;
			Bitmap bitmap = bd.getBitmap();
			Drawable bgClicked = GreyBitmapPool.getInstance().getGaryBitmap(bitmap, false);
			setBackgroundDrawable(getStateDrawable(bgNormal, bgClicked));
		}
	}

	private StateListDrawable getStateDrawable(Drawable bgNormal,
			Drawable bgClicked) {
		StateListDrawable sd = new StateListDrawable();
		sd.addState(new int[] {android.R.attr.state_pressed}, bgClicked);
		// The empty state set matches every state, so it must come after the pressed entry or it
		// would shadow it.
		sd.addState(new int[] {}, bgNormal);
		return sd;
	}
}
