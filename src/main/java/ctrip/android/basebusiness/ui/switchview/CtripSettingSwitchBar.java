package ctrip.android.basebusiness.ui.switchview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * 设置项一行：左侧文字，右侧开关（开关是本控件的直接子视图）
 */
public class CtripSettingSwitchBar extends LinearLayout {

    private final TextView mLabel;
    private final Switch mSwitch;

    public CtripSettingSwitchBar(Context context) {
        this(context, null);
    }

    public CtripSettingSwitchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        mLabel = new TextView(context);
        mLabel.setTextColor(0xFF333333);
        mLabel.setTextSize(15);
        mSwitch = new Switch(context);
        addView(mLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // 布局里的 android:text 是这一行的文字
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        mLabel.setText(a.getText(0));
        a.recycle();
    }

    public void setLabelText(String text) {
        mLabel.setText(text);
    }

    public void setSwitchChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public void setSwitchEnable(boolean enable) {
        mSwitch.setEnabled(enable);
    }

    public void setOnCheckdChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mSwitch.setOnCheckedChangeListener(listener);
    }
}
