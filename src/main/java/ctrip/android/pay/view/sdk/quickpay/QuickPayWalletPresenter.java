/*
 * Drives the quick-pay wallet panel. It copies the cached wallet entries into a working list with
 * their selection state, and hands that list with the order amounts to a QuickPayWalletCalculator.
 * It then turns the calculator's result into row models and an amount summary for
 * QuickPayWalletView. The working list is shared by reference with the calculator input, so a row
 * tap that flips an entry's status is seen by the next calculation. Each calculation also rewrites
 * the cache bean's selected-wallet list. getView must be called before any view update, because
 * the view field stays null until then.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.PayUtil;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;
import java.util.List;

public class QuickPayWalletPresenter {

    private final String TAG = getClass().getSimpleName();

    private Context mContext = null;
    private FastPayCacheBean mCacheBean = null;
    private QuickPayWalletView mQuickPayWalletView = null;

    /**
     * Order total and invoice delivery fee, used only for the summary text; the fee is set to 0
     * when no invoice is requested.
     */
    private PriceType mTotalAmount = null;
    private PriceType mDeliveryAmount = null;

    // 钱包计算器
    private QuickPayWalletCalculator mWalletCalculator = null;
    // 钱包计算输入数据
    private OrderAmountModel mOrderAmountModel = null;
    // 钱包子金额 输出数据
    private List<QuickPayWalletDetailWarpModel> mQuickPayWarpModelList = null;
    // 钱包子金额状态 暂存界面调用方修改的数据
    private List<WalletDetailInformationModel> mWalletSelectedList = null;

    // 礼品卡提示
    private static final int KEY_GIFT_CARD_TIP = 15;

    /**
     * The order of the three init calls matters: the working list must exist before
     * initWalletDetailData stores its reference in the calculator input, otherwise that input
     * would hold null.
     */
    public QuickPayWalletPresenter(Context context, FastPayCacheBean cacheBean) {
        mContext = context;
        mCacheBean = cacheBean;

        // 初始化价格数据
        initPriceData();
        // 初始化 钱包子金额选中状态
        initWalletSelectedList();
        // 初始化 钱包详细数据
        initWalletDetailData();
    }

    private void initPriceData() {
        mTotalAmount = new PriceType(mCacheBean.orderInfoModel.mainOrderAmount.priceValue);
        mDeliveryAmount = new PriceType(mCacheBean.invoiceDeliveryFee.priceValue);
        if (!mCacheBean.needInvoice) {
            mDeliveryAmount.priceValue = 0L;
        }
    }

    private void initWalletDetailData() {
        // 钱包计算器
        mWalletCalculator = new QuickPayWalletCalculator();

        // 钱包子金额 输出数据
        mQuickPayWarpModelList = new ArrayList<>();

        // 钱包计算输入数据
        mOrderAmountModel = new OrderAmountModel();
        // New PriceType objects are built from the cached values, so the calculator input does not
        // share amount objects with the cache bean.
        mOrderAmountModel.deliveryAmount = new PriceType(mCacheBean.invoiceDeliveryFee.priceValue);
        mOrderAmountModel.totalAmount = new PriceType(mCacheBean.orderInfoModel.mainOrderAmount.priceValue);
        mOrderAmountModel.isPointSupported = mCacheBean.basicLisResInfo.isPointSupported;
        mOrderAmountModel.needInvoice = mCacheBean.needInvoice;
        // Stored by reference, not copied: status changes made to mWalletSelectedList by the row
        // listener and by updateWalletUsage become the calculator's input on its next run.
        mOrderAmountModel.walletDetailsList = mWalletSelectedList;
    }

    /**
     * 转存最初 选择的钱包数据，因为界面钱包变更数据，是可控制（是否选中）
     */
    private void initWalletSelectedList() {
        mWalletSelectedList = new ArrayList<>();
        List<WalletDetailInformationModel> walletDetailsListOrigin = mCacheBean.walletInfo.walletDetailsList;
        List<WalletDetailInformationModel> walletDetailsListSelected = mCacheBean.selectedPayInfo.selectedWallet.walletDetailsList;
        if (walletDetailsListOrigin != null) {
            for (int i = 0; i < walletDetailsListOrigin.size(); i++) {
                // After cloning, the amount is rebuilt as a new PriceType so the working entry
                // holds its own amount object.
                WalletDetailInformationModel infoOrigin = walletDetailsListOrigin.get(i).clone();
                infoOrigin.walletSubAmount = new PriceType(infoOrigin.walletSubAmount.priceValue);
                if (walletDetailsListSelected != null) {
                    for (WalletDetailInformationModel infoSelected : walletDetailsListSelected) {
                        // Entries are matched by walletSubPayType, and the earlier selection's
                        // amount decides the state. A previous amount of 500 adds 4 unless
                        // isWalletSelected already holds; an amount of 0 subtracts 4 only if it
                        // holds. The guards keep the 4 from being applied twice.
                        if (infoSelected.walletSubPayType == infoOrigin.walletSubPayType) {
                            if (infoSelected.walletSubAmount.priceValue > 0) {
                                if (!PayUtil.isWalletSelected(infoOrigin)) {
                                    infoOrigin.walletSubStatus += 4;
                                }
                            } else if (PayUtil.isWalletSelected(infoOrigin)) {
                                infoOrigin.walletSubStatus -= 4;
                            }
                            break;
                        }
                    }
                }
                // An entry with no match in the earlier selection keeps the status it had in
                // walletInfo.
                mWalletSelectedList.add(infoOrigin);
            }

        }

    }

    /**
     * 初始化View
     *
     * @return 钱包视图
     */
    public View getView() {
        // A new view is made on every call, and the listener, tips and first calculation are bound
        // to this latest instance.
        mQuickPayWalletView = new QuickPayWalletView(mContext);

        // 初始化监听
        initListener();

        // 初始化提示信息
        initTips();

        // 钱包计算器计算，更新钱包数据和金额展示
        updateWalletDataAndView();

        return mQuickPayWalletView;
    }

    private void initListener() {
        mQuickPayWalletView.setOnItemSelectListener(new QuickPayWalletItemAdapter.OnWalletItemSelectListener() {
            @Override
            public void onWalletItemSelected(QuickPayWalletDetailWarpModel detailInfoWarp) {
                // Taps on unavailable rows are ignored. For an available row, the working entry
                // with the same walletSubPayType is found (the last match wins if several share
                // it). Its status is flipped by 4 and the whole panel is recalculated.
                if (detailInfoWarp.mIsAvailable) {
                    WalletDetailInformationModel infoSelectedCopy = null;
                    for (WalletDetailInformationModel infoSelected : mWalletSelectedList) {
                        if (infoSelected.walletSubPayType == detailInfoWarp.mWalletDetailInformationModel.walletSubPayType) {
                            infoSelectedCopy = infoSelected;
                        }
                    }
                    if (infoSelectedCopy != null) {
                        if (PayUtil.isWalletSelected(infoSelectedCopy)) {
                            infoSelectedCopy.walletSubStatus -= 4;
                        } else {
                            infoSelectedCopy.walletSubStatus += 4;
                        }
                        // 钱包计算器计算，更新钱包数据和金额展示
                        updateWalletDataAndView();
                    }
                }
            }
        });
    }

    /**
     * 初始化 提示层数据
     */
    private void initTips () {
        // Tips start hidden and become visible only if at least one non-empty piece was added.
        mQuickPayWalletView.setTipsVisible(View.GONE);
        // The setting under KEY_GIFT_CARD_TIP holds tip lines split on '|'. For example "a||b"
        // gives the two tips "a" and "b", and the empty piece is skipped.
        String giftCardTipContent = mCacheBean.getStringFromPayDisplaySettings(KEY_GIFT_CARD_TIP);
        if (!TextUtils.isEmpty(giftCardTipContent)) {
           String[] giftCardTipArr = giftCardTipContent.split("\\|");
           boolean success = false;
           for (String giftCardTip : giftCardTipArr) {
               if (!TextUtils.isEmpty(giftCardTip)) {
                   mQuickPayWalletView.addTipText(giftCardTip);
                   success = true;
               }
           }
           if (success) {
               mQuickPayWalletView.setTipsVisible(View.VISIBLE);
           }
        }
    }

    /**
     * 钱包计算器计算，更新钱包数据和金额展示
     */
    private void updateWalletDataAndView() {
        // 钱包计算器计算
        updateWalletUsage();
        // 更新钱包列表View
        mQuickPayWalletView.setItemData(mQuickPayWarpModelList);
        // 显示金额
        updateOrderSum();
    }

    /**
     * 钱包计算器计算
     */
    private void updateWalletUsage() {
        // 初始化钱包详细数据
        mQuickPayWarpModelList.clear();
        // 钱包计算器计算
        List<WalletDetailInformationModel> walletDetailsList = mWalletCalculator.calculateUsage(mOrderAmountModel);
        // The cache bean's selection is rewritten from the fresh result before the row models are
        // built.
        updateSelectPayInfo(walletDetailsList);
        int endIndex = 0 ;
        // Rows are paired with mOrderAmountModel.walletDetailsList and mWalletSelectedList by
        // index i, so the calculator result is expected in the same order and count as the working
        // list.
        for (int i = 0; i < walletDetailsList.size(); i++) {
            WalletDetailInformationModel info = walletDetailsList.get(i).clone();
            QuickPayWalletDetailWarpModel quickPayWarpModel = new QuickPayWalletDetailWarpModel(info);
            quickPayWarpModel.mIsSelectable = true;
            // 钱包使用金额
            quickPayWarpModel.mUseMoney = quickPayWarpModel.mWalletDetailInformationModel.walletSubAmount.priceValue;
            // 钱包可用金额
            quickPayWarpModel.mWalletDetailInformationModel.walletSubAmount = new PriceType(mOrderAmountModel.walletDetailsList.get(i).walletSubAmount.priceValue);
            // mUseMoney is the amount the calculator applied from this entry, while
            // mAvailableMoney is the entry's own balance, formatted according to isPointSupported.
            quickPayWarpModel.mAvailableMoney = PayUtil.formatPriceByDecimalDemand(quickPayWarpModel.mWalletDetailInformationModel.walletSubAmount.priceValue, mOrderAmountModel.isPointSupported);

            // 全局钱包数据 钱包选中状态 更新
            WalletDetailInformationModel infoSelected = mWalletSelectedList.get(i);
            // An available row with a positive applied amount is checked and its working entry
            // marked selected; every other row is unchecked and unmarked. This keeps the working
            // list in line with what the calculator actually used. endIndex ends as the index of
            // the last used row.
            if (quickPayWarpModel.mIsAvailable && quickPayWarpModel.mUseMoney > 0) {
                quickPayWarpModel.mIsChecked = true;
                if (!PayUtil.isWalletSelected(infoSelected)) {
                    infoSelected.walletSubStatus += 4;
                }
                endIndex = i;
            } else {
                if (PayUtil.isWalletSelected(infoSelected)) {
                    infoSelected.walletSubStatus -= 4;
                }
                quickPayWarpModel.mIsChecked = false;
            }
            mQuickPayWarpModelList.add(quickPayWarpModel);
        }

        // 钱包支付完全，其余钱包金额数据 不可选中
        long leaveAmount = mWalletCalculator.getLeavingAmount().priceValue;
        boolean couldNotPayLeave = (!mOrderAmountModel.isPointSupported && leaveAmount < 100L) ? true : false; // 不带小数点，且 leaveAmount 小于一块钱
        // When fully paid, or when the remainder cannot be covered, unused rows from endIndex
        // onward become unselectable. For example, with rows 0 and 1 used and row 2 unused,
        // endIndex is 1 and only row 2 is disabled. Unused rows before endIndex stay selectable.
        if (mWalletCalculator.isPaidInFull() || couldNotPayLeave) {
            // 使用金额为0的条目，均不可选中
            for (int i = endIndex; i < mQuickPayWarpModelList.size(); i++) {
                QuickPayWalletDetailWarpModel quickPayWarpModel = mQuickPayWarpModelList.get(i);
                if (quickPayWarpModel.mUseMoney <= 0) {
                    quickPayWarpModel.mIsSelectable = false;
                }
            }
        }
    }

    /**
     * 更新下单入参参数，已选支付方式信息
     * @param walletDetailsList 钱包计算器计算后的钱包数据
     */
    private void updateSelectPayInfo(List<WalletDetailInformationModel> walletDetailsList) {
        // 保存选择的钱包数据和金额数据
        List<WalletDetailInformationModel> walletDetailsListOrigin = mCacheBean.walletInfo.walletDetailsList;
        List<WalletDetailInformationModel> walletDetailsListSelected = mCacheBean.selectedPayInfo.selectedWallet.walletDetailsList;
        // The list is created if absent, otherwise cleared in place, so anything else holding that
        // list sees the new contents.
        if (walletDetailsListSelected == null) {
            mCacheBean.selectedPayInfo.selectedWallet.walletDetailsList = new ArrayList<>();
            walletDetailsListSelected = mCacheBean.selectedPayInfo.selectedWallet.walletDetailsList;
        } else {
            walletDetailsListSelected.clear();
        }
        for (int i = 0; i < walletDetailsList.size(); i++) {
            // The status is restored from walletInfo only when the entry at the same index has the
            // same type; otherwise the calculator's status is kept. The cache bean therefore holds
            // the calculator's amounts with the original statuses, not the toggled ones from
            // mWalletSelectedList.
            WalletDetailInformationModel info = walletDetailsList.get(i).clone();
            // 保留原始数据的选中状态
            if (walletDetailsListOrigin != null && walletDetailsListOrigin.size() > i
                    && walletDetailsListOrigin.get(i).walletSubPayType == info.walletSubPayType
            ) {
                info.walletSubStatus = walletDetailsListOrigin.get(i).walletSubStatus;
            }
            walletDetailsListSelected.add(info);
        }
    }

    private void updateOrderSum() {
        if (mWalletCalculator.isPaidInFull()) {
            // 支付完全部分
            if (mWalletCalculator.isTicketPaid() && mDeliveryAmount.priceValue > 0) { //如果有投递上票方式，提示另外的文案
                String deliveryFee = PayUtil.parsePriceWithSeparatorToCent(mDeliveryAmount.getPriceValueForDisplay());
                // The amount shown excludes the delivery fee; for example, a total of 10000 and a
                // fee of 1500 give 8500.
                PriceType price = new PriceType(mTotalAmount.priceValue - mDeliveryAmount.priceValue);
                mQuickPayWalletView.showTicketFullPayText(deliveryFee, PayUtil.parsePriceWithSeparatorToCent(price.getPriceValueForDisplay()));
            } else {
                mQuickPayWalletView.showFullPayText();
            }

        } else {
            // 待支付金额部分
            String price = PayUtil.parsePriceWithSeparatorToCent(mWalletCalculator.getLeavingAmount().getPriceValueForDisplay());
            // Otherwise the calculator's remaining amount is shown as the sum still to pay.
            mQuickPayWalletView.showNeedPayText(price);
        }
    }

}
