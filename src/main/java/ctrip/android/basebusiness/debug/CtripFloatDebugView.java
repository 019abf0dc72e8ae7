package ctrip.android.basebusiness.debug;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 浮在页面上的调试入口图标：可拖动，点击时打开调试页
 */
public class CtripFloatDebugView extends FrameLayout {

    public interface OnOpenListener {
        void onOpen();
    }

    private final ImageView mImage;
    private OnOpenListener mOnOpenListener;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;

    public CtripFloatDebugView(Context context, int imageResId) {
        super(context);
        mImage = new ImageView(context);
        mImage.setImageResource(imageResId);
        addView(mImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
        mImage.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(event);
            }
        });
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    /**
     * 图标大小(px)
     */
    public void setImageBounds(int width, int height) {
        LayoutParams lp = (LayoutParams) mImage.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mImage.setLayoutParams(lp);
    }

    /**
     * 图标位置：距顶部与左侧(px)
     */
    public void setImageMargin(int top, int left) {
        LayoutParams lp = (LayoutParams) mImage.getLayoutParams();
        lp.topMargin = top;
        lp.leftMargin = left;
        mImage.setLayoutParams(lp);
    }

    private boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getRawX();
                mDownY = event.getRawY();
                mMoved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownX;
                float dy = event.getRawY() - mDownY;
                if (mMoved || Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                    mMoved = true;
                    LayoutParams lp = (LayoutParams) mImage.getLayoutParams();
                    lp.leftMargin = Math.max(0, lp.leftMargin + (int) dx);
                    lp.topMargin = Math.max(0, lp.topMargin + (int) dy);
                    mImage.setLayoutParams(lp);
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mMoved && mOnOpenListener != null) {
                    mOnOpenListener.onOpen();
                }
                return true;
            default:
                return false;
        }
    }
}
