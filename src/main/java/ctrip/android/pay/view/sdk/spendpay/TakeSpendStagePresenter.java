/*
 * Runs a staged-payment flow. It fetches account info, lets the user pick a stage (or uses a fixed
 * one), verifies the user by fingerprint or payment password, then hands submission to a listener.
 * Control enters through newStageFragment, where the user picks a stage and taps pay, or through
 * startDesignatedStageOperate, where verification starts as soon as account info returns. Results
 * pass through the shared PaymentCacheBean: takeSpendStageViewPageModel and takeSpendOfPassword
 * are written there before OnTakeSpendStageSubmitListener.onSendVerifyPayInfo is called. The
 * activity and fragment manager always come from the PayTypeFragment given to the constructor.
 */
package ctrip.android.pay.view.sdk.spendpay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.business.model.payment.model.StageInformationModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.TicketVerifyModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.PayJumpUtil;
import ctrip.android.pay.view.PayTypeFragment;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.fingeridentify.FingerInfoControl;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.sdk.fastpay.MiniPayAbstractDialog;
import ctrip.android.pay.view.sdk.fastpay.MiniPayErrorUtil;
import ctrip.android.pay.view.viewmodel.TakeSpendStageViewPageModel;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.handle.PriceType;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 花钱-分期付款presenter
 */
public class TakeSpendStagePresenter {

    /**
     * Public tag built from the stage fragment's simple class name, for callers that register or
     * look up that fragment.
     */
    public static final String STAGE_FRAGMENT_TAG = TakeSpendStageFragment.class.getSimpleName();

    private static final String TAKE_SPEND_STAGE_SESSION = "TAKE_SPEND_STAGE";
    /**
     * Session keys passed to cancelOtherSession, so a new password check or account refresh
     * cancels an earlier request still running under the same key.
     */
    private static final String SESSION_CHECK_PASSWORD = "TAKE_SPEND_STAGE" + "SESSION_CHECK_PASSWORD";
    private static final String SESSION_UPDATE_ACCOUNT_INFO = "TAKE_SPEND_STAGE" + "SESSION_UPDATE_ACCOUNT_INFO";

    /**
     * Tags for the dialogs shown through PayUtil, one per dialog kind.
     */
    private static final String DIALOG_TAG_PASSWORD_NOT_YET_SET = "DIALOG_TAG_PASSWORD_NOT_YET_SET";
    private static final String DIALOG_TAG_UPDATE_ACCOUNT_FAILED = "DIALOG_TAG_UPDATE_ACCOUNT_FAILED";
    private static final String ERROR_TAG_FINGER_FAILED = "ERROR_TAG_FINGER_FAILED";

    /**
     * Values of TicketVerifyModel.verifyResult that the password-check failure branch switches on:
     * 2 offers a password reset, 3 shows the wrong-password dialog, and any other value shows a
     * generic error.
     */
    public static final int PAY_PASSWORD_LOCKED = 2;
    public static final int PAY_PASSWORD_INCORRECT = 3;//密码错误

    private PaymentCacheBean mCacheBean;
    private PayTypeFragment mPayTypeFragment;
    private TakeSpendStageFragment mStageFragment;
    /**
     * Owner of server sessions and dialogs. It is the stage fragment after newStageFragment and
     * the PayTypeFragment after startDesignatedStageOperate, so one of those must run before any
     * request is sent.
     */
    private CtripServiceFragment mCurrentFragment;
    private TakeSpendStagePresenter.OnTakeSpendStageSubmitListener mOnTakeSpendStageSubmitListener;

    /**
     * Stage the user tapped. It stays null until onStageSelected runs, which makes hasSelectStage
     * block the pay button.
     */
    private StageInformationModel mSelectStageInformationModel;
    /**
     * Set just before jumping to the trading-password page and cleared in the delegate's onResume,
     * which uses them to decide what to do on return.
     */
    private boolean mIsFromForgetPassword = false;
    private boolean mIsFromSetPassword = false;
    /**
     * Set true only by a successful account refresh; the finger failure and call-password
     * callbacks reset it to false.
     */
    private boolean mWillUseFingerPay = false;//根据updateAccountInfo的新值判断是否采用指纹支付方式
    private boolean mIsDesignatedStaging = false;//是否是指定付款方式为分期

