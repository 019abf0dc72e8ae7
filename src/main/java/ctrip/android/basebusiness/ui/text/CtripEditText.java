package ctrip.android.basebusiness.ui.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ctrip.foundation.util.LogUtil;

/**
 * 输入框加右侧清除按钮：有焦点且有内容时显示清除按钮，点击清空
 */
public class CtripEditText extends RelativeLayout {

    private final EditText mEditText;
    private final ImageView mCleanImg;
    private TextWatcher mExternTextWatch;
    private String mActionCode = "";

    public CtripEditText(Context context) {
        this(context, null);
    }

    public CtripEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEditText = new EditText(context);
        mEditText.setId(View.generateViewId());
        mEditText.setSingleLine(true);
        mEditText.setBackgroundColor(0x00000000);
        mCleanImg = new ImageView(context);
        mCleanImg.setId(View.generateViewId());
        mCleanImg.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mCleanImg.setVisibility(GONE);

        LayoutParams cleanLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        cleanLp.addRule(ALIGN_PARENT_RIGHT);
        cleanLp.addRule(CENTER_VERTICAL);
        LayoutParams editLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        editLp.addRule(LEFT_OF, mCleanImg.getId());
        editLp.addRule(CENTER_VERTICAL);
        addView(mEditText, editLp);
        addView(mCleanImg, cleanLp);

        mCleanImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText(null);
                showClearButton(false);
            }
        });
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && mActionCode.length() > 0) {
                    LogUtil.d("CtripEditText", "focus:" + mActionCode);
                }
                setSelected(hasFocus);
                showClearButton(hasFocus && mEditText.getText().length() > 0);
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mExternTextWatch != null) {
                    mExternTextWatch.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mExternTextWatch != null) {
                    mExternTextWatch.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                showClearButton(mEditText.hasFocus() && s.length() > 0);
                if (mExternTextWatch != null) {
                    mExternTextWatch.afterTextChanged(s);
                }
            }
        });
    }

    public EditText getmEditText() {
        return mEditText;
    }

    public String getEditorText() {
        return mEditText.getText().toString();
    }

    public void setEditorText(String text) {
        mEditText.setText(text);
        if (text != null) {
            mEditText.setSelection(mEditText.getText().length());
        }
    }

    public void setSelection(int index) {
        mEditText.setSelection(index);
    }

    public void setEditorHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    public void setEditorWatchListener(TextWatcher textWatcher) {
        mExternTextWatch = textWatcher;
    }

    public void setCleanImgLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        mCleanImg.setLayoutParams(layoutParams);
    }

    /**
     * 埋点code，输入框获得焦点时记录
     */
    public void setmActionCode(String actionCode) {
        mActionCode = actionCode == null ? "" : actionCode;
    }

    public void showClearButton(boolean show) {
        mCleanImg.setVisibility(show ? VISIBLE : GONE);
    }
}
