/*
 * Clickable text span that draws without underline or shadow and passes taps on to the given
 * listener.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

//特殊文字
public class  NoLineClickSpan extends ClickableSpan {
    View.OnClickListener mOnClickListener = null;
    public NoLineClickSpan(View.OnClickListener onClickListener){
         mOnClickListener = onClickListener;
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        // The superclass applies link styling first, and the lines after it override that styling.
        super.updateDrawState(ds);
        ds.setColor(ds.linkColor);
        ds.setColor(Color.TRANSPARENT);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }

    @Override
    public void onClick(View widget) {
        // With a null listener, tapping the span does nothing.
        if(mOnClickListener != null){
            mOnClickListener.onClick(widget);
        }
    }
}
