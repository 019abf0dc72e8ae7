package ctrip.android.view.gif;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that plays a GifDrawable; setSpeed changes how fast it plays.
 */
public class GifImageView extends ImageView {

    private float speed = 1f;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpeed(float factor) {
        speed = factor;
        if (getDrawable() instanceof GifDrawable) {
            ((GifDrawable) getDrawable()).setSpeed(factor);
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).setSpeed(speed);
        }
        super.setImageDrawable(drawable);
    }
}
