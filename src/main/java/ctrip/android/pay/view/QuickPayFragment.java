/*
 * Hosts the quick-pay dialog and places it vertically on screen. onCreateView builds a
 * QuickPayManager with this fragment as its listener, and the manager calls back into showDialog
 * to put each view into the dialog container. A global-layout listener measures the soft keyboard
 * height, and pre-draw listeners measure the password or fingerprint home view. Both feed
 * updateLayoutPadding, which centers the dialog in the space left above the keyboard and status
 * bar. Hide/show callbacks toggle the root frame, and the destroy callbacks detach the layout
 * listener and release the manager.
 */
package ctrip.android.pay.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.sdk.quickpay.CtripQuickPayActivity;
import ctrip.android.pay.view.sdk.quickpay.JumpToOrdinaryPayResultHandler;
import ctrip.android.pay.view.sdk.quickpay.PayDialogView;
import ctrip.android.pay.view.sdk.quickpay.PayPasswordView;
import ctrip.android.pay.view.sdk.quickpay.QuickPayHomeView;
import ctrip.android.pay.view.sdk.quickpay.QuickPayListener;
import ctrip.android.pay.view.sdk.quickpay.QuickPayManager;
import ctrip.base.component.CtripServiceFragment;
import ctrip.foundation.util.LogUtil;

public class QuickPayFragment extends CtripServiceFragment implements IOnKeyBackEvent, QuickPayListener {
    private final String TAG = getClass().getSimpleName();

    public static String FRAGMENT_TAG = "QuickPayFragment";

