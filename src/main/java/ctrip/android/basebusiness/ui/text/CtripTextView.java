package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 文本控件，可按方向和尺寸设置一个复合图标
 */
public class CtripTextView extends TextView {

    public CtripTextView(Context context) {
        super(context);
    }

    public CtripTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 清除复合图标
     */
    public void setCompoundDrawable(Drawable drawable) {
        setCompoundDrawable(drawable, 0, 0, 0);
    }

    /**
     * @param direction 0左 1上 2右 3下
     * @param width     宽，0时用图片本身的宽
     * @param height    高，0时用图片本身的高
     */
    public void setCompoundDrawable(Drawable drawable, int direction, int width, int height) {
        if (drawable == null) {
            setCompoundDrawables(null, null, null, null);
            return;
        }
        int w = width > 0 ? width : drawable.getIntrinsicWidth();
        int h = height > 0 ? height : drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, Math.max(w, 0), Math.max(h, 0));
        switch (direction) {
            case 1:
                setCompoundDrawables(null, drawable, null, null);
                break;
            case 2:
                setCompoundDrawables(null, null, drawable, null);
                break;
            case 3:
                setCompoundDrawables(null, null, null, drawable);
                break;
            default:
                setCompoundDrawables(drawable, null, null, null);
                break;
        }
    }
}
