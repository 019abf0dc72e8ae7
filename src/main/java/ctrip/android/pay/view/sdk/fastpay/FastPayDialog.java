/*
 * Shows a quick-pay confirmation dialog with three modes, keyed by mViewType: 100 takes a payment
 * password, 101 offers fingerprint, and 102 confirms with a button for third-party or bound-card
 * payment. newInstance injects the manager, cache bean and listener. onCreateView then wires the
 * listeners and fills the text, while initDialogViewType restyles the views and shows the controls
 * for the chosen mode. Payment goes through submitFastPay, which may rebuild the installment model
 * and then hands the shared FastPayCacheBean to the listener. Unsigned WeChat or Alipay quick pay
 * is sent to the listener's sign-status query instead. Mode switches, cancelling, card changes and
 * falling back from fingerprint are left to FastPayDialogManager.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.PasswordSecurityView;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fingeridentify.FingerInfoControl;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.viewmodel.TakeSpendStageViewPageModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.handle.PriceType;
import ctrip.foundation.imm.CtripInputMethodManager;

/**
* Dialog Fragment展示支付信息的Base类，封装通用快速支付UI样式，同时处理通用支付逻辑
*/
public class FastPayDialog extends MiniPayAbstractDialog{

    /**
     * Tag that identifies this dialog to the manager and to the third-party status query, and that
     * is used to remove it from the fragment manager after forgot-password.
     */
    public static final  String DIALOG_TAG = "FastPayDialog";
    /**
     * Receives the final submit and the third-party sign-status queries. submitFastPay checks it
     * for null, but the commit and password-length handlers call it directly, so it is expected to
     * be set whenever the view exists.
     */
    private FastPayOperateUtil.OnFastPayOperateListener mOnFastPayOperateListener;
    //上下文管理类
    protected FastPayDialogManager mFastPayDialogManager;
    /**
     * Shared payment state: the mode handlers write the password, payExtend and installment fields
     * into it, and submitFastPay passes this same instance to the listener.
     */
    protected FastPayCacheBean mCacheBean;
    private FragmentActivity mFragmentActivity;

    /**
     * Any message triggers submitFastPay, whatever its what value. pay() posts an empty message,
     * and the bound-card fingerprint path passes this handler to FingerInfoControl. Submission
     * therefore runs on a later pass of the looper of the thread that created the dialog, not
     * inline.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            submitFastPay();
        }
    };

    /**
     * 调用service提交快速支付业务请求
     */
    private void submitFastPay() {
        // When installment is chosen, the page model is rebuilt first so the listener receives it
        // already filled.
        if (mCacheBean.takeSpandInfoModel.isUseTakeSpend) {
            createSubmitTakeSpendData();
        }
        // With no listener set, nothing is submitted.
        if (mOnFastPayOperateListener != null) {
            mOnFastPayOperateListener.submitFastPayService(mCacheBean);
        }
    }


    /**
     * 初始化分期UI组件数据
     */
    private void createSubmitTakeSpendData() {
        // Builds a fresh model instead of editing the existing one. Fields stay at their defaults
        // when their source model is null.
        TakeSpendStageViewPageModel takeSpendStageViewPageModel = new TakeSpendStageViewPageModel();

        if(mCacheBean.financeExtendPayWayInformationModel != null) {
            FinanceExtendPayWayInformationModel fncExPayWayInfoModel
                    = mCacheBean.financeExtendPayWayInformationModel;
            takeSpendStageViewPageModel.brandId = fncExPayWayInfoModel.brandId;
            takeSpendStageViewPageModel.brandType = fncExPayWayInfoModel.brandType;
            // Wraps priceValue in a new PriceType so the page model does not share the source's
            // PriceType object. canUsedBalance must be non-null here.
            takeSpendStageViewPageModel.canUsedBalance = new PriceType(fncExPayWayInfoModel
                    .canUsedBalance.priceValue);
            takeSpendStageViewPageModel.channelId = fncExPayWayInfoModel.channelId;
            takeSpendStageViewPageModel.paymentWayID = fncExPayWayInfoModel.paymentWayID;
        }

        if(mCacheBean.takeSpandInfoModel.stageInfoModel != null) {
            takeSpendStageViewPageModel.payCurrency = mCacheBean.takeSpandInfoModel.stageInfoModel
                    .payCurrency;
        }

        // The selected stage is the only value carried over from the old model, so that model must
        // be non-null. The new model then replaces it in the cache bean.
        takeSpendStageViewPageModel.selectStageInfoModel = mCacheBean.takeSpandInfoModel
                .takeSpendStageViewPageModel.selectStageInfoModel;
        mCacheBean.takeSpandInfoModel.takeSpendStageViewPageModel
                = takeSpendStageViewPageModel;

    }

