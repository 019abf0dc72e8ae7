/*
 * A TextAppearanceSpan that also moves its text vertically. After the base class applies the
 * appearance, both the draw hook and the measure hook add a stored pixel offset to the paint's
 * baselineShift, so layout and drawing agree. The offset starts at zero and is changed only
 * through setTextShift.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Parcel;
import android.text.TextPaint;
import android.text.style.TextAppearanceSpan;

public class TextShiftAppearanceSpan extends TextAppearanceSpan{
	private int mTextShift = 0;
	public TextShiftAppearanceSpan(Context context, int appearance) {
		super(context, appearance);
	}
	public TextShiftAppearanceSpan(Context context, int appearance, int colorList) {
		super(context, appearance, colorList);
	}
	public TextShiftAppearanceSpan(Parcel src) {
		super(src);
	}
	public TextShiftAppearanceSpan(String family, int style, int size,
			ColorStateList color, ColorStateList linkColor) {
		super(family, style, size, color, linkColor);
	}
	public void setTextShift(int textShift) {
		this.mTextShift = textShift;
	}

    @Override
    public void updateDrawState(TextPaint ds) {
    	super.updateDrawState(ds);
    	// The offset is added rather than assigned, so any shift already set by the base class or
    	// an enclosing span is kept. Positive values move text down in Android's coordinates.
    	ds.baselineShift += mTextShift;
    }
    
    @Override
    public void updateMeasureState(TextPaint ds) {
    	super.updateMeasureState(ds);
    	// The same offset is applied at measure time so that line metrics match what is drawn.
    	ds.baselineShift += mTextShift;
    }

}
