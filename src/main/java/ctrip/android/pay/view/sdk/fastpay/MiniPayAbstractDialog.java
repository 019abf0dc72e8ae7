/*
 * Base dialog fragment for small-amount quick pay that inflates one shared layout and leaves
 * subclasses to arrange it for password, choice or one-key mode through initDialogViewType.
 * setBackable, setHint, setCloseBtnOnClickListener and setDialogViewType are read only in onCreate
 * or onCreateView, so they must be called before the dialog is created. Typed digits go into an
 * EditText whose text watcher drives the PasswordSecurityView. That view reports length changes
 * back to enable or grey the commit button. Commit, cancel and forget-password clicks hide the
 * keyboard and are forwarded to the PasswordInputCallback.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PasswordSecurityView;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.util.StringUtil;

/**
 * 抽象Dialog基类
 */
public abstract class MiniPayAbstractDialog extends AnimationBaseDialog {

    protected RelativeLayout mTitleLayout;
    protected RelativeLayout mAmountLayout;
    protected RelativeLayout mPwdPayLayout;
    protected RelativeLayout mFingerPayLayout;
    protected LinearLayout mBottomBtnLayout;
    protected EditText mEditTextForInput;
    protected PasswordSecurityView mInputPwdView;

    protected TextView mInputPwdHintText;
    protected TextView mCancelBtn;
    protected TextView mContentFirstLine;
    protected TextView mContentSecondLine;
    protected TextView mCommitBtn;
    protected TextView mTitleText;
    protected TextView mAmountText;
    protected SVGImageView mCloseBtn;
    protected TextView mForgetPwdText;

    protected RelativeLayout mChangeCardLayout;
    protected TextView mAgreeWithHold;
    protected LinearLayout mBottomChoiceLayout;

    protected View mTitleDivider;
    protected View mRootLayout;
    protected View mLineDivider;

    protected LinearLayout mMiniPayIdentifyLayout;


    //Dialog是否可以返回,默认返回
    protected boolean mIsBackable = true;

    /**
     * Mode codes stored through setDialogViewType and passed to initDialogViewType when the view
     * is created; what each mode shows is decided by the subclass.
     */
    public static final int View_FOR_PASSWORD = 100;
    public static final int View_FOR_CHOICE = 101;
    public static final int View_FOR_ONE_KEY = 102;



    protected OnDialogBackListener mOnDialogBackListener;

    /**
     * Attached to the close button inside initViews, so it must be set before onCreateView; a
     * later setCloseBtnOnClickListener call does not reach the button.
     */
    protected View.OnClickListener mCloseOnClickListener;

    protected SVGImageView mChangeCardArrowImg;

    /**
     * Looked up at click time, so it can be set after the view exists. While it is null, commit,
     * cancel and forget-password clicks do nothing, and the keyboard is not hidden either.
     */
    protected PasswordInputCallback mPasswordInputCallback;

    protected int mViewType;

    /**
     * Applied to the password hint label only during initViews and only when non-empty; otherwise
     * the layout's own hint text stays.
     */
    protected String hint = null;

    /**
     * Becomes true at the end of initViews, after all views are found and listeners attached;
     * nothing in this class resets it.
     */
    protected boolean isViewInit = false;//是否是分多个类型初始化view而改变


    /**
     * 密码输入成功回调
     */
    public interface PasswordInputCallback{


        /**
         * 密码输入完毕, 结果回调
         * @param password
         */
        void commitPassword(String password);

        /**
         * 忘记密码
         */
        void forgetPassword();