    private FrameLayout mFlRootView = null;
    private RelativeLayout mRelativeLayoutDialog = null;
    private FastPayCacheBean mFastPayCacheBean = null;
    private QuickPayManager mQuickPayManager = null;
    private PayPasswordView mPayPasswordView = null;
    /**
     * The height fields below use 0 to mean "not measured yet"; each listener fills one of them in
     * and then recomputes the padding.
     */
    private int mKeyboardHeight = 0;
    private int mScreenHeight = 0;
    private int mPasswordHomeHeight = 0;
    private int mFingerHomeHeight = 0;
    private int mStatusBarHeight = 0;
    /**
     * Set when the manager asks to hide the dialog, so that onResume or onShowBeforeHideDialog can
     * restore the root frame.
     */
    private boolean mIsBeforeHideDialog = false;
    private KeyboardLayoutListener mKeyboardLayoutListener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment's view data must be a FastPayCacheBean with a non-null orderInfoModel,
        // since it is cast and dereferenced right away.
        mFastPayCacheBean = (FastPayCacheBean) mViewData;
        PayUtil.logPage("pay_quickpay", "" + mFastPayCacheBean.orderInfoModel.orderID, mFastPayCacheBean.requestID, "" + mFastPayCacheBean.busType);
    }

    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.quick_pay_home_layout, null);

        mFlRootView = (FrameLayout)rootView.findViewById(R.id.quick_pay_home_fl_root) ;

        mRelativeLayoutDialog = (RelativeLayout) rootView.findViewById(R.id.quick_pay_home_rl);

        mQuickPayManager = new QuickPayManager(getActivity(), mFastPayCacheBean, this);

        // The keyboard listener is registered only while no keyboard height is known; a height
        // kept from an earlier view creation skips it.
        if (mKeyboardHeight <= 0) {
            mKeyboardLayoutListener = new KeyboardLayoutListener(rootView);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardLayoutListener);
        }

        if (mStatusBarHeight <= 0) {
            mStatusBarHeight = PayUtil.getStatusBarHeight(getContext());
        }
        return rootView;
    }

    @Override
    public void showDialog(View view) {
        getActivity().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.quick_pay_bg));

        mRelativeLayoutDialog.removeAllViews();
        if (view != null) {
            // On the password page, the home view's first bottom child, if it is a
            // PayPasswordView, is remembered, cleared and given focus with the keyboard. Any other
            // view on this page hides that keyboard again.
            if (mFastPayCacheBean.isPasswordPayPage) {
                if (view instanceof QuickPayHomeView) {
                    View childAt = ((QuickPayHomeView) view).getBottomLayout().getChildAt(0);
                    if (childAt instanceof PayPasswordView) {
                        mPayPasswordView = (PayPasswordView) childAt;
                        ((PayPasswordView) childAt).clearPassword();
                        ((PayPasswordView) childAt).showSoftInput();
                    }
                    // While the home height is unknown, the container is hidden so the dialog does
                    // not flash at the wrong offset; updateLayoutPadding makes it visible once the
                    // height has been measured.
                    if (mPasswordHomeHeight <= 0) {
                        view.getViewTreeObserver().addOnPreDrawListener(new PasswordHomePreDrawListener(view));
                        mRelativeLayoutDialog.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (mPayPasswordView != null) {
                        mPayPasswordView.hideSoftInput();
                    }
                }
            } else {
                if (view instanceof QuickPayHomeView) {
                    if (mFingerHomeHeight <= 0) {
                        view.getViewTreeObserver().addOnPreDrawListener(new FingerHomePreDrawListener(view));
                        mRelativeLayoutDialog.setVisibility(View.INVISIBLE);
                    }
                }
            }
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Plain dialogs are centered with no top padding and forced visible. Home views are
            // centered only horizontally and get the computed top padding.
            if (view instanceof PayDialogView) {
                mRelativeLayoutDialog.setPadding(0, 0, 0, 0);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mRelativeLayoutDialog.setVisibility(View.VISIBLE);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                updateLayoutPadding();
            }
            mRelativeLayoutDialog.addView(view, layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showBeforeHideDialog();
        if (mQuickPayManager != null) {
            mQuickPayManager.onResume();
        }
    }

    // Derives the soft keyboard height from the visible display frame once it first appears.
    private class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        private View view = null;

        public KeyboardLayoutListener(View view) {
            this.view = view;
        }

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            view.getWindowVisibleDisplayFrame(r);

            mScreenHeight = view.getRootView().getHeight();
            int heightDifference = mScreenHeight - (r.bottom - r.top);
            if (mKeyboardHeight == 0) {
                if (heightDifference > mStatusBarHeight) {
                    mKeyboardHeight = heightDifference - mStatusBarHeight;
                    LogUtil.d(TAG, "s:" + mScreenHeight + ", k:" + mKeyboardHeight);
                    updateLayoutPadding();
                }
            }
        }
    }

    /**
     * Waits until the password home view has a non-zero measured height, then removes itself and
     * repositions the dialog. Returning true lets each frame draw meanwhile.
     */
    private class PasswordHomePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        private View view = null;

        public PasswordHomePreDrawListener(View view) {
            this.view = view;
        }

        @Override
        public boolean onPreDraw() {

            mPasswordHomeHeight = view.getMeasuredHeight();
            if (mPasswordHomeHeight > 0) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                updateLayoutPadding();
            }

            return true;
        }
    }

    /**
     * Same as the password listener but for the fingerprint home view, whose height is used
     * without the keyboard.
     */
    private class FingerHomePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

        private View view = null;

        public FingerHomePreDrawListener(View view) {
            this.view = view;
        }

        @Override
        public boolean onPreDraw() {

            mFingerHomeHeight = view.getMeasuredHeight();
            if (mFingerHomeHeight > 0) {
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                updateLayoutPadding();
            }

            return true;
        }
    }

    /**
     * Padding is the leftover vertical space split in half. On the password page with screen 2000,
     * keyboard 800, home 600 and status bar 60, that gives (2000-800-600-60)/2 = 270. The
     * fingerprint page ignores the keyboard, so a home of 700 gives (2000-700-60)/2 = 620. Until
     * the needed heights are known, padding stays 0.
     */
    private void updateLayoutPadding() {
        LogUtil.d(TAG, "updateLayoutPadding s:" + mScreenHeight + ", k:" + mKeyboardHeight + ", b:" + mStatusBarHeight);
        int paddingTop = 0;
        if (mFastPayCacheBean.isPasswordPayPage) {
            if (mPasswordHomeHeight > 0 && mScreenHeight > 0 && mKeyboardHeight > 0) {
                paddingTop = (mScreenHeight - mKeyboardHeight - mPasswordHomeHeight - mStatusBarHeight) / 2;
                mRelativeLayoutDialog.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFingerHomeHeight > 0 && mScreenHeight > 0 ) {
                paddingTop = (mScreenHeight - mFingerHomeHeight - mStatusBarHeight) / 2;
                mRelativeLayoutDialog.setVisibility(View.VISIBLE);
            }
        }

        // A home view taller than the space left gives a negative result, so the dialog is pinned
        // to the top and shown anyway.
        if (paddingTop < 0) {
            paddingTop = 0;
            mRelativeLayoutDialog.setVisibility(View.VISIBLE);
        }
        LogUtil.d(TAG, "paddingTop:" + paddingTop);

        mRelativeLayoutDialog.setPadding(0, paddingTop, 0, 0);
    }

    @Override
    public String getTagName() {
        return FRAGMENT_TAG;
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // Without a manager the back key is not consumed; otherwise the manager decides, using the
        // dialog container.
        boolean result = false;
        if (mQuickPayManager != null) {
            result = mQuickPayManager.consumeKeyBackEvent(mRelativeLayoutDialog);
        }
        return result;
    }

    /**
     * Requires the host activity to be a CtripQuickPayActivity, as it is cast without a check.
     */
    @Override
    public void startOrdinaryPayActivity() {
        ((CtripQuickPayActivity) getActivity()).startOrdinaryPayActivity();
    }

    @Override
    public void onHideCurrentDialog() {
        mFlRootView.setVisibility(View.INVISIBLE);
        mIsBeforeHideDialog = true;
    }

    @Override
    public void onShowBeforeHideDialog() {
        showBeforeHideDialog();
    }

    private void showBeforeHideDialog() {
        // The frame is restored only if it was hidden through onHideCurrentDialog, and the flag is
        // then cleared so later calls do nothing.
        if (mIsBeforeHideDialog && mFlRootView.getVisibility() != View.VISIBLE) {
            mFlRootView.setVisibility(View.VISIBLE);
            mIsBeforeHideDialog = false;
        }
    }

    @Override
    public void onDestroyView() {
        if (mKeyboardLayoutListener != null) {
            // The view saved in the listener is used to detach it, so the listener does not
            // outlive the destroyed view hierarchy.
            mKeyboardLayoutListener.view.getViewTreeObserver().removeGlobalOnLayoutListener(mKeyboardLayoutListener);
            mKeyboardLayoutListener = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRelativeLayoutDialog.removeAllViews();
        // Clears the static result listener on JumpToOrdinaryPayResultHandler so it no longer
        // holds a callback after this fragment is destroyed.
        JumpToOrdinaryPayResultHandler.setJumpToOrdinaryPayResultListener(null);
        if (mQuickPayManager != null) {
            mQuickPayManager.onDestroy();
        }
    }

}
