package ctrip.android.pay.view;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.fingeridentify.FingerPassUtil;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.quickpay.DeviceInfos;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.util.DeviceInfoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PayTypeFragment extends CtripServiceFragment
        implements
        GiftCardFragment.OnFinishClickListener,
        CardBinFragment.OnCardbinFinishClickListener,
        OnBankSelectListener,
        CtripCustomerFragmentCallBack,
        CtripSingleDialogFragmentCallBack,
        CtripSpaceAndCancelCallBack,
        CtripHandleDialogFragmentEvent,
        ListChoiceFragment.ChoiceListener<CardTableModel>,
        PayTypeContentScrollView.OnScrollListener,
        IOnKeyBackEvent,
        IProcessPayFail,
        IThirdPayStatus,
        IOpenApiListener,
        IDSecondRouteView{

    protected PaymentCacheBean mCacheBean;
    private View rootView;
    private OnBankSelectListener mOnBankSelectListener;
    private CreditCardViewItemModel mCreditCardViewItemModel;
    private Context mContext;

    private boolean mHasRecommend = false;
    private int mTouchSlop; // 触发滑动的最小距离
    private int mLabelWidth;

    // 当前选择的支付方式
    private int selectPayBankType = 0;
    private boolean isRestrictOneCardNoUsed = false;
    private boolean isCardAmountLimited = false;
    private List<Integer> mSupportPayTypes = new ArrayList<>();

    private PayTypeHandler mHandler = null;

    /**
     * Static, holding only a weak reference, so queued messages do not keep the fragment alive
     * after it is gone.
     */
    private static class PayTypeHandler extends Handler {

        // 和外部类的引用是弱引用
        private WeakReference<PayTypeFragment> mFragmentWeakReference = null;

        public PayTypeHandler(PayTypeFragment fragment) {
            mFragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != mFragmentWeakReference) {
                PayTypeFragment fragment = mFragmentWeakReference.get();
                // Messages that arrive after the fragment has been collected are dropped.
                if (null != fragment) {
                    switch (msg.what) {
                        // Message 4096 closes the pay progress dialog; all other codes are
                        // ignored.
                        case 4096:
                            fragment.dismissPayProgressDialog();
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (getActivity() != null) {
            WindowManager.LayoutParams params = getActivity().getWindow()
                    .getAttributes();
            final int originalSoftInputMode = params.softInputMode;
            final String thisTag = getTag();
            getActivity()
                    .getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // The listener captures the tag and the original soft input mode so it can restore
            // that mode when neither this fragment, GiftCardFragment nor CardBinFragment is
            // visible.
            getFragmentManager().addOnBackStackChangedListener(
                    new FragmentManager.OnBackStackChangedListener() {
                        @Override
                        public void onBackStackChanged() {
                            // The listener can fire after this fragment is detached, so both the
                            // activity and the fragment manager are checked first.
                            if (getActivity() != null
                                    && getFragmentManager() != null) {
                                Fragment fragment = getFragmentManager()
                                        .findFragmentByTag(thisTag);
                                if (fragment != null && fragment.isVisible()) {
                                    getActivity()
                                            .getWindow()
                                            .setSoftInputMode(
                                                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                                } else {
                                    fragment = getFragmentManager()
                                            .findFragmentByTag(
                                                    GiftCardFragment.class.getName());
                                    if (fragment != null && fragment.isVisible()) {
                                        getActivity()
                                                .getWindow()
                                                .setSoftInputMode(
                                                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

                                    } else if ((fragment = getFragmentManager()
                                            .findFragmentByTag(
                                                    CardBinFragment.class.getName())) != null
                                            && fragment.isVisible()) {
                                        // CardBinFragment is the only case that pans instead of
                                        // resizing.
                                        getActivity()
                                                .getWindow()
                                                .setSoftInputMode(
                                                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

                                    } else {
                                        getActivity().getWindow()
                                                .setSoftInputMode(
                                                        originalSoftInputMode);
                                    }
                                }
                            }
                        }
                    });

            ViewConfiguration vc = ViewConfiguration.get(getActivity());
            mTouchSlop = vc.getScaledTouchSlop();
        }
        // Inflated without a parent because it is added to containerView below, which supplies the
        // layout params.
        rootView = inflater.inflate(R.layout.pay_type_layout, null);

        // 初始化CardType2ResourceMap
        PayUtil.initCardType2ResourceMapping(mCacheBean.cardTypeId2ResourceIdMap, getActivity());

        initVariables();
        boolean autoPay = isAutoPay();
        // Auto-pay with no chosen type falls back to type 8; this runs after initVariables, which
        // may already have set the type from defaultPayInfo.
        if (autoPay && selectPayBankType == 0) {
            selectPayBankType = 8;
        }
        initViews(rootView);
        registerListeners(rootView);
        sendGetCashPayNoticeService();
        final PayTypeFragmentContainerView containerView =
                new PayTypeFragmentContainerView(getActivity());
        containerView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        containerView.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
                getActivity().getWindow().setBackgroundDrawableResource(R.color.main_bg_pay);
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                // A stageCount of -2 shows the notice once; its callback sets -1 so later
                // animations do not show it again.
                if (mCacheBean.stageCount == -2) {
                    PayUtil.showErrorInfo(PayTypeFragment.this,
                            getString(R.string.pay_take_spend_unuse_string),
                            getString(R.string.pay_yes_i_know),
                            "TAKE_SPEND_UN_USE",
                            new CtripDialogHandleEvent() {
                                @Override
                                public void callBack() {
                                    mCacheBean.stageCount = -1;
                                }
                            });
                }
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }
        });

        containerView.addView(rootView);
        // 自动支付
        if (autoPay) {
            // Payment is submitted only after the views are built and listeners registered,
            // because submitPay works on the initialised screen.
            autoPay();
        }

        return containerView;
    }

    private void autoPay() {
        submitPay();
    }

    private boolean isAutoPay() {
        // Auto-pay needs the cache flag and a type that is either unset or 8.
        return (mCacheBean.isAutoPay
                && (selectPayBankType == 0 || selectPayBankType == 8));
    }

    /**
     * Checks against the card currently selected and also updates isCardAmountLimited.
     */
    public boolean checkCardAmountLimit() {
        return checkCardAmountLimit(mCreditCardViewItemModel);
    }

    /**
     * The limit applies only to type 2. A missing card, or a maxPayLimitAmount of 0, counts as no
     * limit; for example, stillNeedToPay 500 against a limit of 300 sets the flag, while a limit
     * of 0 never does.
     */
    public boolean checkCardAmountLimit(CreditCardViewItemModel mCreditCardViewItemModel) {
        if (selectPayBankType == 2) {
            if (mCreditCardViewItemModel == null
                    || mCreditCardViewItemModel.maxPayLimitAmount.priceValue == 0
                    || mCacheBean.stillNeedToPay.priceValue <= mCreditCardViewItemModel.maxPayLimitAmount.priceValue)
                isCardAmountLimited = false;
            else
                isCardAmountLimited = true;
        } else
            isCardAmountLimited = false;
        return isCardAmountLimited;
    }

    @Override
    public void onChoiceListener(CardTableModel model) {
        // Only DC, CCD and CCY categories are accepted; any other choice, or a null category, is
        // ignored and the list stays open.
        if (model.cardTypeCategory != null
                && (model.cardTypeCategory == PaymentCardTypeCategoryEnum.DC
                || model.cardTypeCategory == PaymentCardTypeCategoryEnum.CCD
                || model.cardTypeCategory == PaymentCardTypeCategoryEnum.CCY)) {
            // The list is closed before the bank is applied.
            PayUtil.onKeyBack(getActivity());
            onBankSelected(model, true);
        }
    }

    protected void initVariables() {
        mHandler = new PayTypeHandler(this);
        mOnBankSelectListener = this;
        Resources res =
                CtripBaseApplication.getInstance().getResources();
        if (res != null) {
            mLabelWidth =
                    DeviceInfoUtil.getPixelFromDip(res.getDisplayMetrics(),
                            88.0F);
        }

        mContext = getActivity();

        if (mCacheBean != null) {

            if (mCacheBean.defaultPayInfo != null) {
                updateSelectPayData(mCacheBean.defaultPayInfo);
            }

            // 限制只有一个信用卡/储蓄卡使用的用户
            this.isRestrictOneCardNoUsed = false;
            if (mCacheBean.isPayRestrict) {
                setIsRestrictOneCardNoUsed();
            }

            // An empty or null supportPayList keeps the previous list, which starts out empty.
            if (!CommonUtil.isListEmpty(mCacheBean.supportPayList)) {
                mSupportPayTypes = mCacheBean.supportPayList;
                // Offering more than one pay type lifts the one-card restriction, so this must run
                // after setIsRestrictOneCardNoUsed.
                if (mSupportPayTypes.size() > 1) {
                    isRestrictOneCardNoUsed = false;
                }
            }

            mHasRecommend =
                    mCacheBean.recommendViewModel == null ? false : mCacheBean.recommendViewModel.hasRecommend;

            // Stored on the cache bean so other pay screens read the same fingerprint result.
            mCacheBean.isNativeSupportFinger = FingerPassUtil.isDeviceSupportFinger(getActivity());

            initDeviceInfo();
        }

        // Runs even when mCacheBean is null; it does not touch the cache bean unless the type is
        // 2.
        checkCardAmountLimit();
    }

    private void initDeviceInfo() {
        // Device fields are filled in only if the model already exists; the listener writes into
        // it and never creates it.
        if (mCacheBean.deviceInformationModel != null) {
            DeviceInfos.getInstance().handlerGetDeviceInfos(
                    new DeviceInfos.GetDeviceInfosListener() {
                        @Override
                        public void onGetDeviceInfos(
                                CtripPaymentDeviceInfosModel ctripPaymentDeviceInfosModel, boolean isReadSuccess) {
                            // A null result or null inner model leaves the existing device fields
                            // unchanged, whatever isReadSuccess says.
                            if (ctripPaymentDeviceInfosModel != null &&
                                    ctripPaymentDeviceInfosModel.mPayDeviceInformationModel != null) {
                                mCacheBean.deviceInformationModel.deviceGUID =
                                        ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.deviceGUID;
                                mCacheBean.deviceInformationModel.deviceModel =
                                        ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.deviceModel;
                                mCacheBean.deviceInformationModel.wiFiMac =
                                        ctripPaymentDeviceInfosModel.mPayDeviceInformationModel.wiFiMac;
                            }
                        }
                    });
        }
    }

    // 只限一张卡且没有常用卡时，标记为受限
    private void setIsRestrictOneCardNoUsed() {
        isRestrictOneCardNoUsed = false;
        if (isOneCreditAndDebit() && CommonUtil.isListEmpty(mCacheBean.bankListOfUsed)) {
            isRestrictOneCardNoUsed = true;
        }
    }

    private boolean isOneCreditAndDebit() {
        // Restricted when one card kind is limited to a single card and the other kind (2 for
        // credit, 1 for debit) is not offered.
        return mCacheBean != null
                && ((PayUtil.isRestrictOneCard(true, mCacheBean) && !PayUtil.isSupportPayType(2, mSupportPayTypes)) ||
                (PayUtil.isRestrictOneCard(false, mCacheBean) && !PayUtil.isSupportPayType(1, mSupportPayTypes)));
    }

    /**
     * 把当前选定的常用卡改为新增卡，并从常用卡列表里移除
     */
    protected void setCurrentUsedCardToNewAdd() {
        // Both ids are read before onBankSelected runs, since that call may replace
        // mCreditCardViewItemModel.
        int cardTypeId = mCreditCardViewItemModel.cardTypeId;
        int cardInfoId = mCreditCardViewItemModel.cardInfoId;

        CreditCardViewItemModel tempCardModel = null;
        for (int i = 0; i < mCacheBean.bankListOfCredit.size(); i++) {
            // A matching debit entry below overwrites a credit match, so the debit list wins when
            // both contain the type; type 0 never matches, leaving tempCardModel null if nothing
            // else does.
            if (cardTypeId == mCacheBean.bankListOfCredit.get(i).cardTypeId && cardTypeId != 0) {
                tempCardModel = mCacheBean.bankListOfCredit.get(i).clone();
                break;
            }
        }

        for (int j = 0; j < mCacheBean.bankListOfDebit.size(); j++) {
            if (cardTypeId == mCacheBean.bankListOfDebit.get(j).cardTypeId && cardTypeId != 0) {
                tempCardModel = mCacheBean.bankListOfDebit.get(j).clone();
                break;
            }
        }
        // The operate mode is switched to ADD before onBankSelected so the selection is handled as
        // a new card rather than the saved one.
        updateOperateEnum(
                CreditCardViewPageModel.PayCardOperateEnum.ADD);
        onBankSelected(tempCardModel, true);

        // Removal goes through the iterator because removing from the list inside a for-each loop
        // would throw ConcurrentModificationException; every entry with the same cardInfoId is
        // dropped, not just the first.
        Iterator<CreditCardViewItemModel> iterator = mCacheBean.bankListOfUsed.iterator();
        while (iterator.hasNext()) {
            CreditCardViewItemModel bankmodel = iterator.next();
            if (cardInfoId == bankmodel.cardInfoId) {
                iterator.remove();
            }
        }
    }

}
