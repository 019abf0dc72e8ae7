/*
 * ImageView that can show bitmaps desaturated to grayscale: changeGray sets a flag, and while the
 * flag is on, setImageBitmap converts each bitmap it is given.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GrayImageView extends ImageView {

    private final String TAG = this.getClass().getSimpleName();

    private boolean mIsGray = false;

    public GrayImageView(Context context) {
        super(context);
    }

    public GrayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GrayImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only records the flag; the image already shown is not redrawn, so the change appears from
     * the next setImageBitmap call.
     */
    public void changeGray(boolean isGray) {
        mIsGray = isGray;
        Drawable drawable = getDrawable();
        if(drawable == null) {
            //do nothing
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A null bitmap passes through unchanged. The gray version is a new bitmap, so the
        // caller's bitmap is not modified.
        bm = (mIsGray && bm != null) ? tran2Gray(bm) : bm;
        super.setImageBitmap(bm);
    }

    private Bitmap tran2Gray(Bitmap bm) {
        // Saturation 0 maps every pixel to a gray level, so this is the grayscale case of
        // tranImageColor.
        return tranImageColor(bm, 0f);
    }

    /**
     * 图片着色
     */
    private Bitmap tranImageColor(Bitmap bm, float sat) {
        Bitmap acceleGrayBmp = null;
        if (bm == null) {
            return null;
        }

        // The copy uses ARGB_4444, which stores 4 bits per channel, so colors and alpha are kept
        // at lower precision than in an ARGB_8888 source.
        acceleGrayBmp = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_4444);//创建和原始图片一样大的新图片，用于显示

        Canvas canvas = new Canvas(acceleGrayBmp);
        Paint p = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // A saturation of 1 would leave colors unchanged, and values between 0 and 1 blend toward
        // gray.
        cm.setSaturation(sat);//设置饱和度
        ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);
        p.setColorFilter(cf);

        canvas.drawBitmap(bm, 0, 0, p);//使用了ColorMatrixColorFilter处理过的画笔重画一遍，所以图片会随着ColorMatrix不同而有所改变
        return acceleGrayBmp;
    }

}
