/*
 * Draws one rounded rectangle filled with a two-color diagonal gradient and a soft drop shadow.
 * onSizeChanged builds the rectangle and gradient from the new size, and onDraw paints them with
 * the shadow layer. The rectangle is inset so the shadow has room inside the view.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import ctrip.android.basebusiness.utils.ResoucesUtils;

public class HomeFindTopView extends View {
    private RectF        mRectF;
    private Paint        mShadowPaint;
    private float        mShadowWidth;

    public HomeFindTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
        // For example, 5dp at density 2 gives 10px, and a 300px-wide view then gets a rectangle
        // from x=10 to x=290.
        mShadowWidth = ResoucesUtils.getPixelFromDip(context,5);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans the same inset box as mRectF: 4px from the top and 10px from the
        // bottom.
        LinearGradient linearGradient = new LinearGradient(mShadowWidth , 4, w - mShadowWidth, h - 10, 0xFFF22A47, 0xFFFC7321,
                Shader.TileMode.CLAMP);
        mRectF = new RectF(mShadowWidth, 4, w - mShadowWidth, h - 10);
        mShadowPaint.setShader(linearGradient);
    }


    private void initView(){
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // Shadow layers on shapes other than text are drawn only in software rendering on many
        // Android versions, so the view uses a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mShadowPaint.setShadowLayer(5f,0,3,0x7FFE6464);
        // mRectF exists only after onSizeChanged has run, and that happens before the first
        // layout-driven draw.
        canvas.drawRoundRect(mRectF,10f,10f,mShadowPaint);
    }

}
