/*
 * Wraps a PasswordSecurityView with a zero-height numeric EditText that actually receives
 * keystrokes. The EditText's text changes are fed to the security view's text watcher. Focus
 * changes and clicks on the visible view open or close the soft keyboard for the EditText. When
 * the security view reports a full-length password, the keyboard is hidden and the password is
 * passed to the OnPasswordListener.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import ctrip.android.pay.view.PasswordSecurityView;
import ctrip.foundation.imm.CtripInputMethodManager;

/**
 * @类描述: 专心为了当前页面封装了密码输入框
 */
public class PayPasswordView extends FrameLayout {
    /**
     * Passed to PasswordSecurityView as the password length; passwordLengthCorrect is expected
     * once this many digits are entered.
     */
    private static final int PASSWORD_LENTH = 6;                // 密码输入框长度
    private final String TAG = getClass().getSimpleName();
    private PasswordSecurityView mPasswordView;                // 密码框
    private EditText mEditForPassword;                         // 用来输密码字段
    private OnPasswordListener mPasswordListener;

    public PayPasswordView(Context context) {
        super(context);
        initView();
    }

    public PayPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PayPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * initPasswordView must run first because it creates both children added below. The security
     * view is added first, and the EditText is stacked above it in the FrameLayout.
     */
    public void initView() {
        initPasswordView();
        addView(mPasswordView);
        addView(mEditForPassword);
    }

    private void initPasswordView() {
        // Fills the whole frame, so taps and focus land on this view rather than on the hidden
        // EditText.
        mPasswordView = new PasswordSecurityView(getContext(), PASSWORD_LENTH, 0x65);
        FrameLayout.LayoutParams passwordLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mPasswordView.setLayoutParams(passwordLayoutParams);
        // Gaining focus opens the keyboard for the hidden EditText; losing focus closes it.
        mPasswordView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSoftInput();
                } else {
                    hideSoftInput();
                }
            }
        });
        mPasswordView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput();
            }
        });
        // Only the correct-length callback does anything; the other two callbacks are empty.
        mPasswordView.setPasswordLengthCallback(new PasswordSecurityView.PasswordLengthCallback() {
            @Override
            public void passwordLengthCorrect() {
                hideSoftInput();
                if (mPasswordListener != null) {
                    // The password is read from the security view rather than from the EditText.
                    mPasswordListener.onEnterComplete(mPasswordView.getPassword());
                }
            }

            @Override
            public void passwordLengthIncorrect() {
                //not implement
            }

            @Override
            public void passwordFirstInput() {

            }
        });
        mEditForPassword = new EditText(getContext());
        // A height of 0 keeps the EditText invisible while it can still hold focus and receive
        // input.
        FrameLayout.LayoutParams editLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        mEditForPassword.setLayoutParams(editLayoutParams);
        mEditForPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Every keystroke typed into the hidden EditText is forwarded to the security view through
        // its own text watcher.
        mEditForPassword.addTextChangedListener(mPasswordView.getmTextWatcher());
    }

    public void setOnPasswordListener(OnPasswordListener l) {
        mPasswordListener = l;
    }

    /**
     * Clears the EditText before the security view. Both fields are set in the constructors, so
     * the null check matters only if a constructor fails part way.
     */
    public void clearPassword() {
        if (null == mPasswordView || null == mEditForPassword) return;
        mEditForPassword.setText("");
        mPasswordView.cleanPassword();
    }

    /**
     * 显示键盘
     */
    public void showSoftInput() {
        if (mEditForPassword != null) {
            // Sets the numeric input type again before focusing, so the keyboard that opens is the
            // numeric one.
            mEditForPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
            mEditForPassword.requestFocus();
            CtripInputMethodManager.showSoftInput(mEditForPassword);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideSoftInput() {
        if (mEditForPassword != null) {
            CtripInputMethodManager.hideSoftInput(mEditForPassword);
        }
    }

    /**
     * 密码输入监听接口
     */
    public interface OnPasswordListener {
        //密码输入完成后得到密码
        void onEnterComplete(String pwd);
    }

}
