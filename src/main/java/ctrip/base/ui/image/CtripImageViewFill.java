/*
 * An image view that reports its loading state to a parent CtripImageScrollItemLayout. A one-shot
 * flag makes the next image set call startAsync on the parent, and any later image set call
 * finishAsync. Download progress is forwarded to the parent through updatePosition.
 */
package ctrip.base.ui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import ctrip.android.basebusiness.ui.image.CtripBaseImageView;

/**
 * 填充图片，设置图片时通知所在的滚动项布局更新加载状态
 */
public class CtripImageViewFill extends CtripBaseImageView {
	
	/**
	 * Armed by the adapter just before a load. It is consumed by the first drawable or bitmap set
	 * afterwards.
	 */
	private boolean isCurrentSetDefaultResource = false;
	
	public void setCurrentSetDefaultResource(boolean isCurrentSetDefaultResource) {
		this.isCurrentSetDefaultResource = isCurrentSetDefaultResource;
	}

	public CtripImageViewFill(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CtripImageViewFill(Context context) {
		this(context, null);
	}
	
	@Override
	public void setImageDrawable(Drawable drawable){
		super.setImageDrawable(drawable);
		// The parent is notified only when it is a CtripImageScrollItemLayout; under any other
		// parent this behaves as a plain image view.
		if(getParent() != null && getParent() instanceof CtripImageScrollItemLayout){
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
		// The bitmap is wrapped and passed to the superclass setImageDrawable, bypassing this
		// class's override. The notification below therefore runs exactly once.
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

	
	/**
	 * Receives a 0 to 100 percentage and passes it to the parent item layout.
	 */
	public void updatePosition(int position) {
		if(getParent() != null && getParent() instanceof CtripImageScrollItemLayout){
			((CtripImageScrollItemLayout) getParent()).updatePosition(position);
		}
	}
}
