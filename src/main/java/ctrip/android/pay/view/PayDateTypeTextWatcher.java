/*
 * Watches a card-expiry EditText in MM/YY form, rewriting the text as the user types and trimming
 * input that cannot become a valid date. onTextChanged pads a leading month digit and appends the
 * slash, afterTextChanged inserts a missing slash and checks month and year against the date read
 * in the constructor, and beforeTextChanged saves the prior text so the optional listener gets
 * both the old and the final text. Every rewrite detaches this watcher around setText so the
 * change does not trigger it again.
 */
package ctrip.android.pay.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import ctrip.android.pay.view.listener.IAfterTextChangedListener;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 *
 *  信用卡有效期（MM/YY）填写控件 --增加日期检查
 *
 *  月份输入2-9时自动补0并追加/，输入两位月份后追加/
 *  年份须在当前年份至当前年份+25之间，当前年份时月份不能早于当前月份
 */
public class PayDateTypeTextWatcher implements TextWatcher {


    /**
     * Years up to the current two-digit year plus this value are accepted.
     */
    private static final int CARD_EXPIRE_DATE_MAX_YEAR = 25;

    private int currentyeah;
    private int currentMonth;
    private int beforeLength;
    private IAfterTextChangedListener mAfterTextChangedListener = null;
    private EditText mEditText = null;
    private String mBeforeText = "";

    public PayDateTypeTextWatcher(EditText editText) {
        // Characters 2–3 and 4–5 of the current date string are taken as the two-digit year and
        // the month, read once at construction.
        currentyeah = StringUtil.toInt(DateUtil.getCurrentDate().substring(2, 4));
        currentMonth = StringUtil.toInt(DateUtil.getCurrentDate().substring(4, 6));
        this.beforeLength = 0;
        mEditText = editText;
    }

    public PayDateTypeTextWatcher(EditText editText, IAfterTextChangedListener listener) {
        this(editText);
        mAfterTextChangedListener = listener;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtil.d("TextWatcher--onTextChanged--s:" + s + ";start:" + start + ";before:" + before + ";count:" + count);
        int ll = mEditText.getText().toString().length();
        try {
            // First digit typed into an empty field: 2–9 can only start a single-digit month, so
            // "5" becomes "05/" with the cursor after the slash. A non-digit makes parseInt throw,
            // and the catch below ignores it.
            if (beforeLength == 0 && (ll == 1) && start == 0 && s.length() == 1
                    && (Integer.parseInt(s + "") > 1)) {
                mEditText.removeTextChangedListener(this);
                mEditText.setText("0" + s + "/");
                mEditText.setSelection(3);
                mEditText.addTextChangedListener(this);
            } else if (ll == 2 && start == 1 && count == 1) {
                mEditText.removeTextChangedListener(this);
                mEditText.setText(s + "/");
                mEditText.setSelection(3);
                mEditText.addTextChangedListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeLength = mEditText.getText().toString().length();
        mBeforeText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        String changeContent = null;
        if (str != null) {
            // Input with more than two characters and no slash, such as a paste of "1225", becomes
            // "12/25" before the checks below.
            if (str.length() > 2 && str.indexOf('/') < 0) {
                str = str.substring(0, 2) + "/" + str.substring(2);
                changeContent = str;
            }
            if (str.length() == 2) {
                // "00" and "13" to "19" cannot be months, so the second digit is dropped.
                if (str.startsWith("0") && str.endsWith("0")) {
                    changeContent = str.substring(0, 1);
                } else if (str.startsWith("1") && !str.endsWith("0") && !str.endsWith("1") && !str.endsWith("2")) {
                    changeContent = str.substring(0, 1);
                }
            } else if (str.length() == 4) {
                int year = saveParseInt(str.substring(3));
                // Checks only the first year digit: with a current year of 24 the range is 24/10 =
                // 2 to 49/10 = 4, so "05/1" and "05/5" lose that digit.
                if (year < currentyeah / 10 || year > (currentyeah + CARD_EXPIRE_DATE_MAX_YEAR) / 10) {
                    changeContent = str.substring(0, 3);
                }
            } else if (str.length() == 5) {
                int year = saveParseInt(str.substring(3));
                // Full year must lie in the current year to current year + 25; in the current year
                // a month before the current one is also trimmed, e.g. "05/24" in month 6 becomes
                // "05/2".
                if (year < currentyeah || year > currentyeah + CARD_EXPIRE_DATE_MAX_YEAR) {
                    changeContent = str.substring(0, 4);
                } else if (year == currentyeah) {
                    if (StringUtil.toInt(str.substring(0, 2)) < currentMonth) {
                        changeContent = str.substring(0, 4);
                    }
                }
            }
        }

        if (changeContent != null) {
            mEditText.removeTextChangedListener(this);
            mEditText.setText(changeContent);
            mEditText.setSelection(changeContent.length());
            mEditText.addTextChangedListener(this);
        }

        // Called after any rewrite, with the text saved in beforeTextChanged and the field's final
        // text.
        if (mAfterTextChangedListener != null) {
            mAfterTextChangedListener.afterTextChanged(mBeforeText, this.mEditText.getText().toString());
        }
    }

    /**
     * 安全解析int
     *
     * @param string string
     * @return 值
     */
    private int saveParseInt(String string) {
        // Returns 0 when parsing fails, which the year checks then treat as too low unless the
        // current year allows 0.
        int intNumber = 0;
        try {
            intNumber = Integer.valueOf(string);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return intNumber;
    }
}
