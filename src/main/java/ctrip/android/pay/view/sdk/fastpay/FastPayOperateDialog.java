/*
 * Shows a two-button confirmation dialog for opening a third-party quick pay, in one of two states
 * chosen by mQueryStep. Step 1 invites the user to open WeChat or Alipay quick pay, and step 2
 * reports that opening failed and offers a retry. The text depends on mBrandId and on a title
 * built by FastPayOperateUtil from the cache bean. Both buttons hand control back to collaborators
 * passed to newInstance. The left button goes to the dialog manager, and the right button goes to
 * the operate listener.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.component.IOnKeyBackEvent;

/**
 * fastPay弹窗处理
 */
public class FastPayOperateDialog extends AnimationBaseDialog implements IOnKeyBackEvent {

    /**
     * Tag used to find and remove this dialog from the fragment manager when retrying in step 2.
     */
    public static final String DIALOG_TAG = "FastPayOperateDialog";

    private FastPayDialogManager mFastPayDialogManager;
    private FastPayOperateUtil.OnFastPayOperateListener mOnFastPayOperateListener;
    private TextView mOperateTitle;
    private TextView mOperateHint;
    private TextView mFailedHint;
    private Button mLeftBtn;
    private Button mRightBtn;
    private FastPayCacheBean mCacheBean;
    private String mBrandId;
    /**
     * Decides both which texts initViews shows and what the right button does when it is clicked.
     */
    private int mQueryStep;

    /**
     * Fields are set directly rather than through arguments, so they are not restored if the
     * system recreates the fragment, and onCreateView then dismisses it. step 1 offers to open the third-party quick pay, step 2
     * reports a failed opening and offers a retry; other values leave the texts unset and make the
     * right button do nothing.
     */
    public static FastPayOperateDialog newInstance(FastPayDialogManager fastPayDialogManager, FastPayCacheBean cacheBean, FastPayOperateUtil.OnFastPayOperateListener fastPayOperateListener, String brandId, int step) {
        FastPayOperateDialog fastPayChangeCardDialog = new FastPayOperateDialog();
        fastPayChangeCardDialog.mFastPayDialogManager = fastPayDialogManager;
        fastPayChangeCardDialog.mOnFastPayOperateListener = fastPayOperateListener;
        fastPayChangeCardDialog.mCacheBean = cacheBean;
        fastPayChangeCardDialog.mBrandId = brandId;
        fastPayChangeCardDialog.mQueryStep = step;
        return fastPayChangeCardDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null cache bean means newInstance's fields are missing, for example after the system
        // recreates the fragment. The dialog closes itself and inflates no view, because initViews
        // and both click handlers dereference mCacheBean.
        if (mCacheBean == null) {
            dismiss();
            return null;
        }
        View view = inflateDialog(inflater, R.layout.pay_layout_fast_pay_operate_dialog);

        // The show animation starts on the freshly inflated view before its texts and listeners
        // are set up by initViews.
        startShowAnimation(mInAnimationInfo, view);
        // 初始化View
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        mOperateTitle = view.findViewById(R.id.pay_fast_operate_title);
        mOperateHint = view.findViewById(R.id.pay_fast_operate_hint);
        mFailedHint = view.findViewById(R.id.pay_fast_failed_hint);
        mLeftBtn = view.findViewById(R.id.pay_fast_operate_left_btn);
        mRightBtn = view.findViewById(R.id.pay_fast_operate_right_btn);
        // A brand other than WechatQuick or AlipayQuick (compared ignoring case) skips the title
        // and hint texts. It still gets visibility changes and button labels.
        if (mQueryStep == 1) { // step in first
            mOperateTitle.setVisibility(View.VISIBLE);
            mOperateHint.setVisibility(View.VISIBLE);
            mFailedHint.setVisibility(View.GONE);
            if ("WechatQuick".equalsIgnoreCase(mBrandId)) {
                mOperateTitle.setText(getString(R.string.pay_fast_open_third_pre_text) + FastPayOperateUtil.getThirdPayTitleString(getContext(), mCacheBean, "WechatQuick"));
                mOperateHint.setText(getString(R.string.pay_fast_open_wechat_no_psd_hint));
            } else if ("AlipayQuick".equalsIgnoreCase(mBrandId)) {
                mOperateTitle.setText(getString(R.string.pay_fast_open_third_pre_text) + FastPayOperateUtil.getThirdPayTitleString(getContext(), mCacheBean, "AlipayQuick"));
                mOperateHint.setText(getString(R.string.pay_fast_open_alipay_no_psd_hint));
            }
            mLeftBtn.setText(getString(R.string.cancel));
            mRightBtn.setText(getString(R.string.pay_fast_open_wechat));
        } else if (mQueryStep == 2) { // step in second
            mOperateTitle.setVisibility(View.GONE);
            mOperateHint.setVisibility(View.GONE);
            mFailedHint.setVisibility(View.VISIBLE);
            if ("WechatQuick".equalsIgnoreCase(mBrandId)) {
                // The failure line is the shared prefix, then the brand's title from
                // FastPayOperateUtil, then the failure suffix, all in one TextView.
                mFailedHint.setText(getString(R.string.pay_fast_open_third_pre_text) + FastPayOperateUtil.getThirdPayTitleString(getContext(), mCacheBean, "WechatQuick") + getString(R.string.pay_fast_open_third_failed));
            } else if ("AlipayQuick".equalsIgnoreCase(mBrandId)) {
                mFailedHint.setText(getString(R.string.pay_fast_open_third_pre_text) + FastPayOperateUtil.getThirdPayTitleString(getContext(), mCacheBean, "AlipayQuick") + getString(R.string.pay_fast_open_third_failed));
            }
            mLeftBtn.setText(getString(R.string.cancel));
            mRightBtn.setText(getString(R.string.retry));
        }
        // In both steps, cancel leaves through the manager, passing the cache bean's viewTag so
        // the manager knows which view to go back to.
        mLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFastPayDialogManager.backFromOpenThirdPayDialog(getActivity(), getFragmentManager(), mCacheBean.viewTag);
            }
        });
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 1 leaves this dialog showing while the listener starts the withhold flow.
                // Step 2 removes this dialog by DIALOG_TAG first and then asks the listener to
                // query the third-party status again. Any other step does nothing.
                if (mQueryStep == 1) { // step in first
                    mOnFastPayOperateListener.fastPayOpenThirdPayWithHold(mCacheBean, mBrandId);
                } else if (mQueryStep == 2) { // step in second
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(), DIALOG_TAG);
                    mOnFastPayOperateListener.fastPayQueryThirdPayStatus(mCacheBean, mBrandId, mCacheBean.viewTag);
                }
            }
        });
    }

    @Override
    public boolean consumeKeyBackEvent() {
        return true;
    }
}
