/*
 * Presenter behind the bank-card input panel of the payment flow. It picks an operate mode (add,
 * check or update) from the selected card's bound bit and expiry status. PayUtil turns that mode
 * into a set of required input fields, and a BankCardViewHandle renders them. The mode in
 * mOperateEnum is shared by field selection, page-data export and the SMS code request, so it is
 * set in the constructor before getView runs. Tapping a going-expired card tears down the current
 * view, switches to update mode and hands a rebuilt, expanding panel to the update-view listener;
 * an SMS receiver fills in verification codes until one arrives or onDestroy runs.
 */
package ctrip.android.pay.presenter;

import android.Manifest;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.pay.view.PayNetworkHandler;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.handle.BankCardViewHandle;
import ctrip.android.pay.view.listener.IBankCardListener;
import ctrip.android.pay.view.listener.IPayViewListener;
import ctrip.android.pay.view.listener.UpdateHeightListener;
import ctrip.android.pay.view.sms.CtripVerifySMSBroadcastReceiver;
import ctrip.android.pay.view.sms.VerifySMSListener;
import ctrip.android.pay.view.utils.PayAnimationUtil;
import ctrip.android.pay.view.viewmodel.BankCardBusinessModel;
import ctrip.android.pay.view.viewmodel.BankCardInputItemModel;
import ctrip.android.pay.view.viewmodel.BankCardModel;
import ctrip.android.pay.view.viewmodel.BankCardPageModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.PayServerResult;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class BankCardPresenter
        implements IPayPresenter, IBankCardListener {
    /**
     * Used for receivers, resources and the network call; onDestroy may set it to null, and the
     * going-expired listener puts it back around that call.
     */
    private Context mContext = null;
    private BankCardBusinessModel mBankCardBusinessModel = null;
    private BankCardViewHandle mBankCardViewHandle = null;
    private View.OnClickListener mSelectPayTypeListener = null;
    private CtripVerifySMSBroadcastReceiver mCtripVerifySMSBroadcastReceiver = null;
    private View.OnClickListener mUpdateViewListner = null;
    /**
     * Protected, so subclasses and the package can read it; this class changes it only through
     * updateOperateEnum.
     */
    protected CreditCardViewPageModel.PayCardOperateEnum mOperateEnum;
    private UpdateHeightListener mUpdateHeightListener = null;
    private CtripDialogHandleEvent mShowBottomViewListener = null;
    private IPayViewListener mPayViewListener = null;

    public BankCardPresenter(Context context, BankCardBusinessModel model,
                             View.OnClickListener selectPayTypeListener) {
        this.mContext = context;
        this.mBankCardBusinessModel = model;
        this.mSelectPayTypeListener = selectPayTypeListener;

        initCardStatus();
    }

    @Override
    public View getView() {
        return getCardView(false);
    }

    /**
     * Builds a fresh view handle on each call, replacing the previous one. With
     * isGoingExpiredToUpdate true, the old view's entered data is saved first and replayed into
     * the new view, so the user keeps what was typed when the panel switches to update mode.
     */
    private View getCardView(final boolean isGoingExpiredToUpdate) {
        BankCardPageModel bankCardPageModel = null;
        if (isGoingExpiredToUpdate && mBankCardViewHandle != null && mBankCardViewHandle.getBankCardView() != null) {
            bankCardPageModel = mBankCardViewHandle.getBankCardView().savePageData();
        }
        mBankCardViewHandle = new BankCardViewHandle(mContext, getBankCardModel(isGoingExpiredToUpdate), this,
                mSelectPayTypeListener);
        View view;
        if (bankCardPageModel == null) {
            view = mBankCardViewHandle.getView();
        } else {
            view = mBankCardViewHandle.getView(bankCardPageModel);
        }

        // Only a going-expired card in check mode gets the tap listener; after the switch to
        // update mode isGoingExpired is false, so the rebuilt view has none.
        if (isGoingExpired()) {
            mBankCardViewHandle.setGoingExpireListener(mGoingExpiredListener);
        }
        mBankCardViewHandle.getBankCardView().setShowBottomViewListener(mShowBottomViewListener);
        mBankCardViewHandle.getBankCardView().setPayViewListener(mPayViewListener);

        if (isGoingExpiredToUpdate) {
            initViewAnimation(view);
        }
        return view;
    }

    /**
     * Posted so it runs after layout, when getHeight returns the real height. The height is then
     * pinned to 0 in the layout params, and the expand animation grows it back to the measured
     * height with no start delay.
     */
    private void initViewAnimation(final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                int inputPanlHeight = view.getHeight();
                view.getLayoutParams().height = 0;
                long durationTime = getInputAnimationDurationTime(view);

                Animation inputPanlAnimation = PayAnimationUtil.createExpandAnimation(view, inputPanlHeight, durationTime, 0L);
                view.startAnimation(inputPanlAnimation);
            }
        });
    }

    /**
     * The duration is 1.5 ms per density-independent pixel of height: a 300 px panel at density
     * 2.0 gives 300*3=900, 900/2.0=450, 450/2=225 ms. getHeight still returns the last laid-out
     * height even though the layout params were just set to 0.
     */
    private int getInputAnimationDurationTime(final View view) {
        int inputPanlHeight = view.getHeight();
        int speed = (int) (inputPanlHeight * 3 / mContext.getResources().getDisplayMetrics().density);
        return speed / 2;
    }

    private void initCardStatus() {
        // Without a selected card no mode is assigned and mOperateEnum stays null.
        if (null == mBankCardBusinessModel.selectCardModel) return;

        // lowest status bit marks a card that is already bound
        if ((mBankCardBusinessModel.selectCardModel.cardStatusBitMap & 1) == 1) {
            // A bound card whose expiry is normal or going-expired is checked, and an expired one
            // must be updated. A bound card with any other status is added as new; for example,
            // bitmap 3 with GOINGEXPIRED gives CHECK.
            if (mBankCardBusinessModel.selectCardModel.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.NORMAL) {
                updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.CHECK);
            } else if (mBankCardBusinessModel.selectCardModel.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.EXPIRED) {
                updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.UPDATE);
            } else if (mBankCardBusinessModel.selectCardModel.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.GOINGEXPIRED) {
                updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.CHECK);
            } else {
                updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.ADD);
            }
        } else {
            updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.ADD);
        }
    }

    /**
     * isNewCard and isGoingExpired are read from the current mode, so the mode must already be
     * final when this runs.
     */
    private BankCardModel getBankCardModel(boolean isGoingExpiredToUpdate) {
        BankCardModel bankCardModel = new BankCardModel();
        bankCardModel.bankCardInputItemModel = getBankCardInputItemModel();
        bankCardModel.bankCardInputItemModel.isGoingExpiredToUpdate = isGoingExpiredToUpdate;

        bankCardModel.selectCardModel = mBankCardBusinessModel.selectCardModel;
        bankCardModel.logo = mBankCardBusinessModel.logo;
        bankCardModel.isNewCard = isNewCard();
        bankCardModel.isGoingExpired = isGoingExpired();

        // On the switch to update mode the height listener is reset to 0 before the new panel
        // expands; setUpdateHeightListener must have been called by then.
        if (bankCardModel.bankCardInputItemModel.isGoingExpiredToUpdate) {
            mUpdateHeightListener.updateViewHeight(0, false);
        }
        return bankCardModel;
    }

    private BankCardInputItemModel getBankCardInputItemModel() {
        BankCardInputItemModel inputItemModel = new BankCardInputItemModel();
        // The card number field is requested only if PayUtil asks for it and the selected card has
        // no stored number.
        if (PayUtil.needBankCardNO(mBankCardBusinessModel.selectCardModel, mOperateEnum)) {
            if (StringUtil.emptyOrNull(mBankCardBusinessModel.selectCardModel.getCardNum())) {
                inputItemModel.isNeedBankCardNO = true;
            }
        }
        if (PayUtil.needExpireDate(mBankCardBusinessModel.selectCardModel, mOperateEnum)) {
            inputItemModel.isNeedExpireDate = true;
        }
        if (PayUtil.needCvv(mBankCardBusinessModel.selectCardModel, mOperateEnum)) {
            inputItemModel.isNeedCvv = true;
        }
        if (PayUtil.needName(mBankCardBusinessModel.selectCardModel, mOperateEnum)) {
            inputItemModel.isNeedName = true;
        }
        if (PayUtil.needCardType(mBankCardBusinessModel.selectCardModel, mOperateEnum)) {
            inputItemModel.isNeedIdType = true;
        }
        if (PayUtil.needCardNo(mBankCardBusinessModel.selectCardModel, mOperateEnum)) {
            inputItemModel.isNeedIdCardNumber = true;
        }
        if (PayUtil.needPhoneNo(mBankCardBusinessModel.selectCardModel, mOperateEnum)) {
            inputItemModel.isNeedMobilePhone = true;
        }
        if (PayUtil.needVerfyCode(mBankCardBusinessModel.selectCardModel, mOperateEnum)) {
            inputItemModel.isNeedPhoneVerifyCode = true;
        }

        // A new card shows its display name and number; an existing card shows its original type
        // name plus a label of type name and last two digits.
        if (mOperateEnum == CreditCardViewPageModel.PayCardOperateEnum.ADD) {
            inputItemModel.bankCardName = mBankCardBusinessModel.selectCardModel.getShowCardName();
            inputItemModel.bankCardNum = mBankCardBusinessModel.selectCardModel.getCardNumToShow(true);
        } else {
            inputItemModel.bankCardName = mBankCardBusinessModel.selectCardModel.cardTypeNameOrgin;
            inputItemModel.bankCardNumExtra = mBankCardBusinessModel.selectCardModel.getCardTypeNameAndLast2CardNum();
        }
        inputItemModel.bankCardExtraModel = mBankCardBusinessModel.bankCardExtraModel;

        return inputItemModel;
    }

    private void updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum operateEnum) {
        this.mOperateEnum = operateEnum;
    }

    public void setUpdateViewListener(View.OnClickListener listener) {
        mUpdateViewListner = listener;
    }

    public void setUpdateHeightListener(UpdateHeightListener listener) {
        this.mUpdateHeightListener = listener;

    }

    public void setShowBottomViewListener(CtripDialogHandleEvent showBottomViewListener) {
        this.mShowBottomViewListener = showBottomViewListener;
    }

    public void setPayViewListener(IPayViewListener payViewListener) {
        this.mPayViewListener = payViewListener;
    }

    @Override
    public void sendPhoneVerifyCode(BaseServerInterface serverInterface,
                                    final CreditCardViewPageModel pageModel, PayServerResult serverCallback) {
        // Auto-fill is set up only when both SMS permissions are granted and a verify-code rule
        // exists; the code request below is sent in every case.
        if (PayUtil.hasPermission(mContext, Manifest.permission.RECEIVE_SMS)
                && PayUtil.hasPermission(mContext, Manifest.permission.READ_SMS)
                && mBankCardBusinessModel.creditVerifyCodeRule != null) {

            // Removes a receiver left from an earlier request so only one listens at a time. If
            // the system no longer holds it, unregistering throws IllegalArgumentException, which
            // is logged and ignored.
            if (mCtripVerifySMSBroadcastReceiver != null) {
                try {
                    mContext.unregisterReceiver(mCtripVerifySMSBroadcastReceiver);
                } catch (IllegalArgumentException e) {
                    LogUtil.d("unregister receiver failed.", e);
                }
            }
            mCtripVerifySMSBroadcastReceiver = new CtripVerifySMSBroadcastReceiver(mBankCardBusinessModel.creditVerifyCodeRule, new VerifySMSListener() {
                @Override
                public void onVerifyCodeRecevicd(String verifyCode) {

                    // An empty code is ignored and the receiver keeps listening. A usable code
                    // goes to the current view, and the receiver then removes itself, so it fills
                    // at most one code.
                    if (!TextUtils.isEmpty(verifyCode)) {
                        if (mBankCardViewHandle != null && mBankCardViewHandle.getBankCardView() != null) {
                            mBankCardViewHandle.getBankCardView().onVerifyCodeRecevicd(verifyCode);
                        }

                        try {
                            if (mCtripVerifySMSBroadcastReceiver != null) {
                                mContext.unregisterReceiver(mCtripVerifySMSBroadcastReceiver);
                                mCtripVerifySMSBroadcastReceiver = null;
                            }
                        } catch (IllegalArgumentException e) {
                            LogUtil.d("unregister receiver failed.", e);
                        }
                    }
                }
            });
            IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            mContext.registerReceiver(mCtripVerifySMSBroadcastReceiver, intentFilter);
        }
        // mContext must be a CtripBaseActivity here, because it is cast for the network call.
        PayNetworkHandler.sendGetVerifyCodeService((CtripBaseActivity) mContext, serverInterface,
                mBankCardBusinessModel.payOrderModel, pageModel, mBankCardBusinessModel.selectCardModel,
                mOperateEnum, serverCallback);
    }

    /**
     * Returns null when no view has been built, and passes a null from verifyInputItems through
     * unchanged. Otherwise the result is stamped with the new-card flag, the mode and the
     * save-card switch state.
     */
    public CreditCardViewPageModel getPageData() {
        if (mBankCardViewHandle != null && mBankCardViewHandle.getBankCardView() != null) {
            CreditCardViewPageModel pageModel = mBankCardViewHandle.getBankCardView().verifyInputItems();
            if (pageModel != null) {
                pageModel.isNewCard = isNewCard();
                pageModel.operateEnum = mOperateEnum;
                pageModel.saveAsUsedCard = mBankCardViewHandle.getSaveBtnState();
            }
            return pageModel;
        }
        return null;
    }

    private boolean isNewCard() {
        if (mOperateEnum == CreditCardViewPageModel.PayCardOperateEnum.ADD) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isGoingExpired() {
        if (mBankCardBusinessModel.selectCardModel.expiredStatus == CreditCardViewItemModel.CreditCardExpiredEnum.GOINGEXPIRED &&
                mOperateEnum == CreditCardViewPageModel.PayCardOperateEnum.CHECK) {
            return true;
        }

        return false;
    }

    /**
     * If a receiver is registered but mContext is already null, the method returns before
     * destroying the card view. Otherwise it unregisters the receiver, clears mContext, then
     * destroys the current card view.
     */
    public void onDestroy() {
        if (mCtripVerifySMSBroadcastReceiver != null) {
            try {
                if (mContext != null) {
                    mContext.unregisterReceiver(mCtripVerifySMSBroadcastReceiver);
                } else {
                    return;
                }
                mCtripVerifySMSBroadcastReceiver = null;
            } catch (IllegalArgumentException e) {
                LogUtil.d("unregister receiver failed.", e);
            }
            mContext = null;
        }

        if (mBankCardViewHandle != null && mBankCardViewHandle.getBankCardView() != null) {
            mBankCardViewHandle.getBankCardView().onDestroy();
        }
    }

    /**
     * Needs a view handle, so getView must have been called first.
     */
    public void clearVerifyCode() {
        mBankCardViewHandle.clearVerifyCode();
    }

    /**
     * Ignores double taps. onDestroy is reused to unregister the SMS receiver and destroy the old
     * view, and the saved context is restored because onDestroy nulls it when a receiver was
     * active. The mode becomes UPDATE before getCardView(true) rebuilds the panel, and the rebuild
     * happens only if an update-view listener is set.
     */
    private View.OnClickListener mGoingExpiredListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                Context context = mContext;
                onDestroy();
                mContext = context;

                // 记log，统一记一条，用订单号
                PayUtil.logCode("c_pay_payway_expired_new", mBankCardBusinessModel.payOrderModel.orderID + "",
                        mBankCardBusinessModel.payOrderModel.requestID, mBankCardBusinessModel.payOrderModel.busType + "");
                updateOperateEnum(CreditCardViewPageModel.PayCardOperateEnum.UPDATE);

                if (mUpdateViewListner != null) {
                    mUpdateViewListner.onClick(getCardView(true));
                }
            }
        }
    };
}
