/*
 * Hosts the mini pay identify panel as a dialog fragment and switches it between a
 * choose-verification layout (type 101) and a password-entry layout (type 100). onCreateView wires
 * the fingerprint and password rows. A tap logs an event, calls the matching listener's
 * onPreAnimation, plays an out animation on the identify panel and calls onAfterAnimation when
 * that animation ends. After the first layout pass the panel slides in, and in password mode the
 * soft input is shown. setShowSoftKeyboard arms a one-shot request that onResume carries out by
 * focusing the password view.
 */
package ctrip.android.pay.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import ctrip.android.pay.R;
import ctrip.android.pay.view.sdk.fastpay.DialogAnimationInfo;
import ctrip.android.pay.view.sdk.fastpay.FastPayAnimationUtil;
import ctrip.android.pay.view.sdk.fastpay.MiniPayAbstractDialog;
import ctrip.business.ubt.CtripActionLogUtil;

public class GiftCardMiniPayDialog extends MiniPayAbstractDialog {

    /**
     * The identify panel, looked up in onCreateView; it is null until then, which is why
     * startLayoutAnimation checks it.
     */
    private View mIdentifyLayout;
    private OnIdentifyChoiceListener mOnIdentifyChoiceListener;
    /**
     * Notified around the out animation when the fingerprint row is tapped; when null, the tap
     * only logs and animates.
     */
    private OnIdentifyChoiceListener mChoiceFingerListener;
    /**
     * Same role as the fingerprint listener, for the password row.
     */
    private OnIdentifyChoiceListener mChoicePasswordListener;
    /*是否需要在onResume时弹出键盘*/
    private boolean mIsShowSoftKeyboard = false;
    /**
     * 获取Fragment实例
     */
    public static GiftCardMiniPayDialog newInstance(int viewType) {
        // The view type is written straight to the inherited field before any view exists;
        // onCreateView's layout listener and initDialogViewType read it.
        GiftCardMiniPayDialog fingerPayDialog = new GiftCardMiniPayDialog();
        fingerPayDialog.mViewType = viewType;
        return fingerPayDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The row fields used below are not assigned in this class, so they must be non-null once
        // the inherited onCreateView returns.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The root gets an explicit fast_pay_bg background only when the fragment is embedded
        // rather than shown as a dialog.
        if (!getShowsDialog()) {
            view.setBackgroundColor(getResources().getColor(R.color.fast_pay_bg));
        }
        mIdentifyLayout = view.findViewById(R.id.mini_pay_identify_layout);
        mFingerPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_pay_s_fingerprint");

                // The listener calls bracket the animation: onPreAnimation fires before
                // startLayoutAnimation, and onAfterAnimation fires from onAnimationEnd, so the
                // listener can act once the panel has gone.
                Animation animation = FastPayAnimationUtil.buildOutAnimation(getActivity(),
                        new DialogAnimationInfo(1007, false));
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mChoiceFingerListener != null) {
                            mChoiceFingerListener.onAfterAnimation();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                if (mChoiceFingerListener != null) {
                    mChoiceFingerListener.onPreAnimation();
                }
                startLayoutAnimation(animation);
            }
        });
        mPwdPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_pay_s_password");

                // Same sequence as the fingerprint row, routed to mChoicePasswordListener.
                Animation animation = FastPayAnimationUtil.buildOutAnimation(getActivity(),
                        new DialogAnimationInfo(1007, false));
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mChoicePasswordListener != null) {
                            mChoicePasswordListener.onAfterAnimation();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                if (mChoicePasswordListener != null) {
                    mChoicePasswordListener.onPreAnimation();
                }
                startLayoutAnimation(animation);
            }
        });
        // Deferred to the first global layout so that the slide-in runs on a measured panel.
        mIdentifyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once because global layout fires on every layout pass; without this,
                // the slide-in and keyboard would repeat.
                mIdentifyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // 100: 输入密码
                if (mViewType == 100) {
                    showSoftInput();
                }
                Animation animation = FastPayAnimationUtil.buildVerticalInAnimation(getActivity(),
                        new DialogAnimationInfo(1004, false));
                mIdentifyLayout.startAnimation(animation);
            }
        });
        return view;
    }
    public void setOnIdentifyChoiceListener(OnIdentifyChoiceListener listener) {
        mOnIdentifyChoiceListener = listener;
    }

    /**
     * Plays the given animation on the identify panel; before onCreateView the panel is null and
     * the call does nothing.
     */
    public void startLayoutAnimation(Animation animation) {
        if (mIdentifyLayout != null) {
            mIdentifyLayout.startAnimation(animation);
        }
    }

    public void setChoicePasswordListener(OnIdentifyChoiceListener listener) {
        mChoicePasswordListener = listener;
    }

    public void setChoiceFingerListener(OnIdentifyChoiceListener listener) {
        mChoiceFingerListener = listener;
    }

    @Override
    public void initDialogViewType(int viewType) {
        mViewType = viewType;
        // Before the views are built, only the type is recorded, since the lookups below need
        // mRootLayout and the inherited child views.
        if (!isViewInit) return;
        View identifyLayout = mRootLayout.findViewById(R.id.mini_pay_identify_layout);// 整片密码以及窗体区域
        // 101: 选择验证方式
        if (viewType == 101) {
            // Choice mode drops the top margin and centres the panel vertically, then hides
            // everything except the close button and the bottom choice rows.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) identifyLayout.getLayoutParams();
            params.topMargin = 0;
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            identifyLayout.setLayoutParams(params);
            mBottomBtnLayout.setVisibility(View.GONE);
            mLineDivider.setVisibility(View.GONE);
            mAmountLayout.setVisibility(View.GONE);
            mChangeCardLayout.setVisibility(View.GONE);
            mForgetPwdText.setVisibility(View.GONE);
            mInputPwdView.setVisibility(View.GONE);
            mCloseBtn.setVisibility(View.VISIBLE);
            mBottomChoiceLayout.setVisibility(View.VISIBLE);
            mInputPwdHintText.setVisibility(View.GONE);
            mTitleDivider.setVisibility(View.GONE);
            mAgreeWithHold.setVisibility(View.GONE);
            mTitleText.setText("选择验证方式");
        } else if (viewType == 100){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) identifyLayout.getLayoutParams();
            // Password mode restores the top margin from resources.
            params.topMargin = (int)this.getResources().getDimension(R.dimen.fast_pay_dialog_marginTop);
            //清除锚点
            params.getRules()[RelativeLayout.CENTER_VERTICAL] = 0;
            identifyLayout.setLayoutParams(params);
            mAmountLayout.setVisibility(View.GONE);
            mChangeCardLayout.setVisibility(View.GONE);
            mCloseBtn.setVisibility(View.GONE);
            mLineDivider.setVisibility(View.GONE);
            mBottomChoiceLayout.setVisibility(View.GONE);
            mInputPwdView.setVisibility(View.VISIBLE);
            mForgetPwdText.setVisibility(View.VISIBLE);
            mInputPwdHintText.setVisibility(View.VISIBLE);
            // The default hint is applied only when the text is empty, so a hint set earlier is
            // kept.
            if (TextUtils.isEmpty(mInputPwdHintText.getText())) {
                mInputPwdHintText.setText(R.string.pay_password_dialog_hint);
            }
            mBottomBtnLayout.setVisibility(View.VISIBLE);
            mTitleDivider.setVisibility(View.VISIBLE);
            mAgreeWithHold.setVisibility(View.GONE);
            mTitleText.setText("输入支付密码");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // One-shot: the flag is cleared after use, so later resumes do not refocus the password
        // view.
        if (mIsShowSoftKeyboard) {
            showSoftKeyboard();
            mIsShowSoftKeyboard = false;
        }
    }

    /**
     * Does nothing until the password view exists.
     */
    public void cleanPassword() {
        if (mInputPwdView != null) {
            mInputPwdView.cleanPassword();
        }
    }

    /**
     * 设置是否需要弹出键盘
     *
     * @param isShowSoftKeyboard
     */
    public void setShowSoftKeyboard(boolean isShowSoftKeyboard) {
        mIsShowSoftKeyboard = isShowSoftKeyboard;
    }

    /**
     * 弹出键盘
     */
    private void showSoftKeyboard() {
        // Focusing mInputPwdView is the only action taken here; whether the keyboard appears
        // depends on how that view handles focus.
        if (mInputPwdView != null) {
            mInputPwdView.requestFocus();
        }
    }

    /**
     * Callback pair around the identify panel's out animation: onPreAnimation runs before it
     * starts and onAfterAnimation runs when it ends.
     */
    public interface OnIdentifyChoiceListener {
        void onPreAnimation();
        void onAfterAnimation();
    }
}