    /**
     * Only stores collaborators; nothing is built or sent until newStageFragment or
     * startDesignatedStageOperate is called.
     */
    public TakeSpendStagePresenter(PaymentCacheBean cacheBean, PayTypeFragment payTypeFragment
            , OnTakeSpendStageSubmitListener listener, boolean isDesignatedStaging) {
        this.mCacheBean = cacheBean;
        this.mPayTypeFragment = payTypeFragment;
        this.mOnTakeSpendStageSubmitListener = listener;
        this.mIsDesignatedStaging = isDesignatedStaging;
    }

    /**
     * Builds a new stage fragment on every call, replacing the previous one, and makes it the
     * current fragment wired to this presenter's delegate and operate listener.
     */
    public TakeSpendStageFragment newStageFragment() {
        initStageFragment();
        return mStageFragment;
    }

    private void initStageFragment() {
        mStageFragment = TakeSpendStageFragment.newInstance();
        mCurrentFragment = mStageFragment;
        mStageFragment.setFragmentDelegate(mFragmentDelegate);
        mStageFragment.setOnOperateListener(mOperateListener);
    }

    /**
     * Designated flow: no stage list is shown, so sessions attach to the PayTypeFragment. Because
     * mIsDesignatedStaging is true here, the account refresh's success callback goes straight on
     * to verification.
     */
    public void startDesignatedStageOperate() {
        mCurrentFragment = mPayTypeFragment;
        mPayTypeFragment.setFragmentDelegate(mFragmentDelegate);
        updateAccountInfo();
    }

    /**
     * Sends the account-info request built from the cache bean, cancels any earlier refresh, and
     * runs it non-cancellable with a cover and error display. The outcome arrives in
     * updateAccountInfoInterface.
     */
    private void updateAccountInfo() {
        SenderResultModel resultModel = CtripPaymentSender.getInstance().sendGetAccountInfo(mCacheBean, true);
        mCurrentFragment.cancelOtherSession(SESSION_UPDATE_ACCOUNT_INFO, resultModel.getToken());
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
        builder.setbIsCancleable(false)
                .setbIsShowErrorInfo(true)
                .setJumpFirst(false)
                .setbShowCover(true);
        CtripBussinessExchangeModel bussinessExchangeModel = builder.create();
        bussinessExchangeModel.addServerInterface(updateAccountInfoInterface);
        CtripServerManager.getTargetNow(bussinessExchangeModel, mCurrentFragment, getHostActivity());
    }

    private CtripServerInterfaceNormal updateAccountInfoInterface = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
            // Finger is chosen only when the cache bean reports both native finger support and
            // finger pay opened; otherwise the password path is used.
            if (mCacheBean.isNativeSupportFinger && mCacheBean.hasOpenFingerPay) {
                mWillUseFingerPay = true;
            } else {
                mWillUseFingerPay = false;
            }