    /**
     * The fields are set directly instead of through arguments, so after the fragment is recreated
     * they are null and onCreateView dismisses it.
     */
    public static  FastPayDialog newInstance(FastPayDialogManager baseFastPayDialogManager,
                                             int viewType,
                                             FastPayCacheBean cacheBean,
                                             FastPayOperateUtil.OnFastPayOperateListener onFastPayOperateListener
    ){
        FastPayDialog fastPayDialog = new FastPayDialog();
        fastPayDialog.mFastPayDialogManager = baseFastPayDialogManager;
        fastPayDialog.mViewType = viewType;
        fastPayDialog.mOnFastPayOperateListener = onFastPayOperateListener;
        fastPayDialog.mCacheBean = cacheBean;
        return fastPayDialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mCacheBean == null) {
            dismiss();
            return null;
        }
        View v = super.onCreateView(inflater, container, savedInstanceState);

        // Listeners and text are set only after super.onCreateView has built the view, because
        // they use the inherited view fields.
        setListeners();
        // Only the password mode opens the keyboard straight away.
        if(mViewType == 100){
            //显示键盘
            showSoftInput();
        }
        // Kept for the fingerprint callbacks, which use this activity instead of calling
        // getActivity() when they fire.
        mFragmentActivity = getActivity();
        initPayInfoView();
        return v;
    }

    /**
     * Fills the title and the two payment lines from the cache bean, then sets the change-card row
     * and the mode labels. The change-card row is clickable unless only third-party pay is allowed
     * and neither two-channel pay nor the wallet can be used. initDialogViewType applies the same
     * test to the arrow icon.
     */
    private void initPayInfoView(){
        //dialog 标题
        mTitleText.setText(FastPayOperateUtil.getDialogTitle(mCacheBean,
                getContext()));
        //支付方式以及金额
        mContentFirstLine.setText(FastPayOperateUtil.getPaymentTitleString(mCacheBean,
                getContext()));

        //支付内容
        mContentSecondLine.setText(FastPayOperateUtil.getPaymentContentString(mCacheBean,
                getContext()));
        //changecard Button
        if(mCacheBean.onlyUseThirdPay){
            //只能使用第三方支付，如果可以选择其他支付方式 changecard Button 可以点击
            if(FastPayOperateUtil.isSupportPayWithTwo(mCacheBean)){
                mChangeCardLayout.setClickable(true);
            }else if(FastPayOperateUtil.isWalletCanUse(mCacheBean)){
                mChangeCardLayout.setClickable(true);
            }else {
                mChangeCardLayout.setClickable(false);
            }

        }else{
            mChangeCardLayout.setClickable(true);
        }

        //功能性视图更新
        switch (mViewType){
            case 100:
                mForgetPwdText.setText(R.string.title_get_password);
                mCommitBtn.setText(R.string.confirm);
                break;
            case 101:
                mForgetPwdText.setText(R.string.pay_fast_turn_input_psd);
                mCommitBtn.setText(R.string.pay_fast_user_finger_pass);
                break;
            // Mode 102 sets no forget-password text because initDialogViewType hides that text in
            // this mode once the view is initialised.
            case 102:
                mCommitBtn.setText(R.string.confirm);
                break;
        }

        //最后的动态设置UI
        mCommitBtn.setTextAppearance(getContext(), R.style.text_18_ffffff);
    }

    private void setListeners(){
        mChangeCardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The change-card click is logged only in password mode.
                if (mViewType == 100) {
                    PayUtil.logCode("c_pay_s_change", "" + mCacheBean.orderInfoModel.orderID,
                            mCacheBean.requestID,
                            "" + mCacheBean.busType);
                }
                // Navigation needs the manager; without it the click only logs. The keyboard is
                // hidden before switching to the card-change dialog.
                if (mFastPayDialogManager != null) {
                    CtripInputMethodManager.hideSoftInput(mEditTextForInput);
                    mFastPayDialogManager.goNextFragment(getActivity(), getFragmentManager(),
                            "FastPayChangeCardDialog", DIALOG_TAG);
                    // After leaving for the card-change dialog, the forget-password text no longer
                    // responds to taps.
                    mForgetPwdText.setClickable(false);
                }

            }
        });


        // Cancel and close behave the same and differ only in the log code they record.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayUtil.logCode("c_pay_s_cancle", "" + mCacheBean.orderInfoModel.orderID,
                        mCacheBean.requestID,
                        "" + mCacheBean.busType);
                CtripInputMethodManager.hideSoftInput(mEditTextForInput);
                mFastPayDialogManager.cancelFastPay(getActivity(), mCacheBean);
            }
        });
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fingerprint mode: when third-party pay is the only option and the selected
                // WeChat or Alipay quick channel is unsigned, the click goes to a sign-status
                // query instead of fingerprint. WeChat is checked first, and brand ids are
                // compared ignoring case.
                if (mViewType == 101) {

                    if (mCacheBean.onlyUseThirdPay && !mCacheBean.weChatSigned &&
                            "WechatQuick".equalsIgnoreCase(mCacheBean.selectedPayInfo
                                    .selectedThird.brandId)) {
                        mOnFastPayOperateListener.fastPayQueryThirdPayStatus(
                                mCacheBean,
                                "WechatQuick",
                                DIALOG_TAG);
                    } else if (mCacheBean.onlyUseThirdPay && !mCacheBean.aliPaySigned
                            && "AlipayQuick".equalsIgnoreCase(mCacheBean
                            .selectedPayInfo.selectedThird.brandId)) {
                        mOnFastPayOperateListener.fastPayQueryThirdPayStatus(
                                mCacheBean,
                                "AlipayQuick",
                                DIALOG_TAG);
                    } else {
                        // Otherwise fingerprint scanning starts, and its result comes back through
                        // fingerIdentifyListener.
                        mFastPayDialogManager.showFingerPayView(getActivity(), mCacheBean,
                                fingerIdentifyListener, getFragmentManager());
                    }


                } else if (mViewType == 102) {
                    // A payEType of exactly 4 takes the third-party branch. WeChat and Alipay
                    // quick are queried whatever their signed flags are, and any other brand does
                    // nothing on click.
                    if (mCacheBean.selectedPayInfo.payEType == 4) {
                        if("WechatQuick".equalsIgnoreCase(
                                mCacheBean.selectedPayInfo.selectedThird.brandId)){
                            mOnFastPayOperateListener.fastPayQueryThirdPayStatus(
                                    mCacheBean,
                                    "WechatQuick",
                                    DIALOG_TAG);
                        }else if("AlipayQuick".equalsIgnoreCase(
                                mCacheBean.selectedPayInfo.selectedThird.brandId)){
                            mOnFastPayOperateListener.fastPayQueryThirdPayStatus(
                                    mCacheBean,
                                    "AlipayQuick",
                                    DIALOG_TAG);
                        }
                    }else if((mCacheBean.selectedPayInfo.payEType & 2) == 2){
                        // Any payEType with bit 2 set, such as 2 or 6, takes the bound-card route
                        // through pay(). A value of 4 never gets here because it was matched
                        // above.
                        CtripInputMethodManager.hideSoftInput(mEditTextForInput);
                        pay(mCacheBean);
                    }
                }
            }
        });

        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayUtil.logCode("c_pay_s_cancle_x", "" + mCacheBean.orderInfoModel.orderID,
                        mCacheBean.requestID,
                        "" + mCacheBean.busType);
                CtripInputMethodManager.hideSoftInput(mEditTextForInput);
                mFastPayDialogManager.cancelFastPay(getActivity(), mCacheBean);
            }
        });

        mForgetPwdText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In fingerprint mode this link switches to password entry: fingerprint is turned
                // off in the cache bean and the manager rebuilds the dialog as mode 100.
                if (mViewType == 101) {
                    mCacheBean.willUseFingerPay = false;
                    mFastPayDialogManager.setFastPayDialogViewType(100);
                    mFastPayDialogManager.fastPayViewTypeChange(getContext(), getFragmentManager());
                } else if (mViewType == 100) {

                    // In password mode it logs, asks the manager for the forgot-password flow and
                    // removes this dialog by tag. The dialog is removed even when the manager is
                    // null.
                    PayUtil.logCode("c_pay_s_forget", "" + mCacheBean.orderInfoModel.orderID,
                            mCacheBean.requestID,
                            "" + mCacheBean.busType);

                    if(mFastPayDialogManager != null){
                        mFastPayDialogManager.forgetPassword(getActivity());
                    }
                    CtripFragmentExchangeController.removeFragment(getFragmentManager(),
                            DIALOG_TAG);
                }
            }
        });

        mAgreeWithHold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayJumpUtil.jumpAgreeWithHoldPage(getActivity());
            }
        });
    }


    /**
     * 支付
     */
    private void pay(FastPayCacheBean cacheBean){
        // Records whether a mode-specific branch below already arranged submission. If none did,
        // the fallback at the end submits anyway.
        boolean handle = false; // 业务是否处理。

        if(mViewType == 100
                ||
                (mViewType == 102 &&  cacheBean.selectedPayInfo.payEType== 4)){
            //支付密码
            if((cacheBean.payExtend & 4)== 4){
                // The bit is tested before subtracting 4, so only that bit is cleared: a payExtend
                // of 6 becomes 2. The password route drops the fingerprint flag and its stored
                // fingerprint data.
                cacheBean.payExtend = cacheBean.payExtend - 4;
                FingerInfoControl.cleanFingerPayInfo(cacheBean);
            }

            // Only mode 100 reads the password view. In mode 102 the password already held by the
            // cache bean is kept.
            if(mViewType == 100){
                cacheBean.password = mInputPwdView.getPassword();
            }
            // Submission is posted to mHandler, so submitFastPay runs after this click or callback
            // has returned.
            mHandler.sendEmptyMessage(0);
            handle = true;
        }else if((mViewType == 102 && (cacheBean.selectedPayInfo.payEType&2) == 2)){
            //绑卡支付
            if(cacheBean.bindToPayModel.isAvailable){

                // verifyType 1 pays with the password held by bindToPayModel and clears the
                // fingerprint flag the same way as above.
                if(cacheBean.bindToPayModel.verifyType==1){
                    cacheBean.password = cacheBean.bindToPayModel.pwd;

                    if((cacheBean.payExtend & 4)== 4){
                        cacheBean.payExtend = cacheBean.payExtend - 4;
                        FingerInfoControl.cleanFingerPayInfo(cacheBean);
                    }
                    mHandler.sendEmptyMessage(0);
                    handle = true;
                }else if(cacheBean.bindToPayModel.verifyType==2){
                    // verifyType 2 sets the fingerprint bit, so 2 becomes 6, and hands mHandler to
                    // FingerInfoControl. Any message posted to mHandler then leads to
                    // submitFastPay; this branch posts nothing itself.
                    cacheBean.payExtend |= 4;
                    FingerInfoControl.setFingerPayInfo(cacheBean.touchPayInfo, cacheBean.bindToPayModel.token, mHandler);
                    handle = true;
                }
            }
        }

        // 没有业务处理，直接当作输入密码成功支付。
        if(!handle){
            // Reached in mode 101, when bindToPayModel is unavailable, or when verifyType is
            // neither 1 nor 2. Submission then uses whatever password and flags the cache bean
            // already holds.
            mHandler.sendEmptyMessage(0);
        }
    }


    /**
     * Restyles the shared layout into the quick-pay look and then shows the controls of the chosen
     * mode. The restyling runs before mViewType is updated and reads mCacheBean, so the cache bean
     * must be set before this is called.
     */
    @Override
    public void initDialogViewType(int viewType) {
        changeUIStyle();
        mViewType = viewType;
        mAmountLayout.setVisibility(View.GONE);
        mInputPwdHintText.setVisibility(View.GONE);
        mBottomChoiceLayout.setVisibility(View.GONE);
        mLineDivider.setVisibility(View.VISIBLE);
        mAgreeWithHold.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.VISIBLE);
        mCancelBtn.setVisibility(View.GONE);
        //changeCard
        if(mCacheBean.onlyUseThirdPay){
            // The arrow follows the same rule as the change-card clickability in initPayInfoView.
            if(FastPayOperateUtil.isSupportPayWithTwo(mCacheBean)) {
                mChangeCardArrowImg.setVisibility(View.VISIBLE);
            }else if(FastPayOperateUtil.isWalletCanUse(mCacheBean)) {
                mChangeCardArrowImg.setVisibility(View.VISIBLE);
            }else {
                mChangeCardArrowImg.setVisibility(View.GONE);
            }
        }else {
            mChangeCardArrowImg.setVisibility(View.VISIBLE);
        }

        //只有当View初始化了，才会动态设置View的状态
        if(isViewInit) {
            // Mode-specific visibility is applied only when isViewInit is true. Before that, only
            // mViewType and the shared settings above take effect.
            switch (viewType) {
                case 100:
                    mInputPwdView.setVisibility(View.VISIBLE);
                    mForgetPwdText.setVisibility(View.VISIBLE);
                    mBottomBtnLayout.setVisibility(View.GONE);
                    break;
                case 101:
                    mInputPwdView.setVisibility(View.GONE);
                    mForgetPwdText.setVisibility(View.VISIBLE);
                    mBottomBtnLayout.setVisibility(View.VISIBLE);
                    // Modes 101 and 102 show the commit button enabled. Mode 100 hides it and
                    // relies on the password length callback to pay.
                    mCommitBtn.setEnabled(true);
                    mCommitBtn.setTextAppearance(getActivity(), R.style.text_17_ffffff);
                    break;
                case 102:
                    mInputPwdView.setVisibility(View.GONE);
                    mForgetPwdText.setVisibility(View.GONE);
                    mBottomBtnLayout.setVisibility(View.VISIBLE);
                    mCommitBtn.setEnabled(true);
                    mCommitBtn.setTextAppearance(getActivity(), R.style.text_17_ffffff);
                    break;
            }
        }
    }

    /**
     * 替换成mini UI样式
     */
    private void changeUIStyle(){
        //title
        mTitleLayout.setBackgroundResource(R.drawable.pay_fast_pay_title_bg);
        // Each adjustment below is relative to the current padding or margin, so calling this
        // again shifts them further. For example, the close button loses another 3 pixels of left
        // padding and the title gains another pixel of bottom margin.
        mTitleDivider.setVisibility(View.GONE);
        //设定深蓝色风格
        //mini Pay信息
        mMiniPayIdentifyLayout.setBackgroundResource(R.drawable.pay_fast_pay_mini_pay_bg);
        mContentFirstLine.setTextAppearance(getContext(),R.style.pay_text_18_384A5E);
        mContentSecondLine.setTextAppearance(getContext(),R.style.pay_text_14_9AB1CD);
        mLineDivider.setBackgroundResource(R.color.color_85baf5);

        //交互式风格
        //close btn
        mCloseBtn.setPadding(mCloseBtn.getPaddingLeft() - 3, mCloseBtn.getPaddingTop(),
                mCloseBtn.getPaddingRight(), mCloseBtn.getPaddingBottom());
        //3.title
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitleText
                .getLayoutParams();
        titleParams.bottomMargin ++;
        mTitleText.setLayoutParams(titleParams);
        //3.forget password
        mForgetPwdText.setPadding(mForgetPwdText.getCompoundPaddingLeft(), mForgetPwdText.getPaddingTop(),
                mForgetPwdText.getPaddingRight(), mForgetPwdText.getPaddingBottom() - 1);
        //4.mini pay
        RelativeLayout.LayoutParams mContentFirstLineLayoutParams =
                (RelativeLayout.LayoutParams) mContentFirstLine.getLayoutParams();
        mContentFirstLineLayoutParams.bottomMargin -= 2;
        mContentFirstLineLayoutParams.topMargin++;
        mContentFirstLine.setLayoutParams(mContentFirstLineLayoutParams);
        //4.5.下方协议
        mAgreeWithHold.setPadding(
                mAgreeWithHold.getCompoundPaddingLeft(), mAgreeWithHold.getPaddingTop(),
                mAgreeWithHold.getPaddingRight(), mAgreeWithHold.getPaddingBottom() + 2);
        //5.bottom button
        //change-card img
        mChangeCardArrowImg.setSvgPaintColor(getResources().getColor(R.color.color_bdcde0));
        mChangeCardArrowImg.setSvgSrc(R.raw.pay_common_icon_arrow, getContext());
        //input view
        LinearLayout.LayoutParams pwdViewParams = new LinearLayout.LayoutParams(mInputPwdView.getLayoutParams());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mInputPwdView.getLayoutParams();
        // All margins of the password view come from its existing left margin. With a left margin
        // of 30, left, right and top become 30 and bottom becomes 25.
        pwdViewParams.bottomMargin = layoutParams.leftMargin - 5;
        pwdViewParams.leftMargin = layoutParams.leftMargin;
        pwdViewParams.rightMargin = layoutParams.leftMargin;
        pwdViewParams.topMargin = layoutParams.leftMargin;
        mInputPwdView.setLayoutParams(pwdViewParams);
        mInputPwdView.setBackgroundResource(R.drawable.pay_bg_fast_pay_password);
        mInputPwdView.setSidePadding(80).setStyle(200).build();
        mInputPwdView.setHintTextStyle();
        //2.bottom button
        LinearLayout.LayoutParams pwdViewParams1 = new LinearLayout.LayoutParams(mBottomBtnLayout.getLayoutParams());
        // The bottom button row gets the same margins as the password view, so the two line up.
        pwdViewParams1.topMargin = layoutParams.leftMargin;
        pwdViewParams1.bottomMargin = layoutParams.leftMargin - 5;
        pwdViewParams1.leftMargin = layoutParams.leftMargin;
        pwdViewParams1.rightMargin = layoutParams.leftMargin;
        mBottomBtnLayout.setLayoutParams(pwdViewParams1);
        mCommitBtn.setBackgroundResource(R.drawable.pay_fast_pay_btn_commit_selector_new_style);
        //common
        mTitleText.setTextAppearance(getContext(), R.style.text_18_ffffff);
        mForgetPwdText.setTextAppearance(getContext(), R.style.text_12_ffffff);
        mCommitBtn.setTextAppearance(getContext(), R.style.text_18_ffffff);

        // The password callback is registered here, so it is set again each time
        // initDialogViewType runs.
        initInputPwdViewLengthCallback();
    }

    private void initInputPwdViewLengthCallback() {
        // Starts payment on its own once the password reaches the required length, with no commit
        // click.
        mInputPwdView.setPasswordLengthCallback(new PasswordSecurityView
                .PasswordLengthCallback() {
            @Override
            public void passwordFirstInput() {
                //输入首个密码字符
            }

            // Uses the same third-party sign-status routing as the fingerprint-mode commit. Only
            // when neither case applies does the typed password go to pay().
            @Override
            public void passwordLengthCorrect() {
                //输入密码满足位数
                //只能使用第三方支付且微信没有签约时，查询第三方签约状态
                if (mCacheBean.onlyUseThirdPay && !mCacheBean.weChatSigned &&
                        "WechatQuick".equalsIgnoreCase(mCacheBean.selectedPayInfo
                                .selectedThird.brandId)) {
                    mOnFastPayOperateListener.fastPayQueryThirdPayStatus(
                            mCacheBean,
                            "WechatQuick",
                            DIALOG_TAG);
                } else if (mCacheBean.onlyUseThirdPay && !mCacheBean.aliPaySigned && "AlipayQuick"
                        .equalsIgnoreCase(mCacheBean.selectedPayInfo.selectedThird.brandId)) {
                    mOnFastPayOperateListener.fastPayQueryThirdPayStatus(
                            mCacheBean,
                            "AlipayQuick",
                            DIALOG_TAG);
                }
                //最后支付流程一致
                else {
                    CtripInputMethodManager.hideSoftInput(mEditTextForInput);
                    pay(mCacheBean);
                }
            }

            @Override
            public void passwordLengthIncorrect() {
                //输入密码未满足位数
            }
        });
    }

    /**
     * Handles fingerprint results started from mode 101. Every path other than success or a
     * non-timeout cancel falls back to password verification through the manager, with fingerprint
     * turned off.
     */
    private FingerPassUtil.FingerIdentifyListener fingerIdentifyListener = new FingerPassUtil.FingerIdentifyListener() {
        @Override
        public void onIdentifySuccess(int code) {
            // Created inside the callback, so it binds to the looper of the thread that delivers
            // the result. Its message sets the fingerprint bit before submitting; for example, a
            // payExtend of 2 becomes 6.
            Handler readFingerInfoHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    mCacheBean.payExtend |= 4;
                    submitFastPay();
                }
            };

            // The pay token is encoded before FingerInfoControl stores it with the fingerprint
            // data. Submission waits for a message on readFingerInfoHandler.
            FingerInfoControl.setFingerPayInfo(mCacheBean.touchPayInfo,
                    FingerSecurityUtil.getEncodedToken(mCacheBean.payToken),
                    readFingerInfoHandler);

        }

        @Override
        public void onIdentifyFail(int code) {
            // A failed match shows an error dialog. Only after the user confirms does the flow
            // clear the fingerprint data and restart verification with the password.
            PayUtil.showErrorInfo(null, mFragmentActivity, "","无法验证指纹，请使用支付密码完成支付" ,"确认", false,
                    false, DIALOG_TAG, new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            FingerInfoControl.cleanFingerPayInfo(mCacheBean);
                            mCacheBean.willUseFingerPay = false;
                            // willUseFingerPay is cleared first and then passed, so startPayVerify
                            // receives false here.
                            mFastPayDialogManager.startPayVerify(mFragmentActivity, mCacheBean.willUseFingerPay, true);
                        }
                    });
        }

        @Override
        public void onIdentifyCancel(int code) {
            // A timeout is handled like a failure and falls back to the password. Any other cancel
            // code abandons the payment.
            if(code == FingerPassUtil.TIMEOUT) {
                FingerInfoControl.cleanFingerPayInfo(mCacheBean);
                mCacheBean.willUseFingerPay = false;
                mFastPayDialogManager.startPayVerify(mFragmentActivity, mCacheBean.willUseFingerPay, true);
            } else {
                mFastPayDialogManager.cancelFastPay(mFragmentActivity, mCacheBean);
            }
        }

        @Override
        public void onCallPasswordOrFingerDialog() {
            // A request to switch to the password does the same fallback without showing an error.
            FingerInfoControl.cleanFingerPayInfo(mCacheBean);
            mCacheBean.willUseFingerPay = false;
            mFastPayDialogManager.startPayVerify(mFragmentActivity, mCacheBean.willUseFingerPay, true);
        }
    };

}
