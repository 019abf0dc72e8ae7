package ctrip.android.basebusiness.ui.svg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

import ctrip.foundation.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 显示raw资源里的图标并按画笔颜色着色。没有矢量绘制器：资源能按位图解码时显示位图，
 * 否则显示一个同色的圆形占位
 */
public class SVGImageView extends ImageView {

    private int svgPaintColor = 0xFF333333;

    public SVGImageView(Context context) {
        super(context);
    }

    public SVGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSvgPaintColor(int color) {
        svgPaintColor = color;
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public int getSvgPaintColor() {
        return svgPaintColor;
    }

    public void setSvgSrc(int rawId, Context context) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            byte[] data = out.toByteArray();
            bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (Exception e) {
            LogUtil.e("SVGImageView", "setSvgSrc fail:" + rawId, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        if (bitmap != null) {
            setImageBitmap(bitmap);
        } else {
            ShapeDrawable shape = new ShapeDrawable(new OvalShape());
            shape.getPaint().setColor(svgPaintColor);
            shape.setIntrinsicWidth(1);
            shape.setIntrinsicHeight(1);
            setImageDrawable(shape);
        }
        setColorFilter(svgPaintColor, PorterDuff.Mode.SRC_IN);
    }
}
