package ctrip.android.basebusiness.ui.picker;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.R;

/**
 * 数字选择：+/-按钮和当前值，长按连续变化，越过两端时回到另一端
 */
public class CtripSimpleNumberPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, IWheelPicker {

    public interface OnChangedListener {
        void onChanged(CtripSimpleNumberPicker picker, int oldVal, int newVal);
    }

    public interface Formatter {
        String toString(int value);
    }

    /**
     * 两位数显示，如 01
     */
    public static final Formatter TWO_DIGIT_FORMATTER = new Formatter() {
        @Override
        public String toString(int value) {
            return String.format(java.util.Locale.US, "%02d", value);
        }
    };

    protected int mStart;
    protected int mEnd;
    protected int mCurrent;
    protected int mPrevious;
    protected final TextView mText;
    private final CtripNumberPickerButton mIncrementButton;
    private final CtripNumberPickerButton mDecrementButton;
    private final Handler mHandler = new Handler();
    private OnChangedListener mListener;
    private Formatter mFormatter;
    private long mSpeed = 300;
    private boolean mIncrement;
    private boolean mDecrement;

    private final Runnable mRunnable = new Runnable() {
        public void run() {
            if (mIncrement) {
                changeCurrent(mCurrent + 1);
                mHandler.postDelayed(this, mSpeed);
            } else if (mDecrement) {
                changeCurrent(mCurrent - 1);
                mHandler.postDelayed(this, mSpeed);
            }
        }
    };

    public CtripSimpleNumberPicker(Context context) {
        this(context, null);
    }

    public CtripSimpleNumberPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CtripSimpleNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mIncrementButton = new CtripNumberPickerButton(context);
        mIncrementButton.setId(R.id.increment);
        mIncrementButton.setText("+");
        mText = new TextView(context);
        mText.setId(R.id.timepicker_input);
        mText.setGravity(Gravity.CENTER);
        mText.setFocusable(true);
        mText.setFocusableInTouchMode(true);
        mText.setOnClickListener(this);
        mDecrementButton = new CtripNumberPickerButton(context);
        mDecrementButton.setId(R.id.decrement);
        mDecrementButton.setText("-");
        for (CtripNumberPickerButton button : new CtripNumberPickerButton[]{mIncrementButton, mDecrementButton}) {
            button.setOnClickListener(this);
            button.setOnLongClickListener(this);
            button.setNumberPicker(this);
        }
        addView(mIncrementButton);
        addView(mText);
        addView(mDecrementButton);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mIncrementButton.setEnabled(enabled);
        mDecrementButton.setEnabled(enabled);
        mText.setEnabled(enabled);
    }

    public void setOnChangeListener(OnChangedListener listener) {
        mListener = listener;
    }

    public void setFormatter(Formatter formatter) {
        mFormatter = formatter;
        updateView();
    }

    public void setRange(int start, int end) {
        mStart = start;
        mEnd = end;
        mCurrent = start;
        updateView();
    }

    /**
     * @return 落在范围内的当前值（超出时取另一端，与越界回绕一致）
     */
    public int setRange(int start, int end, int current) {
        mStart = start;
        mEnd = end;
        if (current > end) {
            mCurrent = start;
        } else if (current < start) {
            mCurrent = end;
        } else {
            mCurrent = current;
        }
        updateView();
        return mCurrent;
    }

    public void setCurrent(int current) {
        mCurrent = current;
        updateView();
    }

    public int getCurrent() {
        return mCurrent;
    }

    public void setSpeed(long speed) {
        mSpeed = speed;
    }

    @Override
    public void onClick(View v) {
        if (!mText.hasFocus()) {
            mText.requestFocus();
        }
        int id = v.getId();
        if (id == R.id.increment) {
            changeCurrent(mCurrent + 1);
        } else if (id == R.id.decrement) {
            changeCurrent(mCurrent - 1);
        }
    }

    protected void changeCurrent(int current) {
        if (current > mEnd) {
            current = mStart;
        } else if (current < mStart) {
            current = mEnd;
        }
        mPrevious = mCurrent;
        mCurrent = current;
        if (mListener != null) {
            mListener.onChanged(this, mPrevious, mCurrent);
        }
        updateView();
    }

    protected void updateView() {
        mText.setText(mFormatter != null ? mFormatter.toString(mCurrent) : String.valueOf(mCurrent));
    }

    @Override
    public boolean onLongClick(View v) {
        mText.clearFocus();
        if (R.id.increment == v.getId()) {
            mIncrement = true;
            mHandler.post(mRunnable);
        } else if (R.id.decrement == v.getId()) {
            mDecrement = true;
            mHandler.post(mRunnable);
        }
        return true;
    }

    @Override
    public void cancelIncrement() {
        mIncrement = false;
    }

    @Override
    public void cancelDecrement() {
        mDecrement = false;
    }
}
