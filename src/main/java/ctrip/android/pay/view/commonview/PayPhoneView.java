/*
 * Shows a labeled phone-number row: a fixed-width title on the left with a PayEditText to its
 * right, both inside an inner RelativeLayout that fills a DP_50-high outer layout, plus an
 * optional modify link at the right edge. The field starts disabled and shows the display form of
 * the number given to setEditTextValue, while getEditTextValue returns the stored raw value. After
 * setEditTextEnable(true) the field can be edited, and a watcher regroups the typed digits as
 * 3-4-rest. getEditTextValue then returns those digits with the spaces removed.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.android.pay.view.PayEditText;
import ctrip.android.pay.view.PayUtil;
import ctrip.business.util.DeviceInfoUtil;

public class PayPhoneView extends RelativeLayout {

    private RelativeLayout mRelativeLayout = null;
    /**
     * Shared scratch params that each layout step replaces before use; they belong to no single
     * child.
     */
    RelativeLayout.LayoutParams mParams = null;
    private PayEditText mEditText = null;
    private TextView mModifyTv = null;//修改
    private String realPhoneNumber = "";//代表正确的手机号码值

    public PayPhoneView(Context context, String title) {
        super(context);
        init(title);
    }

    private void init(String title) {
        mParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.DP_50));
        setLayoutParams(mParams);
        mRelativeLayout = new RelativeLayout(getContext());

        initTitle(title);
        initEditText();

        mParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mRelativeLayout, mParams);
    }

    private void initTitle(String title) {
        TextView textView = new TextView(getContext());
        textView.setTextAppearance(getContext(), R.style.pay_16_666666);
        // The edit text is positioned with RIGHT_OF this id, so the title must carry it.
        textView.setId(R.id.pay_phome_title_view_id);
        textView.setText(title);
        textView.setGravity(Gravity.BOTTOM);
        mParams = new LayoutParams(getResources().getDimensionPixelOffset(R.dimen.DP_88), ViewGroup.LayoutParams.MATCH_PARENT);
        mParams.addRule(ALIGN_PARENT_LEFT);
        mParams.addRule(ALIGN_PARENT_BOTTOM);
        mRelativeLayout.addView(textView, mParams);
    }

    private void initEditText() {
        mEditText = new PayEditText(getContext());
        // The row starts read-only; setEditTextEnable later toggles the inner EditText.
        mEditText.setEnabled(false);
        mEditText.setClickable(false);
        mEditText.setEditorHintColor(ResourcesCompat.getColor(getResources(), R.color.color_ffcccccc, null));
        mEditText.setEditTextHintStyle(getResources().getString(R.string.pay_phone_hint), R.style.pay_16_cccccc);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setEditTextStyle(R.style.pay_18_222222);
        mEditText.setBackgroundResource(0);
        // Thirteen characters fit an 11-digit number plus the two grouping spaces that the watcher
        // inserts.
        mEditText.setInputMaxLength(13);
        mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.addRule(RelativeLayout.RIGHT_OF, R.id.pay_phome_title_view_id);
        mRelativeLayout.addView(mEditText, mParams);
        mEditText.setClearIconStyle(DeviceInfoUtil.getPixelFromDip(42f), DeviceInfoUtil.getPixelFromDip(16f),
                Color.LTGRAY, Gravity.BOTTOM);
        mEditText.setEditTextMatch();
    }

    public void setEditTextValue(String text) {
        // The raw text is kept as given while the field shows PayUtil.showPhoneNO's form of it, so
        // a read while disabled returns the raw value, not the displayed one.
        realPhoneNumber = text;
        if (mEditText != null) {
            mEditText.setEditorText(PayUtil.showPhoneNO(text));
        }
    }

    //获取 PayPhoneView 中 editText 中的数字
    public String getEditTextValue() {
        if (mEditText != null) {
            // While disabled the stored raw value is returned; once enabled the user's typed text
            // is returned with the grouping spaces removed.
            return !mEditText.getmEditText().isEnabled() ? realPhoneNumber : mEditText.getEditorText().replace(" ", "");
        } else {
            return "";
        }
    }

    //获取 PayPhoneView 中 editText
    public EditText getmEditText() {
        return mEditText.getmEditText();
    }

    public PayEditText getPayEditText() {
        return mEditText;
    }

    public void setEditTextStyle(int id) {
        if (mEditText != null && id != 0) {
            mEditText.setEditTextStyle(id);
        }
    }

    public void setEditTextEnable(boolean isEnable) {
        if (mEditText != null) {
            mEditText.getmEditText().setEnabled(isEnable);
            mEditText.getmEditText().setClickable(isEnable);
        }
        // Each call with true adds the watcher; passing false disables the field without removing
        // it.
        if (isEnable) {
            mEditText.getmEditText().addTextChangedListener(mTextWatcher);
        }
    }

    public void setModifyText(boolean isHasModify) {
        if (mRelativeLayout != null) {
            if (isHasModify) {
                // The modify link is built once, on the first request; later calls only switch it
                // between VISIBLE and GONE.
                if (mModifyTv == null) {
                    mModifyTv = getModifyTextView();
                    mParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                    mParams.addRule(ALIGN_PARENT_RIGHT);
                    mParams.addRule(ALIGN_BOTTOM);
                    mModifyTv.setPadding(0, 0, 0, DeviceInfoUtil.getPixelFromDip(2f));
                    mModifyTv.setGravity(android.view.Gravity.BOTTOM);
                    mRelativeLayout.addView(mModifyTv, mParams);
                } else {
                    mModifyTv.setVisibility(View.VISIBLE);
                }
            } else {
                if (mModifyTv != null) {
                    mModifyTv.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setModifyTextClickListener(OnClickListener onClickListener) {
        // This has no effect until setModifyText(true) has created the link, so that call must
        // come first.
        if (mModifyTv != null) {
            mModifyTv.setOnClickListener(onClickListener);
        }
    }

    private TextView getModifyTextView() {
        TextView modifyText = new TextView(getContext());
        modifyText.setText(getResources().getString(R.string.pay_phone_modify));
        modifyText.setTextAppearance(getContext(), R.style.pay_14_19a0f0);
        modifyText.setId(R.id.pay_phoe_change_id);
        return modifyText;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Spaces are stripped and the digits regrouped, e.g. 13812345678 becomes 138 1234 5678
            // and 13812 becomes 138 12.
            String content = s.toString().replace(" ", "");
            if (content.length() > 7) {
                content = content.substring(0, 3) + " " + content.substring(3, 7) + " " + content.substring(7, content.length());
            } else if (content.length() > 3) {
                content = content.substring(0, 3) + " " + content.substring(3, content.length());
            }
            // Empty content is left alone. The watcher is removed while the text is replaced,
            // because setting text inside onTextChanged would call this method again.
            if (mEditText != null && !TextUtils.isEmpty(content)) {
                mEditText.getmEditText().removeTextChangedListener(mTextWatcher);
                mEditText.setEditorText(content);
                // The cursor is placed after the same number of digits as before, because replacing
                // the text would otherwise reset its position.
                int digits = s.subSequence(0, Math.min(start + count, s.length())).toString().replace(" ", "").length();
                // One space is added for each group boundary passed. Typing the eighth digit at
                // the end of 138 1234 gives s = 138 12345, start 8 and count 1, so 8 digits come
                // before the cursor and the selection is 8+1+1 = 10, the end of 138 1234 5.
                int selection = digits + (digits > 3 ? 1 : 0) + (digits > 7 ? 1 : 0);
                mEditText.setSelection(Math.min(selection, content.length()));
                mEditText.getmEditText().addTextChangedListener(mTextWatcher);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
