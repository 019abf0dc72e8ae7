/*
 * An image view that sizes itself from the window and chooses its scale type by drawable kind.
 * Nine-patch drawables are stretched, and other drawables are fitted and centred. It reports
 * loading start and finish to a parent CtripImageScrollItemLayout, using the same one-shot flag as
 * CtripImageViewFill.
 */
package ctrip.base.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import ctrip.android.basebusiness.ui.image.CtripBaseImageView;
import ctrip.foundation.util.DeviceUtil;

/**
 * 填充图片，.9图拉伸填满，其他图片居中适配显示
 */
public class CtripImageViewFillScroll extends CtripBaseImageView {
	
	private boolean isCurrentSetDefaultResource = false;
	/**
	 * Width and height are computed once at construction: the window width and three quarters of
	 * it. For example, a 1080 window width gives a height of 810.
	 */
	public int width ;
	public int height ;
	public void setCurrentSetDefaultResource(boolean isCurrentSetDefaultResource) {
		this.isCurrentSetDefaultResource = isCurrentSetDefaultResource;
	}

	public CtripImageViewFillScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		width = DeviceUtil.getWindowWidth();
		height  = (int) (0.750 * width);
	}
	
	public CtripImageViewFillScroll(Context context) {
		this(context, null);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable){
		// The scale type is set before the superclass stores the drawable, so the new drawable is
		// laid out with the matching mode.
		if (drawable instanceof NinePatchDrawable) {
            this.setScaleType(ImageView.ScaleType.FIT_XY);
        } else{
        	this.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
		super.setImageDrawable(drawable);
		if(getParent() != null && getParent() instanceof CtripImageScrollItemLayout){
			// The flag is cleared on first use, so only one startAsync follows each arming.
			if(isCurrentSetDefaultResource){
				((CtripImageScrollItemLayout) getParent()).startAsync();
				isCurrentSetDefaultResource = false;//使用完毕设置为FALSE
			}else{
				((CtripImageScrollItemLayout) getParent()).finishAsync();
			}
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bm){
		// This path goes straight to the superclass and never changes the scale type. A bitmap
		// keeps whatever mode the previous drawable left.
		super.setImageDrawable(new BitmapDrawable(getResources(), bm));
		if(getParent() != null && getParent() instanceof CtripImageScrollItemLayout){
			if(isCurrentSetDefaultResource){
				((CtripImageScrollItemLayout) getParent()).startAsync();
				isCurrentSetDefaultResource = false;//使用完毕设置为FALSE
			}else{
				((CtripImageScrollItemLayout) getParent()).finishAsync();
			}
		}
	}

	
	public void updatePosition(int position) {
		if(getParent() != null && getParent() instanceof CtripImageScrollItemLayout){
			((CtripImageScrollItemLayout) getParent()).updatePosition(position);
		}
	}
}