            // In the user-select flow success only records the flag; verification waits for
            // onStagePayClicked.
            if (mIsDesignatedStaging) {
                startPayVerify(mWillUseFingerPay);//调用验证，验证成功后提交支付
            }
        }

        @Override
        public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
            // A null response shows nothing and leaves the flow where it is.
            if (responseModel == null) {
                return;
            }

            // Retry re-sends the same refresh and may repeat any number of times; cancel closes
            // the stage fragment without trace.
            PayUtil.showExcute(mCurrentFragment, "",
                    getString(R.string.commom_error_service_fail),
                    getString(R.string.retry),
                    getString(R.string.cancel),
                    DIALOG_TAG_UPDATE_ACCOUNT_FAILED,
                    false, false, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    updateAccountInfo();
                }
            }, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    leaveStageFragment(false);
                }
            });
        }
    };

    /**
     * stage view and operation before pay
     */
    private TakeSpendStageFragment.OnOperateListener mOperateListener
            = new TakeSpendStageFragment.OnOperateListener() {

        // Opens the rules page in the H5 container, choosing the test or production address by
        // Env, then closes the stage fragment.
        @Override
        public void onInformationClicked() {
            String url;
            if (Env.isTestEnv()) {
                url = "https://m.test.example/webapp/consume/rule";
            } else {
                url = "https://m.app.example/webapp/consume/rule?from=backtolastpage";
            }
            CtripH5Manager.goToH5Container(getHostActivity(), url, "");
            leaveStageFragment(false);
        }

        @Override
        public void onStageSelected(StageInfoWarpModel stageInfoWarpModel) {
            // Each selection replaces the previous one; the wrapper's inner model is what is
            // submitted later.
            mSelectStageInformationModel = stageInfoWarpModel.mStageInformationModel;

        }

        @Override
        public void onStagePayClicked() {
            // hasSelectStage runs first, so the password-not-set dialog never appears while no
            // stage is chosen. Both checks show their own prompt when they fail.
            if (hasSelectStage() && hasSetPassword()) {
                // Part of the order is already covered when the amount still due is positive but
                // below the main order amount. For example, with an order of 500 and 200 still
                // due, the flow closes the fragment and submits directly, with no new
                // verification. With 500 or 0 still due, it verifies first.
                if (mCacheBean.stillNeedToPay.priceValue < mCacheBean.orderInfoModel.mainOrderAmount.priceValue
                        && mCacheBean.stillNeedToPay.priceValue > 0) {

                    leaveStageFragment(false);
                    createSubmitData();
                    // Reuses the travel-money password already entered, turning null or empty into
                    // "", so the listener never reads null.
                    mCacheBean.takeSpendOfPassword = StringUtil.emptyOrNull(mCacheBean.travelMoneyOfPassword) ? "" : mCacheBean.travelMoneyOfPassword;
                    if (mOnTakeSpendStageSubmitListener != null) {
                        mOnTakeSpendStageSubmitListener.onSendVerifyPayInfo();
                    }
                } else {
                    startPayVerify(mWillUseFingerPay);
                }
            }

        }

        @Override
        public void onCloseClicked() {
            // The only close path that passes true to leave.
            leaveStageFragment(true);
        }
    };

    /**
     * Implemented by the host. It is called once the cache bean holds the stage view-page model
     * and takeSpendOfPassword.
     */
    public interface OnTakeSpendStageSubmitListener {
        //创建分期付款数据并调用验证支付接口
        void onSendVerifyPayInfo();
    }


    /**
     * Shows a toast asking for a stage and returns false when none is selected.
     */
    private boolean hasSelectStage() {
        boolean hasSelect = mSelectStageInformationModel != null;
        if (!hasSelect) {
            CommonUtil.showToast(getString(R.string.pay_select_take_spend_stage_first));
        }
        return hasSelect;
    }

    /**
     * When no trading password exists, it logs an error code and shows a dialog. Its confirm
     * button sets mIsFromSetPassword and opens the set-password page, so onResume later refreshes
     * the account. Cancel has no handler and just dismisses.
     */
    private boolean hasSetPassword() {
        boolean hasPassword = mCacheBean.hasSetTicketPassword;
        if (!hasPassword) {
            PayUtil.logCode("c_pay_error_nopassword", mCacheBean.orderInfoModel.orderID + ""
                    , mCacheBean.requestID
                    , mCacheBean.mBuzTypeEnum + "");
            PayUtil.showExcute(mCurrentFragment,
                    "",
                    getString(R.string.pay_take_spend_password_not_set_hint),
                    getString(R.string.go_to_set),
                    getString(R.string.cancel),
                    DIALOG_TAG_PASSWORD_NOT_YET_SET, false, true
                    , new CtripDialogHandleEvent() {
                        @Override
                        public void callBack() {
                            mIsFromSetPassword = true;
                            PayJumpUtil.jumpToSetTradingPasswordPage(getHostActivity());
                        }
                    }, null);
        }
        return hasPassword;
    }

    private PayTypeFragmentUtil.TakeSpendStageDelegate mFragmentDelegate = new PayTypeFragmentUtil.TakeSpendStageDelegate() {

        @Override
        public void onViewCreated() {
            // The refresh is sent before the list is filled, so the finger flag is ready by the
            // time the user can tap pay.
            updateAccountInfo();
            // Displayed amount is the main order amount minus the travel money used without
            // service fee; for example, 800 minus 300 shows 500.
            PriceType amount = new PriceType(mCacheBean.orderInfoModel.mainOrderAmount.priceValue - mCacheBean.travelMoneyOfUsedWithoutServiceFee);
            if (mStageFragment != null) {
                mStageFragment.setPayAmount(amount);
            }
            List<StageInfoWarpModel> stageInfoWarpModelList = new ArrayList<StageInfoWarpModel>();
            List<StageInformationModel> stageInformationList = mCacheBean.stageInfoModel.stageInformationList;
            // A null stage list yields an empty list rather than skipping setStageData.
            if (stageInformationList != null) {
                for (StageInformationModel stageInformationModel : stageInformationList) {
                    stageInfoWarpModelList.add(new StageInfoWarpModel(stageInformationModel));
                }
            }
            if (mStageFragment != null) {
                mStageFragment.setStageData(stageInfoWarpModelList);
            }
        }

        @Override
        public void onResume() {
            // Each flag is cleared before it is acted on, so a later resume does not repeat the
            // action. Returning from set-password shows the content again and re-fetches account
            // info. Returning from forget-password reopens the password dialog directly.
            if (mIsFromSetPassword) {
                mIsFromSetPassword = false;
                if (mStageFragment != null) {
                    mStageFragment.setContentVisibility(View.VISIBLE);
                }
                updateAccountInfo();

            } else if (mIsFromForgetPassword) {
                mIsFromForgetPassword = false;
                startPasswordPay();
            }
        }

        @Override
        public void onDetach() {
        }

    };

    /**
     * Hides the stage content while verifying. The content is shown again only when returning from
     * set-password or after a generic password-check error. It is also called with false to retry
     * after a wrong password.
     */
    public void startPayVerify(boolean willUseFinger) {
        if (mStageFragment != null) {
            mStageFragment.setContentVisibility(View.GONE);
        }
        if (willUseFinger) {
            startFingerPay();
        } else {
            startPasswordPay();
        }
    }

    /**
     * Re-checks the device and overwrites isNativeSupportFinger, so finger identification starts
     * only if finger pass is enabled and a finger is registered right now.
     */
    private void startFingerPay() {

        Context context = getHostActivity();
        FingerPassUtil fingerPassUtil = FingerPassUtil.getFingerPassUtil(context);
        if (fingerPassUtil.isFingerPassEnabled(context) && fingerPassUtil.isFingerRegistered(context)) {
            mCacheBean.isNativeSupportFinger = true;
        } else {
            mCacheBean.isNativeSupportFinger = false;
        }

        // Stays false unless identifyFinger reports it started; the block after the call relies on
        // that.
        boolean startFingerPaySuccess = false;//标识是否成功启动指纹支付
        if (fingerPassUtil != null && mCacheBean.isNativeSupportFinger) {
            startFingerPaySuccess = fingerPassUtil.identifyFinger(context, true, getString(R.string.pay_verify_finger_to_pay_hit), new FingerPassUtil.FingerIdentifyListener() {
                @Override
                public void onIdentifySuccess(int resultCode) {
                    //设置指纹获取信息的handler
                    Handler readFingerInfoHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);

                            leaveStageFragment(false);

                            submitPay(null);
                        }
                    };

                    FingerInfoControl.setFingerPayInfo(mCacheBean, readFingerInfoHandler, 1);
                }

                @Override
                public void onIdentifyFail(int resultCode) {

                    PayUtil.showErrorInfo(mCurrentFragment,
                            null,
                            "",
                            "无法验证指纹，请使用支付密码完成支付",
                            "确认",
                            false,
                            false,
                            ERROR_TAG_FINGER_FAILED,
                            new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    mWillUseFingerPay = false;
                                    startPasswordPay();
                                }
                            });
                }

                @Override
                public void onIdentifyCancel(int resultCode) {
                    // A timeout falls back to the password; any other cancel closes the stage
                    // fragment.
                    if (resultCode == FingerPassUtil.TIMEOUT) {
                        startPasswordPay();

                    } else {
                        leaveStageFragment(false);
                    }
                }

                @Override
                public void onCallPasswordOrFingerDialog() {
                    //弹指纹或者输入密码框
                    mWillUseFingerPay = false;
                    startPasswordPay();
                }
            });
        }

        // If identification never started, stored finger pay info is cleared and the password
        // dialog opens once the error dialog is confirmed.
        if (!startFingerPaySuccess) {
            //如果未启动成功还按之前处理
            FingerInfoControl.cleanFingerPayInfo(mCacheBean, 1);
            PayUtil.showErrorInfo(getHostActivity(),
                    getString(R.string.pay_finger_identify_fail_and_call_password_hint),
                    getString(R.string.btn_confirm),
                    "MiniPayErrorDialog",
                    new CtripDialogHandleEvent() {

                        @Override
                        public void callBack() {
                            startPasswordPay();
                        }
                    });
        }
    }

    private void startPasswordPay() {
        // Clears finger pay info first, so a password submission does not carry finger data.
        FingerInfoControl.cleanFingerPayInfo(mCacheBean, 1);
        showPasswordDialog();
    }


    /**
     * 输入密码弹出框
     */
    public void showPasswordDialog() {
        StageMiniPayDialog payDialog = getMiniPayDialog();
        FragmentManager fm = getHostFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(R.anim.common_fade_in, R.anim.common_fade_out);
        ft.add(android.R.id.content, payDialog, StageMiniPayDialog.class.getName());
        ft.addToBackStack(StageMiniPayDialog.class.getName());
        ft.commit();
    }

    private StageMiniPayDialog getMiniPayDialog() {
        StageMiniPayDialog payDialog;
        payDialog = StageMiniPayDialog.newInstance(100);
        // Not cancelable, so the dialog is left only through the callbacks below.
        payDialog.setCancelable(false);
        payDialog.setPasswordInputCallback(new MiniPayAbstractDialog.PasswordInputCallback() {

            @Override
            public void commitPassword(String password) {
                // The dialog is removed before the server check starts; a check failure does not
                // reopen it unless the user chooses retry.
                CtripFragmentExchangeController
                        .removeFragment(getHostFragmentManager(), StageMiniPayDialog.class.getName());
                sendCheckPasswordService(password, getHostActivity());
            }

            @Override
            public void cancel() {
                CtripFragmentExchangeController
                        .removeFragment(getHostFragmentManager(), StageMiniPayDialog.class.getName());

                leaveStageFragment(false);
            }

            @Override
            public void forgetPassword() {
                CtripFragmentExchangeController.removeFragment(getHostFragmentManager(),
                        StageMiniPayDialog.class.getName());
                // Logs a forget-password or set-password code depending on whether a password
                // already exists, then jumps so onResume reopens this dialog.
                if (mCacheBean.hasSetTicketPassword) {
                    PayUtil.logCode("c_pay_wallet_forget", mCacheBean.orderInfoModel.orderID + ""
                            , mCacheBean.requestID
                            , mCacheBean.mBuzTypeEnum + "");
                } else {
                    PayUtil.logCode("c_pay_wallet_set", mCacheBean.orderInfoModel.orderID + ""
                            , mCacheBean.requestID
                            , mCacheBean.mBuzTypeEnum + "");
                }

                mIsFromForgetPassword = true;
                PayJumpUtil.jumpToSetTradingPasswordPage(getHostActivity());
            }

        });
        return payDialog;
    }

    /**
     * 支付密码校验接口
     */
    private void sendCheckPasswordService(final String password, final Context context) {
        final TicketVerifyModel ticketVerifyModel = new TicketVerifyModel();
        SenderResultModel resultModel = CtripPaymentSender.getInstance().sendVerifyTravelTicket(password, ticketVerifyModel);
        mCurrentFragment.cancelOtherSession(SESSION_CHECK_PASSWORD, resultModel.getToken());
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(resultModel);
        builder.setbIsCancleable(true)
                .setbIsShowErrorInfo(true)
                .setJumpFirst(false)
                .setbShowCover(true)
                .setProcessText(context.getString(R.string.verify_password) + context.getString(R.string.suspension_points));
        CtripBussinessExchangeModel bussinessExchangeModel = builder.create();
        bussinessExchangeModel.addServerInterface(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                // On success it removes the fragment tagged "tag_custom_view_password", closes the
                // stage fragment, and submits with the verified password.
                CtripFragmentExchangeController.removeFragment(getHostFragmentManager(), "tag_custom_view_password");
                leaveStageFragment(false);

                submitPay(password);
            }

            @Override
            public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                // With a null response nothing is shown and the stage content stays hidden.
                if (responseModel != null) {
                    String errorInfo = responseModel.getErrorInfo();
                    switch (ticketVerifyModel.verifyResult) {
                        case PAY_PASSWORD_LOCKED:
                            // Locked: reset opens the set-password page with the forget flag set,
                            // and cancel closes the stage fragment.
                            PayUtil.showExcute(mCurrentFragment,
                                    errorInfo,
                                    getString(R.string.pay_str_reset_password),
                                    getString(R.string.cancel),
                                    "PAY_PASSWORD_LOCKED",
                                    new CtripDialogHandleEvent() {
                                        @Override
                                        public void callBack() {
                                            mIsFromForgetPassword = true;
                                            PayJumpUtil.jumpToSetTradingPasswordPage(getHostActivity());
                                        }
                                    }, new CtripDialogHandleEvent() {
                                        @Override
                                        public void callBack() {
                                            leaveStageFragment(false);
                                        }
                                    });
                            break;
                        case PAY_PASSWORD_INCORRECT:
                            // Wrong password: one button logs and opens the set-password page, and
                            // the other retries with the password dialog even if finger was in
                            // use.
                            MiniPayErrorUtil.showPasswordErrorDialog(getHostActivity(),
                                    errorInfo,
                                    new CtripDialogHandleEvent() {
                                        @Override
                                        public void callBack() {
                                            if (mCacheBean.hasSetTicketPassword) {
                                                PayUtil.logCode("c_pay_wallet_forget", mCacheBean.orderInfoModel.orderID + ""
                                                        , mCacheBean.requestID
                                                        , mCacheBean.mBuzTypeEnum + "");
                                            } else {
                                                PayUtil.logCode("c_pay_wallet_set", mCacheBean.orderInfoModel.orderID + ""
                                                        , mCacheBean.requestID
                                                        , mCacheBean.mBuzTypeEnum + "");
                                            }

                                            mIsFromForgetPassword = true;
                                            PayJumpUtil.jumpToSetTradingPasswordPage(getHostActivity());
                                        }
                                    }, new CtripDialogHandleEvent() {
                                        @Override
                                        public void callBack() {
                                            startPayVerify(false);
                                        }
                                    });
                            break;
                        default:
                            // Other errors: confirm only shows the stage content again, letting
                            // the user tap pay once more.
                            PayUtil.showErrorInfo(getHostActivity(),
                                    responseModel.getErrorInfo(),
                                    getString(R.string.btn_confirm),
                                    "MiniPayErrorDialog",
                                    new CtripDialogHandleEvent() {

                                        @Override
                                        public void callBack() {
                                            if (mStageFragment != null) {
                                                mStageFragment.setContentVisibility(View.VISIBLE);
                                            }
                                        }
                                    });
                            break;
                    }

                }

            }
        });
        CtripServerManager.getTargetNow(bussinessExchangeModel, mCurrentFragment, getHostActivity());
    }

    /**
     * A null password (finger path) becomes "". The submit data is built before the listener runs,
     * so the listener always sees the current model.
     */
    private void submitPay(String password) {

        createSubmitData();
        if (password == null) {
            password = "";
        }
        mCacheBean.takeSpendOfPassword = password;
        if (mOnTakeSpendStageSubmitListener != null) {
            mOnTakeSpendStageSubmitListener.onSendVerifyPayInfo();
        }
    }

    /**
     * Copies brand, channel, payment-way and balance fields from the cached finance pay-way model
     * into a new view-page model, with the currency from the stage info. The designated flow uses
     * the preset stage and the other flow uses the user's choice. The cached takeSpendViewModel
     * and its finance model must be non-null.
     */
    private void createSubmitData() {
        TakeSpendStageViewPageModel takeSpendStageViewPageModel = new TakeSpendStageViewPageModel();
        FinanceExtendPayWayInformationModel fncExPayWayInfoModel = mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel;
        takeSpendStageViewPageModel.brandId = fncExPayWayInfoModel.brandId;
        takeSpendStageViewPageModel.brandType = fncExPayWayInfoModel.brandType;
        // The balance is wrapped in a new PriceType holding the same value.
        takeSpendStageViewPageModel.canUsedBalance = new PriceType(fncExPayWayInfoModel.canUsedBalance.priceValue);
        takeSpendStageViewPageModel.channelId = fncExPayWayInfoModel.channelId;
        takeSpendStageViewPageModel.paymentWayID = fncExPayWayInfoModel.paymentWayID;
        takeSpendStageViewPageModel.payCurrency = mCacheBean.stageInfoModel.payCurrency;
        if (mIsDesignatedStaging) {
            takeSpendStageViewPageModel.selectStageInfoModel = mCacheBean.takeSpendAppointStageModel;
        } else {
            takeSpendStageViewPageModel.selectStageInfoModel = mSelectStageInformationModel;
        }
        mCacheBean.takeSpendStageViewPageModel = takeSpendStageViewPageModel;
    }

    /**
     * Both host lookups go through the PayTypeFragment; they return null while that fragment is
     * not attached.
     */
    private FragmentManager getHostFragmentManager() {
        return mPayTypeFragment.getFragmentManager();
    }

    private FragmentActivity getHostActivity() {
        return mPayTypeFragment.getActivity();
    }

    private String getString(int resId) {
        // Uses the application's resources, so strings resolve even when no activity is available.
        return CtripBaseApplication.getInstance().getResources().getString(resId);
    }

    private void leaveStageFragment(boolean needTrace) {
        // Does nothing when no stage fragment exists, as in the designated flow.
        if (mStageFragment != null) {
            mStageFragment.leave(needTrace);
        }
    }
}
