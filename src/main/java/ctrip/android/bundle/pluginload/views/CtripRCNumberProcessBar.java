/*
 * A progress bar that paints its own percentage label over the bar. setProgress turns the raw
 * value into a whole percent and its label, and onDraw places that label so it trails the filled
 * edge.
 */
package ctrip.android.bundle.pluginload.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import ctrip.foundation.util.DeviceUtil;

public class CtripRCNumberProcessBar extends ProgressBar {
    // 画笔
    private Paint mPaint;

    // 文字
    private String text_progress;

    // 进度条百分比
    private int mProcess_precent;

    public CtripRCNumberProcessBar(Context context) {
        super(context);
        initPaint();
    }

    public CtripRCNumberProcessBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CtripRCNumberProcessBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        setTextProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 文字上 下左 右
        Rect rect = new Rect();
        // 获取文本的上下左右范围， 为之后计算文本位置， 大小的基础
        mPaint.getTextBounds(text_progress, 0, text_progress.length(), rect);
        // Near the start the label sits at one hundredth of the width, using integer division, so
        // 600 px gives 6. Above 7% its right edge stays 6 px behind the fill, so 50% of 600 px
        // puts it at 294 minus the text width.
        float x = getWidth() / 100;
        // 文本右侧跟随进度位置
        if (mProcess_precent > 7) {
            x = (mProcess_precent / 100f) * getWidth() - 6 - rect.width();
        }
        // 文本垂直居中
        float y = getHeight() / 2 - rect.centerY();
        /**
         * draw text
         */
        canvas.drawText(text_progress, x, y, mPaint);

    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setColor(Color.GRAY);// 设置画笔颜色
        mPaint.setTextSize(DeviceUtil.getPixelFromDip(14));// 设置文字大小
    }

    private void setTextProgress(int pro) {
        // Truncates toward zero: progress 37 of max 200 is 18.5, shown as "18%".
        mProcess_precent = (int) (1f * pro / getMax() * 100);
        text_progress = mProcess_precent + "%";
    }
}
