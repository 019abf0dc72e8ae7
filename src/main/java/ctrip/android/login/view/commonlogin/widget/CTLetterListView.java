package ctrip.android.login.view.commonlogin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index of section letters beside a list; touching a letter reports it with the touch
 * height.
 */
public class CTLetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s, int y);
    }

    private String[] indexArr = new String[0];
    private OnTouchingLetterChangedListener listener;
    private int choose = -1;
    private final Paint paint = new Paint();

    public CTLetterListView(Context context) {
        super(context);
    }

    public CTLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndexArr(String[] indexArr) {
        this.indexArr = indexArr != null ? indexArr : new String[0];
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexArr.length == 0) {
            return;
        }
        int height = getHeight();
        int width = getWidth();
        int singleHeight = height / indexArr.length;
        paint.setAntiAlias(true);
        paint.setTextSize(Math.max(12, singleHeight * 0.6f));
        for (int i = 0; i < indexArr.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#2681FF") : Color.parseColor("#666666"));
            float x = width / 2f - paint.measureText(indexArr[i]) / 2f;
            float y = singleHeight * i + singleHeight;
            canvas.drawText(indexArr[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexArr.length == 0 || getHeight() == 0) {
            return super.onTouchEvent(event);
        }
        int index = (int) (event.getY() / getHeight() * indexArr.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != choose && index >= 0 && index < indexArr.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(indexArr[index], (int) event.getY());
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
