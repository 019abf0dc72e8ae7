package ctrip.business.messagecenter.messageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that tints itself while pressed, unless it is in the selected state.
 */
public class CtripMessagePressImageView extends ImageView {
	
	private int mNormalIconColor =-1;
	private String  selectedColor = "#FF7C7C7C";
	private  boolean mSelectedState = false;

	public CtripMessagePressImageView(Context context,AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CtripMessagePressImageView(Context context,AttributeSet attrs ,int defStyleAttr) {
		super(context, attrs,defStyleAttr);
	}

	public void setTinkColor(int color){
		if (color == 0) {
			return;
		}
		mNormalIconColor = color;
		setColorFilter(mNormalIconColor, PorterDuff.Mode.SRC_ATOP);
	}
	
	@Override
	protected void dispatchSetPressed(boolean pressed) {
		
		
		if (mSelectedState) {
			super.dispatchSetPressed(pressed);
		} else {
			if (pressed) {
				setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_ATOP);
			} else {
				setColorFilter(mNormalIconColor, PorterDuff.Mode.SRC_ATOP);
			}
			
			
			super.dispatchSetPressed(pressed);
		}
	}

	public void setSelectedState(boolean isSelected,String selectedColor) {
		mSelectedState = isSelected;
		setColorFilter(Color.parseColor(selectedColor), PorterDuff.Mode.SRC_ATOP);
	}
	
	
	public boolean isSelectedState() {
		return mSelectedState;
	}

}