        /**
         * 取消密码输入
         */
        void cancel();

    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setBackable(boolean backable) {
        this.mIsBackable = backable;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(){
        CtripInputMethodManager.hideSoftInput(this.mEditTextForInput);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style and cancelability apply only when the fragment is shown as a dialog;
        // STYLE_NO_FRAME drops the default frame so the inflated layout supplies the whole look.
        if (getShowsDialog()) {
            setStyle(STYLE_NO_FRAME, R.style.ThemeHolo);
            setCancelable(this.mIsBackable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views are found and listeners wired before the subclass adjusts them for
        // mViewType, and the show animation then runs on the finished root.
        this.mRootLayout = inflateDialog(inflater, R.layout.pay_layout_mini_pay_dialog);
        initViews(mRootLayout);
        initDialogViewType(this.mViewType);
        startShowAnimation(mInAnimationInfo, mRootLayout);
        return mRootLayout;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener is only notified after the cancel has already happened; its boolean result
        // is ignored here.
        if (mOnDialogBackListener != null) {
            mOnDialogBackListener.onCancel();
        }
    }

    /**
     * 弹起键盘
     */
    public void showSoftInput() {

        // The numeric input type is set on every call before focusing, so the soft keyboard opens
        // as a number pad for the password digits.
        mEditTextForInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        mEditTextForInput.requestFocus();
        CtripInputMethodManager.showSoftInput(mEditTextForInput);
    }

    /**
     * 初始化Views
     *
     * @param v
     */
    private void initViews(View v) {

        mBottomBtnLayout = (LinearLayout) v.findViewById(R.id.bottom_btn_ll);

        mTitleText = (TextView) v.findViewById(R.id.title);
        mContentFirstLine = (TextView) v.findViewById(R.id.content_first_line);
        mContentSecondLine = (TextView) v.findViewById(R.id.content_second_line);
        mForgetPwdText = (TextView) v.findViewById(R.id.forget_pwd);
        mAmountText = (TextView) v.findViewById(R.id.amount_text);
        mCloseBtn = (SVGImageView) v.findViewById(R.id.close_btn);
        mCancelBtn = (TextView) v.findViewById(R.id.cancel_btn);
        mCommitBtn = (TextView) v.findViewById(R.id.commit_btn);

        mTitleDivider = v.findViewById(R.id.title_divider);

        mFingerPayLayout = (RelativeLayout) v.findViewById(R.id.finger_pay_rl);
        mPwdPayLayout = (RelativeLayout) v.findViewById(R.id.pwd_pay_rl);

        mEditTextForInput = (EditText) v.findViewById(R.id.edit_text_show_input);
        mLineDivider = v.findViewById(R.id.change_card_bottom_line_divider);

        mInputPwdHintText = (TextView) v.findViewById(R.id.input_pwd_hint_text);
        if(!StringUtil.emptyOrNull(hint)){
            mInputPwdHintText.setText(hint);
        }

        mChangeCardLayout = (RelativeLayout) v.findViewById(R.id.change_card_layout);
        mAgreeWithHold = (TextView) v.findViewById(R.id.agree_open_withhold);

        mBottomChoiceLayout = (LinearLayout) v.findViewById(R.id.bottom_choice_layout);

        mAmountLayout = (RelativeLayout) v.findViewById(R.id.amount_layout);

        mInputPwdView = (PasswordSecurityView) v.findViewById(R.id.password_input_view);

        mTitleLayout = (RelativeLayout) v.findViewById(R.id.title_layout);

        mChangeCardArrowImg = (SVGImageView) v.findViewById(R.id.change_img);

        mMiniPayIdentifyLayout = (LinearLayout) v.findViewById(R.id.mini_pay_identify_layout);

        //绑定输入框到密码框
        mEditTextForInput.addTextChangedListener(mInputPwdView.getmTextWatcher());
        // A tap on the password view and focus on it both open the keyboard for the EditText,
        // whose text watcher mirrors typed digits into the password view.
        mInputPwdView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showSoftInput();
                }
            }
        });
        mInputPwdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInput();
            }
        });

        //密码提交
        this.mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断密码长度是否正确
                if(mInputPwdView.isCorrectPasswordLength()){
                    if(mPasswordInputCallback != null){

                        // The keyboard closes before the password is handed on, so it is already
                        // down when the callback reacts.
                        hideKeyboard();

                        mPasswordInputCallback.commitPassword(mInputPwdView.getPassword());
                    }
                }


            }
        });

        //取消密码输入
        this.mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mPasswordInputCallback != null){

                    hideKeyboard();

                    mPasswordInputCallback.cancel();
                }
            }
        });

        //忘记密码
        this.mForgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mPasswordInputCallback != null){

                    hideKeyboard();

                    mPasswordInputCallback.forgetPassword();
                }
            }
        });

        //关闭按钮
        this.mCloseBtn.setOnClickListener(this.mCloseOnClickListener);

        //设置密码框的回调
        this.mInputPwdView.setPasswordLengthCallback(new PasswordSecurityView.PasswordLengthCallback() {
            // First-input events need no handling here; only the correct and incorrect length
            // events change the commit button.
            @Override
            public void passwordFirstInput() {

            }

            @Override
            public void passwordLengthCorrect() {

                //密码长度正确时，让确认按钮恢复可点击
                mCommitBtn.setEnabled(true);
                // The enabled state and text style change together, so the button's look matches
                // whether clicks are accepted; the click handler still rechecks the length before
                // committing.
                mCommitBtn.setTextAppearance(getActivity(),R.style.text_17_ffffff);

            }

            @Override
            public void passwordLengthIncorrect() {

                //密码长度不正确时，让确认按钮不可点击，变灰
                mCommitBtn.setEnabled(false);
                mCommitBtn.setTextAppearance(getActivity(),R.style.text_17_ffffff_a40);
            }
        });



        isViewInit = true;

    }


    /**
     * 设置Dialog返回事件
     */
    public void setOnDialogBackListener(OnDialogBackListener onDialogBackListener) {
        this.mOnDialogBackListener = onDialogBackListener;
    }

    @SuppressLint("NewApi")
    private void setBackgroundForVersion(View view, Drawable drawable) {
        // setBackground exists only from API 16 (Jelly Bean), so older devices use
        // setBackgroundDrawable; the lint suppression covers the newer call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }

    /**
     * Dialog被返回规则
     */
    public interface OnDialogBackListener {
        /**
         * Called from onCancel after the dialog has been cancelled; this class does not use the
         * returned value.
         */
        public boolean onCancel();
    }

    /**
     * 设置关闭按钮点击事件
     *
     * @param onClickListener
     */
    public void setCloseBtnOnClickListener(View.OnClickListener onClickListener) {
        mCloseOnClickListener = onClickListener;
    }

    public void setPasswordInputCallback(PasswordInputCallback passwordInputCallback) {
        this.mPasswordInputCallback = passwordInputCallback;
    }


    /**
     * 设置当前dialog所属的样式
     * @param type
     */
    public void setDialogViewType(int type) {
        this.mViewType = type;
    }


    @Override
    public void dismiss() {
        // Drops this fragment's tag from the host activity's tracked dialog tags before closing.
        // dismissAllowingStateLoss is used so that dismissing after the activity saved its state
        // does not throw.
        if (getActivity() instanceof CtripBaseActivity){
            ((CtripBaseActivity)getActivity()).getDialogFragmentTags().remove(getTag());
        }
        super.dismissAllowingStateLoss();
    }

    /**
     * 初始化不同类型的view
     */
    public abstract void initDialogViewType(int type);
}
