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
 * 数字选择：+/-按钮和当前值（可带显示文案与后缀），按步长变化，越过两端时回到另一端
 */
public class CtripNumberPicker extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, IWheelPicker {

    public interface OnChangedListener {
        void onChanged(CtripNumberPicker picker, int oldVal, int newVal);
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

    private int mStart;
    private int mEnd;
    private int mCurrent;
    private int mStep = 1;
    private String[] mDisplayedValues;
    private String mAddinfo = "";
    private final TextView mText;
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
                changeCurrent(mCurrent + mStep);
                mHandler.postDelayed(this, mSpeed);
            } else if (mDecrement) {
                changeCurrent(mCurrent - mStep);
                mHandler.postDelayed(this, mSpeed);
            }
        }
    };

    public CtripNumberPicker(Context context) {
        this(context, null);
    }

    public CtripNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mIncrementButton = new CtripNumberPickerButton(context);
        mIncrementButton.setId(R.id.increment);
        mIncrementButton.setText("+");
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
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

    /**
     * 显示值后面加的文字，如“年”
     */
    public void setAddinfo(String addinfo) {
        mAddinfo = addinfo == null ? "" : addinfo;
        updateView();
    }

    public void setStepValue(int step) {
        mStep = step > 0 ? step : 1;
    }

    public void setSpeed(long speed) {
        mSpeed = speed;
    }

    public void setRange(int start, int end) {
        setRange(start, end, (String[]) null);
    }

    /**
     * @param displayedValues 第i项显示为displayedValues[i - start]
     */
    public void setRange(int start, int end, String[] displayedValues) {
        mDisplayedValues = displayedValues;
        mStart = start;
        mEnd = end;
        mCurrent = start;
        updateView();
    }

    /**
     * @return 落在范围内的当前值（超出时取另一端，与越界回绕一致）
     */
    public int setRange(int start, int end, int current) {
        mDisplayedValues = null;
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.increment) {
            changeCurrent(mCurrent + mStep);
        } else if (id == R.id.decrement) {
            changeCurrent(mCurrent - mStep);
        }
    }

    private void changeCurrent(int current) {
        if (current > mEnd) {
            current = mStart;
        } else if (current < mStart) {
            current = mEnd;
        }
        int previous = mCurrent;
        mCurrent = current;
        if (mListener != null) {
            mListener.onChanged(this, previous, mCurrent);
        }
        updateView();
    }

    private void updateView() {
        String text;
        if (mDisplayedValues != null && mCurrent - mStart >= 0 && mCurrent - mStart < mDisplayedValues.length) {
            text = mDisplayedValues[mCurrent - mStart];
        } else {
            text = mFormatter != null ? mFormatter.toString(mCurrent) : String.valueOf(mCurrent);
        }
        mText.setText(text + mAddinfo);
    }

    @Override
    public boolean onLongClick(View v) {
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
