package ctrip.android.basebusiness.ui;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.basebusiness.ui.text.CtripTextView;

/**
 * 左侧标题、右侧带清除按钮的输入框的一行
 */
public class CtripEditableInfoBar extends LinearLayout {

    /**
     * 是否显示清除按钮
     */
    protected boolean bIsNeedClear = true;

    private final CtripTextView mLabelText;
    private final CtripEditText mEditText;

    public CtripEditableInfoBar(Context context) {
        this(context, null);
    }

    public CtripEditableInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mLabelText = new CtripTextView(context);
        mLabelText.setTextColor(0xFF333333);
        mEditText = new CtripEditText(context);
        addView(mLabelText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public CtripEditText getEditText() {
        return mEditText;
    }

    public EditText getmEditText() {
        return mEditText.getmEditText();
    }

    public String getEditorText() {
        return mEditText.getEditorText();
    }

    public void setEditorText(String text) {
        mEditText.setEditorText(text);
    }

    public void cleanEditorText() {
        mEditText.setEditorText("");
    }

    public void setEditorHint(int resId) {
        mEditText.getmEditText().setHint(resId);
    }

    public void setEditorWatchListener(TextWatcher textWatcher) {
        mEditText.setEditorWatchListener(textWatcher);
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    public void setTitleText(String title) {
        mLabelText.setText(title);
    }

    /**
     * 标题宽度(px)
     */
    public void setLabelWidth(int width) {
        LayoutParams lp = (LayoutParams) mLabelText.getLayoutParams();
        lp.width = width;
        lp.weight = 0;
        mLabelText.setLayoutParams(lp);
    }

    /**
     * 按比例分配标题与输入框的宽度
     */
    public void setLayoutParams(float labelWeight, float editWeight) {
        mLabelText.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, labelWeight));
        mEditText.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, editWeight));
    }

    public void requestEditFocus() {
        mEditText.getmEditText().requestFocus();
    }

    public void showClearButton(boolean show) {
        mEditText.showClearButton(show && bIsNeedClear);
    }
}
