/*
 * Submits a quick payment and turns its result into on-screen steps. paySubmit checks flag bits on
 * the selected card, except in scenes 3, 4 and 5. A flagged card leads to a password check, an
 * update-card fragment or an expiry question dialog. An unflagged card leads to a loading view and
 * then the submit request. The submit result goes to one of two server callbacks.
 * FullPageHandlerServer handles it after the update-card page and DialogPageHandlerServer after
 * the loading view, and both switch on fastPayResult in the shared FastPayCacheBean. Risk-control
 * results re-enter the submit through ExcuteBlockProcess, which records the risk subtype in the
 * cache bean and resends from the same kind of page. mFragment is set only by paySubmit, so
 * paySubmit must run before any request is sent.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.presenter.FingerOpenPresenter;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.model.RiskControlInfo;
import ctrip.android.pay.sender.model.RiskSubtypeInfo;
import ctrip.android.pay.sender.model.TicketVerifyModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.QuickPayFragment;
import ctrip.android.pay.view.UpdateBankCardInfoFragment;
import ctrip.android.pay.view.commonview.CustomPromptDialog;
import ctrip.android.pay.view.component.IExcuteBlockProcess;
import ctrip.android.pay.view.component.RiskCtrlProcProxy;
import ctrip.android.pay.view.fingeridentify.FingerInfoControl;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.viewmodel.BankCardInfosViewPageModel;
import ctrip.android.pay.view.viewmodel.UpdateBankCardInfosModel;
import ctrip.android.pay.view.viewmodel.VerifyBankCardInfosModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;

import java.util.HashMap;

public class QuickPaySubmitPresenter {

    /**
     * Tags handed to cancelOtherSession together with each new request's token; the submit request
     * and the password ticket check use separate tags.
     */
    private static final String SESSION_QUICK_PAY_CHECK = "SESSION_QUICK_PAY_CHECK";
    private static final String SESSION_TICKET_CHECK = "SESSION_TICKET_CHECK";
    /**
     * Values of TicketVerifyModel.verifyResult checked when the password ticket check fails; 2
     * leads to the locked dialog and 3 to the re-enter dialog, the same codes
     * DialogPageHandlerServer maps for fastPayResult.
     */
    public static final int PAY_PASSWORD_LOCKED = 2;
    public static final int PAY_PASSWORD_INCORRECT = 3;
    private Context mContext = null;
    private FastPayCacheBean mFastPayCacheBean = null;
    private QuickPayManagerListener mQuickPayManagerListener = null;
    private QuickPayTaskStack mQuickPayTaskStack = null;
    private QuickPaySubmitListener mQuickPaySubmitListener = null;
    /**
     * Host fragment for requests; it is cast to CtripServiceFragment to cancel earlier sessions
     * and is used for the ticket check's activity and resources.
     */
    private Fragment mFragment = null;

    /**
     * Only stores the collaborators; mFragment stays null until paySubmit is called.
     */
    public QuickPaySubmitPresenter(Context context,
                                   FastPayCacheBean fastPayCacheBean,
                                   QuickPayManagerListener quickPayManagerListener,
                                   QuickPayTaskStack quickPayTaskStack,
                                   QuickPaySubmitListener quickPaySubmitListener) {
        this.mContext = context;
        this.mFastPayCacheBean = fastPayCacheBean;
        this.mQuickPayManagerListener = quickPayManagerListener;
        this.mQuickPayTaskStack = quickPayTaskStack;
        this.mQuickPaySubmitListener = quickPaySubmitListener;
    }

    /**
     * Entry point for one submit attempt; every branch ends in exactly one of password check,
     * update-card page, question dialog or direct submit, each returning at once.
     */
    public void paySubmit(Fragment fragment) {
        mFragment = fragment;
        // Cleared so that only the update-card page, through updateBankCardInfoModel, can fill it
        // for this attempt.
        mFastPayCacheBean.bankCardInfosViewPageModel = null;
        if (!isFullPay()) {
            BindCardInformationModel bindCardInfoModel = mFastPayCacheBean.selectedPayInfo.selectedCard;
            String promptText = null;
            // The two prompt bits are checked in order, so 0x0010 wins when both are set; for
            // example cardBitmap 0x0018 picks the pay_update_bankcard_will_expire string and never
            // reaches the 0x0008 test.
            if ((bindCardInfoModel.cardBitmap & 0x0010) == 0X0010) {
                promptText = mContext.getResources().getString(R.string.pay_update_bankcard_will_expire);
            } else if ((bindCardInfoModel.cardBitmap & 0x0008) == 0X0008) {
                promptText = mContext.getResources().getString(R.string.pay_update_bankcard_has_expired);
            }

            // With a prompt, the password page first verifies the password and then opens the
            // update page; other pages open the update page directly.
            if (!TextUtils.isEmpty(promptText)) {
                if (mFastPayCacheBean.isPasswordPayPage) {
                    sendVerifyPayPasswordService(R.style.pay_update_bankcard_prompt_txt, promptText, true);
                    return;
                } else {
                    jumpToUpdateBankCardInfoFragment(R.style.pay_update_bankcard_prompt_txt, promptText);
                    return;
                }
            } else if ((bindCardInfoModel.cardBitmap & 0x0004) == 0X0004) {
                if (mFastPayCacheBean.isPasswordPayPage) {
                    sendVerifyPayPasswordService(0, null, false);
                    return;
                } else {
                    showExpireQuiryDialog();
                    return;
                }
            }
        }
        // Reached in scenes 3 to 5 and for cards without any of the three bits.
        fromDialogPageToSendPaySubmitServer();
    }

    /**
     * Scenes 3, 4 and 5 skip all card-bitmap checks in paySubmit.
     */
    private boolean isFullPay() {
        return (mFastPayCacheBean.quickPayScene == 3 || mFastPayCacheBean.quickPayScene == 4 || mFastPayCacheBean.quickPayScene == 5);
    }

    /*************************************************************************************
    更新银行卡信息
    **************************************************************************************/
    private void jumpToUpdateBankCardInfoFragment(int promptTextStyle, CharSequence promptText) {
        // The page is built with a style and prompt (0 and null when opened from the question
        // dialog); on completion the entered data is stored and the submit goes through the
        // full-page path with FullPageHandlerServer.
        UpdateBankCardInfoFragment updateBankCardInfoFragment = UpdateBankCardInfoFragment.newInstance(promptTextStyle, promptText, getUpdateBankCardInfosModel());
        updateBankCardInfoFragment.setUpdateBankCardInfosDoneListener(new UpdateBankCardLayout.UpdateBankCardInfosDoneListener() {
            @Override
            public void onUpdateBankCardInfosDone(BankCardInfosViewPageModel bankCardInfosViewPageModel) {
                updateBankCardInfoModel(bankCardInfosViewPageModel);
                fromFullPageTosendPaySubmitServer();
            }
        });
        // The back key on the update page returns to the home view instead of popping silently.
        updateBankCardInfoFragment.setConsumeKeyBackEventCallBack(new ConsumeKeyBackEventCallBack());
        // The fragment is added, and the listener told with null, only when the context is a
        // CtripPayBaseActivity; otherwise nothing appears and neither callback can fire.
        if (mContext instanceof CtripPayBaseActivity) {
            CtripFragmentExchangeController.addFragment(((CtripPayBaseActivity) mContext).getSupportFragmentManager(), updateBankCardInfoFragment, "UpdateBankCardInfoFragment");
            mQuickPayManagerListener.onShowDialog(null);
        }
    }

    /**
     * The given model must be non-null, because its cardStatus is written right after it is
     * stored; the status is the selected card's raw cardBitmap.
     */
    private void updateBankCardInfoModel(BankCardInfosViewPageModel bankCardInfosViewPageModel) {
        mFastPayCacheBean.bankCardInfosViewPageModel = bankCardInfosViewPageModel;
        mFastPayCacheBean.bankCardInfosViewPageModel.cardStatus = mFastPayCacheBean.selectedPayInfo.selectedCard.cardBitmap;
    }

    /**
     * Checks the cached password with a ticket request before handling a flagged card; the flag
     * decides whether success opens the update page or the question dialog. On failure the loading
     * view from dialogLoading shows the matching message.
     */
    private void sendVerifyPayPasswordService(final int promptTextStyle, final CharSequence promptText, final boolean isJumpToUpdateBankCardInfoFragment) {
        final PayHandleProcessView payHandleProcessView = dialogLoading();
        final TicketVerifyModel ticketVerifyModel = new TicketVerifyModel();
        // ticketVerifyModel is passed to the sender and its verifyResult is read in the failure
        // callback below.
        SenderResultModel senderResultModel = CtripPaymentSender.getInstance().sendVerifyTravelTicket(mFastPayCacheBean.password, ticketVerifyModel);
        ((CtripServiceFragment) mFragment).cancelOtherSession(SESSION_TICKET_CHECK, senderResultModel.getToken());
        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        // Unlike the submit request, this check can be cancelled and shows no cover; the loading
        // view built above is the visual feedback.
        bussinessSendModelBuilder.setbIsCancleable(true)
                .setbIsShowErrorInfo(true)
                .setJumpFirst(false)
                .setbShowCover(false)
                .setProcessText(mContext.getString(R.string.verify_password) + mContext.getString(R.string.suspension_points));
        CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
        bussinessSendModel.addServerInterface(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                // Success work waits 350 ms on a Handler created here, which binds it to the
                // calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removes the password-entry fragment by tag from the host fragment's
                        // manager before the success state is shown.
                        CtripFragmentExchangeController.removeFragment(mFragment.getFragmentManager(), "tag_custom_view_password");
                        // The success state plays first; payLoadSuccess then slides the loading
                        // view out with info 1008 and detaches it from its parent when the
                        // animation ends.
                        payHandleProcessView.showPaySuccess(new OnPayLoadingListener() {
                            @Override
                            public void payLoadSuccess() {
                                QuickPayAnimManager.dialogOutWithAnimation(mContext, new QuickPayAnimInfo(1008, false),
                                        payHandleProcessView, new OnAnimStateListener() {
                                            @Override
                                            public void onAnimationStart() {

                                            }

                                            @Override
                                            public void onAnimationEnd() {
                                                ((ViewGroup) payHandleProcessView.getParent()).removeView(payHandleProcessView);
                                            }
                                        });
                            }

                            @Override
                            public void payLoadFailed() {

                            }
                        });
                        // Called right after showPaySuccess starts, without waiting for
                        // payLoadSuccess, so the next step opens while the success animation runs.
                        if (isJumpToUpdateBankCardInfoFragment) {
                            jumpToUpdateBankCardInfoFragment(promptTextStyle, promptText);
                        } else {
                            showExpireQuiryDialog();
                        }
                    }
                }, 350);
            }

            @Override
            public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                // With a null response model nothing is shown and the loading view stays.
                if (responseModel != null) {
                    String errorInfo = responseModel.getErrorInfo();
                    switch (ticketVerifyModel.verifyResult) {
                        case PAY_PASSWORD_LOCKED:
                            passwordLockedHandler(payHandleProcessView, errorInfo);
                            break;
                        case PAY_PASSWORD_INCORRECT:
                            passwordIncorrect(payHandleProcessView, errorInfo);
                            break;
                        // Any other verifyResult shows the server text in a plain error dialog
                        // with a confirm button and no callback.
                        default:
                            PayUtil.showErrorInfo(mFragment.getActivity(), responseModel.getErrorInfo(),
                                    mFragment.getResources().getString(R.string.btn_confirm), "MiniPayErrorDialog", null);
                            break;
                    }
                }
            }
        });
        // Sends at once with the host fragment and its activity as owners.
        CtripServerManager.getTargetNow(bussinessSendModel, mFragment, mFragment.getActivity());
    }

    /**
     * Collects the display and verification data for the update-card page; selectedCard,
     * selectedWallet and orderInfoModel must all be non-null here.
     */
    private UpdateBankCardInfosModel getUpdateBankCardInfosModel() {
        UpdateBankCardInfosModel updateBankCardInfosModel = new UpdateBankCardInfosModel();
        updateBankCardInfosModel.verifyBankCardInfosModel = getVerifyBankCardInfosModel();
        updateBankCardInfosModel.bindCardInformationModel = mFastPayCacheBean.selectedPayInfo.selectedCard;
        updateBankCardInfosModel.icoResourceUrl = mFastPayCacheBean.icoResourceUrl;
        updateBankCardInfosModel.mainOrderAmount = mFastPayCacheBean.orderInfoModel.mainOrderAmount;
        updateBankCardInfosModel.mainCurrency = mFastPayCacheBean.orderInfoModel.mainCurrency;
        updateBankCardInfosModel.walletAmount = mFastPayCacheBean.selectedPayInfo.selectedWallet.walletAmount;
        updateBankCardInfosModel.creditVerifyCodeRule = mFastPayCacheBean.creditVerifyCodeRule;
        return updateBankCardInfosModel;
    }

    /**
     * Turns cardPolicySubBitMap into one need-flag per bit; set bits switch a flag on and clear
     * bits leave it untouched. For example 0x00000041 sets isNeedExpireDate (0x40) and isNeedCvv
     * (0x01) only.
     */
    private VerifyBankCardInfosModel getVerifyBankCardInfosModel() {
        VerifyBankCardInfosModel verifyBankCardInfosModel = new VerifyBankCardInfosModel();
        verifyBankCardInfosModel.lastGuranteeDay = mFastPayCacheBean.lastGuranteeDay;
        verifyBankCardInfosModel.isAboardBooking = mFastPayCacheBean.isAboardBooking;
        verifyBankCardInfosModel.useEType = mFastPayCacheBean.useEType;
        // Reads display setting key 23 from the cache bean.
        verifyBankCardInfosModel.phoneRegularExpression = mFastPayCacheBean.getStringFromPayDisplaySettings(23);

        verifyBankCardInfosModel.orderID = mFastPayCacheBean.orderInfoModel.orderID;
        verifyBankCardInfosModel.requestID = mFastPayCacheBean.requestID;
        verifyBankCardInfosModel.busType = mFastPayCacheBean.busType;
        if ((mFastPayCacheBean.selectedPayInfo.selectedCard.cardPolicySubBitMap & 0x00000040) == 0X00000040) {
            verifyBankCardInfosModel.isNeedExpireDate = true;
        }
        if ((mFastPayCacheBean.selectedPayInfo.selectedCard.cardPolicySubBitMap & 0x00000001) == 0X00000001) {
            verifyBankCardInfosModel.isNeedCvv = true;
        }
        if ((mFastPayCacheBean.selectedPayInfo.selectedCard.cardPolicySubBitMap & 0x00000002) == 0x00000002) {
            verifyBankCardInfosModel.isNeedCardHolder = true;
        }
        if ((mFastPayCacheBean.selectedPayInfo.selectedCard.cardPolicySubBitMap & 0x00000004) == 0x00000004) {
            verifyBankCardInfosModel.isNeedIdType = true;
        }
        if ((mFastPayCacheBean.selectedPayInfo.selectedCard.cardPolicySubBitMap & 0x00000008) == 0x00000008) {
            verifyBankCardInfosModel.isNeedIdCardNumber = true;
        }
        if ((mFastPayCacheBean.selectedPayInfo.selectedCard.cardPolicySubBitMap & 0x00000010) == 0x00000010) {
            verifyBankCardInfosModel.isNeedMobilePhone = true;
        }
        if ((mFastPayCacheBean.selectedPayInfo.selectedCard.cardPolicySubBitMap & 0x00000020) == 0x00000020) {
            verifyBankCardInfosModel.isNeedPhoneVerifyCode = true;
        }
        return verifyBankCardInfosModel;
    }

    /**
     * Builds a fresh two-button question dialog each time; it is handed to the listener to show
     * rather than shown here.
     */
    private CustomPromptDialog getExpireQuiryDialog() {
        CustomPromptDialog dialog = new CustomPromptDialog(mContext);
        if (dialog != null) {
            dialog.setSvgIcon(R.raw.pay_icon_quiry,
                    mContext.getResources().getColor(R.color.color_f8a228),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.DP_67),
                    mContext.getResources().getDimensionPixelOffset(R.dimen.DP_41));
            dialog.setTopTitleText(mContext.getResources().getString(R.string.pay_expire_quiry_dialog_top_title_text));
            dialog.setTopContentText(mContext.getResources().getString(R.string.pay_expire_quiry_dialog_top_content_text));
            dialog.setBottomLeftButtonText(mContext.getResources().getString(R.string.pay_expire_quiry_dialog_bottom_left_button_text));
            dialog.setBottomRightButtonText(mContext.getResources().getString(R.string.pay_expire_quiry_dialog_bottom_right_button_text));

            // Left button opens the update page with no prompt and then logs the choice with order
            // id, request id and bus type.
            dialog.setBottomLeftButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jumpToUpdateBankCardInfoFragment(0, null);
                    PayUtil.logCode("c_pay_quickpay_expired", mFastPayCacheBean.orderInfoModel.orderID + "",
                            mFastPayCacheBean.requestID, mFastPayCacheBean.busType + "");
                }
            });

            // Right button ignores the card flag and submits from a loading view, then logs the
            // choice.
            dialog.setBottomRightButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fromDialogPageToSendPaySubmitServer();
                    PayUtil.logCode("c_pay_quickpay_expired_ignore", mFastPayCacheBean.orderInfoModel.orderID + "",
                            mFastPayCacheBean.requestID, mFastPayCacheBean.busType + "");
                }
            });
        }
        return dialog;
    }

    /**
     * Each call builds a new dialog instance.
     */
    private void showExpireQuiryDialog() {
        mQuickPayManagerListener.onShowDialog(getExpireQuiryDialog());
    }

    /**
     * Used after the update-card page; the cover is on because no loading view is shown on this
     * path, and failures appear as dialogs.
     */
    private void fromFullPageTosendPaySubmitServer() {
        sendQuickPaySubmitServer(new FullPageHandlerServer(), true);
    }

    /**
     * Serializes the whole cache bean into one submit request; it cannot be cancelled and its
     * error info is shown by the exchange. mContext must be a CtripBaseActivity, and the request
     * has no fragment owner.
     */
    private void sendQuickPaySubmitServer(CtripServerInterfaceNormal ctripServerInterfaceNormal, boolean isShowCover) {
        SenderResultModel senderResultModel = CtripPaymentSender.getInstance().sendQuickPaySubmit(mFastPayCacheBean);
        ((CtripServiceFragment) mFragment).cancelOtherSession(SESSION_QUICK_PAY_CHECK, senderResultModel.getToken());
        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        bussinessSendModelBuilder.setbIsCancleable(false)
                .setbIsShowErrorInfo(true)
                .setJumpFirst(false)
                .setbShowCover(isShowCover);

        CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
        bussinessSendModel.addServerInterface(ctripServerInterfaceNormal);
        CtripServerManager.getTargetNow(bussinessSendModel, null, (CtripBaseActivity) mContext);
    }

    /**
     * Builds the loading view, animates it in with info 1000 and hands it to the listener; the
     * caller keeps it to report the result.
     */
    private PayHandleProcessView dialogLoading() {
        final PayHandleProcessView payProcessView = PayHandleProcessView.newInstance(mContext);
        QuickPayAnimManager.dialogInWithAnimation(mContext, new QuickPayAnimInfo(1000, true), payProcessView);

        // On the password page the home view slides out with info 1007, but only when it exists
        // and is currently shown.
        if (mFastPayCacheBean.isPasswordPayPage) {
            View passwordView = mQuickPayTaskStack.get("QUICK_PAY_HOME_VIEW");
            if (passwordView != null && passwordView.isShown()) {
                QuickPayAnimManager.dialogOutWithAnimation(mContext, new QuickPayAnimInfo(1007, false), passwordView);
            }
        }
        mQuickPayManagerListener.onShowDialog(payProcessView);

        return payProcessView;
    }

    /**
     * Used from paySubmit, the question dialog and risk-control resumes; the loading view replaces
     * the cover, so isShowCover is false.
     */
    private void fromDialogPageToSendPaySubmitServer() {
        PayHandleProcessView payHandleProcessView = dialogLoading();
        sendQuickPaySubmitServer(new DialogPageHandlerServer(payHandleProcessView), false);
    }


    /**
     * Shows the locked message on the loading view, with display setting 11 as tip and two
     * buttons: the first leaves for the standard cashier and the second starts the forgot-password
     * flow, each logged.
     */
    private void passwordLockedHandler(PayHandleProcessView payHandleProcessView, String errorInfo) {
        String tipInfo = mFastPayCacheBean.getStringFromPayDisplaySettings(11);
        payHandleProcessView.showPayFiled(mContext,
                new String[]{errorInfo,
                        tipInfo,
                        mContext.getResources().getString(R.string.pay_quick_use_standard_cashier),
                        mContext.getResources().getString(R.string.pay_str_reset_password)},
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        startOrdinaryPayActivity();
                        PayUtil.logCode("c_quickpay_pwerror_changemainpay", mFastPayCacheBean.orderInfoModel.orderID + "", mFastPayCacheBean.requestID, mFastPayCacheBean.busType + "");
                    }
                },
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        mQuickPaySubmitListener.forgetPassword();
                        PayUtil.logCode("c_quickpay_pwerror_reset", mFastPayCacheBean.orderInfoModel.orderID + "", mFastPayCacheBean.requestID, mFastPayCacheBean.busType + "");
                    }
                });
    }

    /**
     * Shows the wrong-password message with display setting 10 as tip; re-entering swaps the
     * loading view out for the home view with animation, and the reset button logs before calling
     * forgetPassword.
     */
    private void passwordIncorrect(final PayHandleProcessView payHandleProcessView, String errorInfo) {
        String tipInfo = mFastPayCacheBean.getStringFromPayDisplaySettings(10);
        payHandleProcessView.showPayFiled(mContext, new String[]{errorInfo,
                        tipInfo,
                        mContext.getResources().getString(R.string.pay_quick_re_enter),
                        mContext.getResources().getString(R.string.pay_str_reset_password)},
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        showHome(payHandleProcessView);
                        PayUtil.logCode("c_quickpay_pwerror_again", mFastPayCacheBean.orderInfoModel.orderID + "", mFastPayCacheBean.requestID, mFastPayCacheBean.busType + "");
                    }
                }
                , new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        PayUtil.logCode("c_quickpay_pwerror_reset", mFastPayCacheBean.orderInfoModel.orderID + "", mFastPayCacheBean.requestID, mFastPayCacheBean.busType + "");
                        mQuickPaySubmitListener.forgetPassword();
                    }
                });
    }

    /**
     * Dialog used by the full-page path; mContext must be a CtripQuickPayActivity. On confirm the
     * update-card fragment is removed if present, then the home view returns without an
     * out-animation.
     */
    private void showErrorInfo(String errorInfo) {
        PayUtil.showErrorInfo((CtripQuickPayActivity) mContext, errorInfo,
                mContext.getResources().getString(R.string.confirm), "DIALOG_QUICK_PAY", new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if (mContext instanceof CtripPayBaseActivity &&
                                ((CtripPayBaseActivity) mContext).getSupportFragmentManager().findFragmentByTag("UpdateBankCardInfoFragment") != null) {
                            CtripFragmentExchangeController.removeFragment(((CtripPayBaseActivity) mContext).getSupportFragmentManager(), "UpdateBankCardInfoFragment");
                        }
                        showHome(null);
                    }
                });
    }

    /**
     * Returns to the home view kept in the task stack, rebuilding it through the listener when
     * absent; if both give null, nothing is shown. With a loading view the swap is animated,
     * otherwise the home view is shown directly.
     */
    private void showHome(PayHandleProcessView payHandleProcessView) {
        View view = mQuickPayTaskStack.get("QUICK_PAY_HOME_VIEW");
        if (view == null) {//首页视图为空时重新绘制
            if (mQuickPayManagerListener != null)
                view = mQuickPayManagerListener.onAnewHomeView();
        }
        if (view != null) {
            if (payHandleProcessView != null) {
                showAnimationDialog(view, payHandleProcessView);
            } else {
                mQuickPayManagerListener.onShowDialog(view);
            }
        }
    }

    /**
     * Slides inView in with info 1003 and outView out with info 1008, then shows inView; a null
     * inView does nothing and a null outView only skips the out-animation.
     */
    private void showAnimationDialog(View inView, View outView) {
        if (inView != null) {
            QuickPayAnimManager.dialogInWithAnimation(mContext, new QuickPayAnimInfo(1003, false), inView);
            if (outView != null) {
                QuickPayAnimManager.dialogOutWithAnimation(mContext, new QuickPayAnimInfo(1008, false), outView);
            }
            mQuickPayManagerListener.onShowDialog(inView);
        }
    }

    /**
     * The current dialog is hidden before the standard cashier starts; both steps are skipped when
     * the listener is null.
     */
    private void startOrdinaryPayActivity() {
        if (mQuickPayManagerListener != null) {
            mQuickPayManagerListener.onHideCurrentDialog();
            mQuickPayManagerListener.onStartOrdinaryPayActivity();
        }
    }

    /**
     * Runs the risk-control flow on the QuickPayFragment found by its tag; the scene argument is 4
     * from the full page and 3 from the loading view, and ExcuteBlockProcess keeps the same flag
     * to resume the right way.
     */
    private void blockProcessWithRiskCtrl(boolean isFromFullPage) {
        RiskCtrlProcProxy.excuteRiskCtrlProcessForQuickPay(
                (QuickPayFragment) ((CtripBaseActivity) mContext).getSupportFragmentManager().findFragmentByTag(QuickPayFragment.FRAGMENT_TAG),
                new ExcuteBlockProcess(isFromFullPage),
                mFastPayCacheBean, isFromFullPage ? 4 : 3);
    }

    /**
     * Risk-control callback that either resubmits with the gathered subtype or abandons the
     * submit.
     */
    private class ExcuteBlockProcess implements IExcuteBlockProcess {

        private boolean mIsFromFullPage = false;

        public ExcuteBlockProcess(boolean isFromFullPage) {
            this.mIsFromFullPage = isFromFullPage;
        }

        @Override
        public void excuteBlockProcess(RiskSubtypeInfo riskSubInfo) {
            if (riskSubInfo != null) {
                if (mFastPayCacheBean.riskCtrlInfo == null) {
                    mFastPayCacheBean.riskCtrlInfo = new RiskControlInfo();
                }
                if (mFastPayCacheBean.riskCtrlInfo.riskTypeInfoMap == null) {
                    mFastPayCacheBean.riskCtrlInfo.riskTypeInfoMap = new HashMap<>();
                }

                mFastPayCacheBean.riskCtrlInfo.riskTypeInfoMap.put(riskSubInfo.risk_PayType, riskSubInfo);
            }
            // Resumes on the same kind of page the risk flow started from: the full-page path with
            // a cover, or a fresh loading view.
            if (mIsFromFullPage) {
                fromFullPageTosendPaySubmitServer();
            } else {
                fromDialogPageToSendPaySubmitServer();
            }
        }

        @Override
        public void backFromRiskCtrl() {
            mFastPayCacheBean.seqId = "";
            showHome(null);
        }
    }

    /**
     * Result handler for submits sent from the update-card page; there is no loading view, so
     * outcomes go through dialogs.
     */
    private class FullPageHandlerServer extends CtripServerInterfaceNormal {
        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // Success is reported to the pay worker only when the context is a
            // CtripQuickPayActivity; the order id comes from orderSubmitPaymentModel.
            if (mContext instanceof CtripQuickPayActivity) {
                ((CtripQuickPayActivity) mContext).getCtripPayTransaction().getPayWorker().onCreditCardSuccess(
                        mFastPayCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mFastPayCacheBean.orderSubmitPaymentModel);
            }
        }
        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // With no response model the error text is left empty.
            String errorInfo = responseModel != null ? responseModel.getErrorInfo() : "";
            // Apart from risk results 16 and 17, any failure drops fingerprint pay. Subtracting
            // 0x4 equals clearing that bit because it was just tested as set; for example
            // payExtend 0x5 becomes 0x1.
            if (mFastPayCacheBean.fastPayResult != 16 &&
                    mFastPayCacheBean.fastPayResult != 17 &&
                    (mFastPayCacheBean.payExtend & 0x00000004) == 0x00000004) {
                mFastPayCacheBean.payExtend -= 0x00000004;//锁指纹支付
                FingerInfoControl.cleanFingerPayInfo(mFastPayCacheBean);//清除指纹信息
            }
            // Results 2, 3 and 6 show the server text as is, while 5, 12, 15 and 14 replace it
            // with display settings 14, 13, 13 and 16.
            switch (mFastPayCacheBean.fastPayResult) {
                case 2:
                    showErrorInfo(errorInfo);
                    break;
                case 3:
                    showErrorInfo(errorInfo);
                    break;
                case 4:
                // Results 4 and 8 report success at once, with no message shown.
                case 8://直接按成功处理
                    if (mContext instanceof CtripQuickPayActivity) {
                        ((CtripQuickPayActivity) mContext).getCtripPayTransaction().getPayWorker().onCreditCardSuccess(
                                mFastPayCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mFastPayCacheBean.orderSubmitPaymentModel);
                    }
                    break;
                case 5:
                    errorInfo = mFastPayCacheBean.getStringFromPayDisplaySettings(14);
                    showErrorInfo(errorInfo);
                    break;
                case 6:
                    showErrorInfo(errorInfo);
                    break;
                case 9://指纹支付错误
                    // An empty server text is replaced by the fingerprint-failure string before
                    // the dialog is shown.
                    if (TextUtils.isEmpty(errorInfo)) {
                        errorInfo = mContext.getResources().getString(R.string.quick_pay_finger_identify_fail);
                    }
                    PayUtil.showErrorInfo((CtripQuickPayActivity) mContext, errorInfo,
                            mContext.getResources().getString(R.string.confirm), "DIALOG_QUICK_PAY",
                            new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    FingerInfoControl.cleanFingerPayInfo(mFastPayCacheBean);//清除指纹信息
                                    // Confirming switches to password pay; the update fragment is
                                    // removed and the view shown only when usePassword returns a
                                    // view.
                                    View payHomeView = mQuickPaySubmitListener.usePassword();
                                    if (payHomeView != null) {
                                        if (mContext instanceof CtripPayBaseActivity &&
                                                ((CtripPayBaseActivity) mContext).getSupportFragmentManager().findFragmentByTag("UpdateBankCardInfoFragment") != null) {
                                            CtripFragmentExchangeController.removeFragment(((CtripPayBaseActivity) mContext).getSupportFragmentManager(), "UpdateBankCardInfoFragment");
                                        }
                                        mQuickPayManagerListener.onShowDialog(payHomeView);
                                    }
                                }
                            });
                    break;
                case 12:
                case 15:
                    errorInfo = mFastPayCacheBean.getStringFromPayDisplaySettings(13);
                    showErrorInfo(errorInfo);
                    break;
                case 14:
                    errorInfo = mFastPayCacheBean.getStringFromPayDisplaySettings(16);
                    showErrorInfo(errorInfo);
                    break;
                case 16:
                    // Enters risk control at once, resuming on the full-page path.
                    blockProcessWithRiskCtrl(true);
                    break;
                case 17:
                    // Shows the server text first; risk control starts only after confirm.
                    PayUtil.showErrorInfo((CtripQuickPayActivity) mContext, errorInfo,
                            mContext.getResources().getString(R.string.confirm), "DIALOG_QUICK_PAY",
                            new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    blockProcessWithRiskCtrl(true);
                                }
                            });
                    break;
                default:
                    // 结果码大于 100 时交给 PayWorker 处理，未处理时才提示错误
                    if (mFastPayCacheBean.fastPayResult > 100) {
                        // Results above 100 are handled only for a CtripQuickPayActivity; with any
                        // other context nothing is shown. A null worker counts as handled, so no
                        // dialog appears. For example result 101 with onCreditCardFailed returning
                        // false shows the server text in a confirm-only dialog.
                        if (mContext instanceof CtripQuickPayActivity) {
                            PayTransationWorker worker = ((CtripQuickPayActivity) mContext).getCtripPayTransaction().getPayWorker();
                            boolean isFailureHandled = worker == null || worker.onCreditCardFailed(//onCreditCardFailed 返回 true 为停靠，false 不停靠
                                    mFastPayCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID,
                                    mFastPayCacheBean.fastPayResult, errorInfo, mFastPayCacheBean.orderSubmitPaymentModel);
                            if (!isFailureHandled) {
                                PayUtil.showErrorInfo((CtripQuickPayActivity) mContext, errorInfo,
                                        mContext.getResources().getString(R.string.confirm), "DIALOG_QUICK_PAY_SOA_FAILD", new CtripDialogHandleEvent() {
                                            @Override
                                            public void callBack() {

                                            }
                                        });
                            }
                        }
                    } else {
                        // Unlisted results up to 100, such as 1 or 7, show the server text in a
                        // confirm-only dialog whose callback does nothing.
                        PayUtil.showErrorInfo((CtripQuickPayActivity) mContext, errorInfo,
                                mContext.getResources().getString(R.string.confirm), "DIALOG_QUICK_PAY_SOA_FAILD", new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {

                                    }
                                });
                    }
                    break;
            }
        }
    }

    /**
     * Result handler for submits sent behind a loading view; every outcome is drawn on that view
     * before moving on.
     */
    private class DialogPageHandlerServer extends CtripServerInterfaceNormal {

        /**
         * The loading view created by dialogLoading for this request; the constructor stores it
         * and the result branches draw on it.
         */
        private PayHandleProcessView payHandleProcessView = null;

        public DialogPageHandlerServer(PayHandleProcessView payHandleProcessView) {
            this.payHandleProcessView = payHandleProcessView;
        }

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // The success state plays first; when it completes the view slides out with info 1008
            // and is detached at animation end, while the next step starts without waiting for it.
            payHandleProcessView.showPaySuccess(new OnPayLoadingListener() {
                @Override
                public void payLoadSuccess() {
                    QuickPayAnimManager.dialogOutWithAnimation(mContext, new QuickPayAnimInfo(1008, false),
                            payHandleProcessView, new OnAnimStateListener() {
                                @Override
                                public void onAnimationStart() {

                                }

                                @Override
                                public void onAnimationEnd() {
                                    ((ViewGroup) payHandleProcessView.getParent()).removeView(payHandleProcessView);
                                }
                            });

                    // After a password-page payment on a device that supports fingerprint and has
                    // not enabled it, the fingerprint-open guide is shown instead of the worker
                    // success call on this path.
                    if (mFastPayCacheBean.isPasswordPayPage &&
                            FingerPassUtil.isDeviceSupportFinger(mContext) &&
                            !mFastPayCacheBean.hasOpenFingerPay) {//密码页支付成功, 需要添加开启指纹支付的流程
                        new FingerOpenPresenter(mContext, mFragment, mFastPayCacheBean.orderSubmitPaymentModel, mFastPayCacheBean.password).showFingerOpenGuideDialog(null);
                    } else if (mContext instanceof CtripQuickPayActivity) {
                        ((CtripQuickPayActivity) mContext).getCtripPayTransaction()
                                .getPayWorker().onCreditCardSuccess(
                                mFastPayCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID,
                                mFastPayCacheBean.orderSubmitPaymentModel);
                    }
                }

                @Override
                public void payLoadFailed() {

                }
            });
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // tipInfo stays empty for results that set no tip, so their message view gets an empty
            // second line.
            String errorInfo = responseModel != null ? responseModel.getErrorInfo() : "";
            String tipInfo = "";
            // Same fingerprint-drop rule as in FullPageHandlerServer.
            if (mFastPayCacheBean.fastPayResult != 16 &&
                    mFastPayCacheBean.fastPayResult != 17 &&
                    (mFastPayCacheBean.payExtend & 0x00000004) == 0x00000004) {
                mFastPayCacheBean.payExtend -= 0x00000004;//锁指纹支付
                FingerInfoControl.cleanFingerPayInfo(mFastPayCacheBean);//清除指纹信息
            }
            switch (mFastPayCacheBean.fastPayResult) {
                // Password results reuse the handlers of the ticket check, drawn on this request's
                // loading view.
                case 2:
                    passwordLockedHandler(payHandleProcessView, errorInfo);
                    break;
                case 3:
                    passwordIncorrect(payHandleProcessView, errorInfo);
                    break;
                case 4:
                case 8://直接按成功处理
                    // Unlike the full-page path, success for 4 and 8 is reported only after the
                    // user confirms the shown message.
                    payHandleProcessView.showPayFiled(mContext, new String[]{
                                    errorInfo, tipInfo, mContext.getResources().getString(R.string.confirm)},
                            new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    if (mContext instanceof CtripQuickPayActivity) {
                                        ((CtripQuickPayActivity) mContext).getCtripPayTransaction().getPayWorker().onCreditCardSuccess(
                                                mFastPayCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID,
                                                mFastPayCacheBean.orderSubmitPaymentModel);
                                    }
                                }
                            });
                    break;
                case 5:
                    // Display setting 14 becomes the tip; confirm swaps back to the home view.
                    tipInfo = mFastPayCacheBean.getStringFromPayDisplaySettings(14);
                    payHandleProcessView.showPayFiled(mContext, new String[]{
                                    errorInfo, tipInfo, mContext.getResources().getString(R.string.confirm)},
                            new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    showHome(payHandleProcessView);
                                }
                            });
                    break;
                case 9://指纹支付错误
                    if (TextUtils.isEmpty(errorInfo)) {
                        errorInfo = mContext.getResources().getString(R.string.quick_pay_finger_identify_fail);
                    }
                    // Confirm switches to password pay and animates the returned view in over the
                    // loading view; a null view leaves the loading view in place.
                    payHandleProcessView.showPayFiled(mContext, new String[]{
                                    errorInfo, tipInfo, mContext.getResources().getString(R.string.confirm)},
                            new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    FingerInfoControl.cleanFingerPayInfo(mFastPayCacheBean);//清除指纹信息
                                    View payHomeView = mQuickPaySubmitListener.usePassword();
                                    if (payHomeView != null) {
                                        showAnimationDialog(payHomeView, payHandleProcessView);
                                    }
                                }
                            });
                    break;
                case 12:
                case 15:
                    // With two or more bound cards the tip is setting 12 and a change-card button
                    // is offered; with one card the tip is setting 13 and only the standard
                    // cashier is offered. bindCardList must be non-null here.
                    if (mFastPayCacheBean.bankCardInfo.bindCardList.size() > 1) {
                        tipInfo = mFastPayCacheBean.getStringFromPayDisplaySettings(12);
                        payHandleProcessView.showPayFiled(mContext, new String[]{
                                        errorInfo,
                                        tipInfo,
                                        mContext.getResources().getString(R.string.pay_quick_use_standard_cashier),
                                        mContext.getResources().getString(R.string.pay_quick_change_card)},
                                new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        startOrdinaryPayActivity();
                                        PayUtil.logCode("c_quickpay_fail_changemainpay", mFastPayCacheBean.orderInfoModel.orderID + "", mFastPayCacheBean.requestID, mFastPayCacheBean.busType + "");
                                    }
                                },
                                new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        // Change card swaps in the card list view; when it is null
                                        // nothing happens and no log is written.
                                        View payHomeView = mQuickPaySubmitListener.getQuickPayBankCardView();
                                        if (payHomeView != null) {
                                            showAnimationDialog(payHomeView, payHandleProcessView);
                                            PayUtil.logCode("c_quickpay_fail_changecard", mFastPayCacheBean.orderInfoModel.orderID + "", mFastPayCacheBean.requestID, mFastPayCacheBean.busType + "");
                                        }
                                    }
                                });
                    } else {
                        tipInfo = mFastPayCacheBean.getStringFromPayDisplaySettings(13);
                        payHandleProcessView.showPayFiled(mContext, new String[]{
                                        errorInfo, tipInfo, mContext.getResources().getString(R.string.pay_quick_use_standard_cashier)},
                                new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        startOrdinaryPayActivity();
                                        PayUtil.logCode("c_quickpay_fail_changemainpay", mFastPayCacheBean.orderInfoModel.orderID + "", mFastPayCacheBean.requestID, mFastPayCacheBean.busType + "");
                                    }
                                });
                    }
                    break;
                case 14:
                    // Display setting 16 becomes the tip; confirm swaps back to the home view.
                    tipInfo = mFastPayCacheBean.getStringFromPayDisplaySettings(16);
                    payHandleProcessView.showPayFiled(mContext, new String[]{
                                    errorInfo, tipInfo, mContext.getResources().getString(R.string.confirm)},
                            new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    showHome(payHandleProcessView);
                                }
                            });
                    break;
                case 16:
                    // Risk control starts 350 ms later with the loading view still on screen;
                    // resuming shows a fresh loading view through
                    // fromDialogPageToSendPaySubmitServer.
                    new Handler().postDelayed(new Runnable() {// 延迟进入风控流程
                        @Override
                        public void run() {
                            blockProcessWithRiskCtrl(false);
                        }
                    }, 350);

                    break;
                case 17:
                    // Risk control starts only after the user confirms the server text.
                    payHandleProcessView.showPayFiled(mContext, new String[]{
                                    errorInfo, tipInfo, mContext.getResources().getString(R.string.confirm)},
                            new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    blockProcessWithRiskCtrl(false);
                                }
                            });
                    break;
                default:
                    // 结果码大于 100 时延迟后交给 PayWorker 处理，未处理时才提示错误
                    if (mFastPayCacheBean.fastPayResult > 100) {
                        // Copied to a final local so the delayed Runnable can read it.
                        final String alertErrorInfo = errorInfo;
                        // After 800 ms the loading view first animates back to the home view, then
                        // the worker decides; a null worker or a true result shows nothing more,
                        // and a false result shows the server text in a confirm-only dialog.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showHome(payHandleProcessView);
                                if (mContext instanceof CtripQuickPayActivity) {
                                    PayTransationWorker worker = ((CtripQuickPayActivity) mContext).getCtripPayTransaction().getPayWorker();
                                    boolean isFailureHandled = worker == null || worker.onCreditCardFailed(//onCreditCardFailed 返回 true 为停靠，false 不停靠
                                            mFastPayCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID,
                                            mFastPayCacheBean.fastPayResult, alertErrorInfo, mFastPayCacheBean.orderSubmitPaymentModel);
                                    if (!isFailureHandled) {
                                        PayUtil.showErrorInfo((CtripQuickPayActivity) mContext, alertErrorInfo,
                                                mContext.getResources().getString(R.string.confirm), "DIALOG_QUICK_PAY_SOA_FAILD", new CtripDialogHandleEvent() {
                                                    @Override
                                                    public void callBack() {

                                                    }
                                                });
                                    }
                                }
                            }
                        }, 800);

                    } else {
                        // Unlisted results up to 100 show the server text on the loading view;
                        // confirm swaps back to the home view.
                        payHandleProcessView.showPayFiled(mContext, new String[]{
                                        errorInfo, tipInfo, mContext.getResources().getString(R.string.confirm)},
                                new CtripDialogHandleEvent() {
                                    @Override
                                    public void callBack() {
                                        showHome(payHandleProcessView);
                                    }
                                });
                    }

                    break;
            }
        }
    }

    /**
     * Back-key handler for the update-card page: it shows the home view without animation and logs
     * the exit, and leaves removing the page to the caller.
     */
    private class ConsumeKeyBackEventCallBack implements CtripDialogHandleEvent {

        @Override
        public void callBack() {
            showHome(null);
            PayUtil.logCode("c_pay_quickpay_expired_back", mFastPayCacheBean.orderInfoModel.orderID + "",
                    mFastPayCacheBean.requestID, mFastPayCacheBean.busType + "");
        }
    }
}
