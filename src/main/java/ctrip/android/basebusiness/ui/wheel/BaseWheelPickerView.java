package ctrip.android.basebusiness.ui.wheel;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * 滚轮选择，基于系统NumberPicker：按项的label显示，值为项的下标
 */
public class BaseWheelPickerView extends NumberPicker {

    public interface OnValueChangeListener {
        void onValueChange(BaseWheelPickerView picker, int oldVal, int newVal);
    }

    private int mTextFontStyle = Typeface.NORMAL;

    public BaseWheelPickerView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public BaseWheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public BaseWheelPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setOnValueChangedListener(final OnValueChangeListener listener) {
        if (listener == null) {
            setOnValueChangedListener((NumberPicker.OnValueChangeListener) null);
            return;
        }
        setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onValueChange(BaseWheelPickerView.this, oldVal, newVal);
            }
        });
    }

    /**
     * 换一组显示项；当前值超出时落到最后一项
     */
    public void refreshByNewDisplayedValues(ArrayList<WheelPickerItem> items) {
        int size = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(size, 1)];
        labels[0] = "";
        for (int i = 0; i < size; i++) {
            labels[i] = items.get(i).label;
        }
        int value = getValue();
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setValue(Math.min(value, labels.length - 1));
    }

    public void setSelectedTextColor(Integer color) {
        if (color != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextColor(color);
        }
    }

    /**
     * NumberPicker各项同色，未选中项随选中项的颜色
     */
    public void setNormalTextColor(Integer color) {
    }

    public void setSelectedTextSize(int size) {
        if (size > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setTextSize(size);
        }
    }

    /**
     * NumberPicker各项同字号，未选中项随选中项的字号
     */
    public void setNormalTextSize(int size) {
    }

    public void setSelectedTextTypeface(Typeface typeface) {
        EditText input = findInput();
        if (typeface != null && input != null) {
            input.setTypeface(typeface);
        }
    }

    /**
     * NumberPicker只有选中项是文本框，未选中项的字体不单独设置
     */
    public void setNormalTextTypeface(Typeface typeface) {
    }

    public void setTextFontStyle(int style) {
        mTextFontStyle = style;
        EditText input = findInput();
        if (style >= 0 && input != null) {
            input.setTypeface(input.getTypeface(), style);
        }
    }

    public int getTextFontStyle() {
        return mTextFontStyle;
    }

    public void setTextFontWeightSelected(int weight) {
        EditText input = findInput();
        if (weight >= 0 && input != null) {
            input.setTypeface(input.getTypeface(), weight);
        }
    }

    private EditText findInput() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                return (EditText) getChildAt(i);
            }
        }
        return null;
    }
}
