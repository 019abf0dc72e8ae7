/*
 * Works out how much of each wallet balance is applied to one order, and whether the order is then
 * fully covered. calculateUsage copies the order's prices and wallet entries into fields, wraps
 * each entry, and calls updateWalletUsage, which spends the checked, available wallets in list
 * order. It then writes each wallet's used amount into its copied model and returns those models.
 * The getters read the fields from the last calculateUsage call and return zero-value or false
 * defaults before the first call. Each call rebuilds every field, so results from a previous order
 * are discarded.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.util.SparseArray;

import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;
import ctrip.android.pay.view.PayUtil;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷支付钱包计算器
 * <p>
 * 在使用前请务必调用{@link #calculateUsage(OrderAmountModel)}方法并传入一笔订单信息
 * <p>
 * 此类用于求出当前订单钱包被使用情况，内部各类视图状态未知，请自行获取对应视图
 */

public class QuickPayWalletCalculator {

    /**
     * TAG
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * 原始总价
     */
    private PriceType mOriginTotalAmount = null;

    /**
     * 按小数要求格式化后的订单总价
     */
    private PriceType mTotalAmount = null;

    /**
     * 总运费
     */
    private PriceType mOriginDeliveryAmount = null;

    /**
     * 总产品价 = 总价 - 运费
     */
    private PriceType mOriginProductAmount = null;

    /**
     * 按小数要求格式化后的订单产品价
     */
    private PriceType mProductAmount = null;

    /**
     * 订单的isPointSupported设置，用于价格格式化
     */
    private boolean mIsPointSupported = false;

    /**
     * 存储钱包信息列表
     */
    private List<WalletDetailInfoWarpModel> mDetailInfoWarpModelList = null;

    /**
     * 存储钱包信息集合
     */
    private SparseArray<WalletDetailInfoWarpModel> mDetailInfoWarpModelMap = null;

    /**
     * 当前共使用钱包面额
     */
    private PriceType mUseAmount = null;

    /**
     * 判断是否礼品卡全款，若是：产品价格可为0
     */
    private boolean mIsTicketPaid = false;

    /**
     * 当前订单已全款支付
     */
    private boolean mIsPaidInFull = false;

    /**
     * 计算使用情况
     *
     * @param orderAmountModel 订单信息
     */
    public List<WalletDetailInformationModel> calculateUsage(OrderAmountModel orderAmountModel) {
        mUseAmount = new PriceType();

        // Only the price value is copied, so later changes here never touch the caller's model.
        mOriginDeliveryAmount = new PriceType(orderAmountModel.deliveryAmount.priceValue);
        // Without an invoice the delivery fee is treated as zero, so the product price equals the
        // total.
        if (!orderAmountModel.needInvoice) {
            mOriginDeliveryAmount.priceValue = 0;
        }

        mIsPointSupported = orderAmountModel.isPointSupported;

        mOriginTotalAmount = new PriceType(orderAmountModel.totalAmount.priceValue);
        mTotalAmount = new PriceType(PayUtil.formatPriceByDecimalDemand(mOriginTotalAmount.priceValue, mIsPointSupported));

        // Example: total 1000 with delivery 100 gives a product price of 900; with needInvoice
        // false it gives 1000.
        mOriginProductAmount = new PriceType(mOriginTotalAmount.priceValue - mOriginDeliveryAmount.priceValue);
        mProductAmount = new PriceType(PayUtil.formatPriceByDecimalDemand(mOriginProductAmount.priceValue, mIsPointSupported));

        mDetailInfoWarpModelList = new ArrayList<>();
        mDetailInfoWarpModelMap = new SparseArray<>();
        if (null != orderAmountModel.walletDetailsList) {
            WalletDetailInformationModel cloneDetailInfoModel;
            WalletDetailInfoWarpModel detailWarpModel;
            for (WalletDetailInformationModel detailInfoModel : orderAmountModel.walletDetailsList) {
                // NOTE：此处必须对WalletDetailInformationModel对象及其成员变量进行深拷贝，否则在钱包使用情况计算过程中会出现障碍！！！
                cloneDetailInfoModel = detailInfoModel.clone();
                // clone() is followed by a fresh walletSubAmount because getUseDetailsList later
                // overwrites walletSubAmount.priceValue with the used amount; sharing the caller's
                // PriceType would change the caller's balances.
                cloneDetailInfoModel.walletSubAmount = new PriceType(detailInfoModel.walletSubAmount.priceValue);
                detailWarpModel = new WalletDetailInfoWarpModel(cloneDetailInfoModel);
                detailWarpModel.mAvailableMoney = PayUtil.formatPriceByDecimalDemand(cloneDetailInfoModel.walletSubAmount.priceValue, mIsPointSupported);

                mDetailInfoWarpModelList.add(detailWarpModel);
                // The map is keyed by walletSubPayType and put replaces an existing key, so with
                // duplicate subtypes the list keeps every wallet but the map holds only the last
                // one.
                mDetailInfoWarpModelMap.put(detailInfoModel.walletSubPayType, detailWarpModel);
            }
        }

        updateWalletUsage();

        // In the returned list, each model's walletSubAmount is the amount used, not the balance.
        return getUseDetailsList();
    }

    /**
     * 更新钱包使用状态
     */
    private void updateWalletUsage() {
        // The cap is the formatted total, and wallets are spent against it greedily in list order,
        // so earlier wallets are used first.
        long totalAmountThisTime = mTotalAmount.priceValue;
        long useAmountThisTime = 0;
        mIsTicketPaid = canTicketPayInFull();
        if (mIsTicketPaid) {
            // 礼品卡支付为全款时，本次需要支付的总额为原始产品价
            totalAmountThisTime = mOriginProductAmount.priceValue;
        }

        long useMoney;
        long subAmount;
        for (WalletDetailInfoWarpModel detailInfoWarpModel : mDetailInfoWarpModelList) {
            if (!detailInfoWarpModel.mIsAvailable) {
                continue;
            }

            // Once the cap is reached, every later available wallet is unchecked and set to zero,
            // even if the user had checked it.
            if (useAmountThisTime >= totalAmountThisTime) {
                detailInfoWarpModel.mIsChecked = false;
                detailInfoWarpModel.mUseMoney = 0;
                continue;
            }

            if (detailInfoWarpModel.mIsChecked) {
                subAmount = detailInfoWarpModel.mAvailableMoney;
                // Takes the smaller of the remaining need and this wallet's balance. Example: cap
                // 100 with checked wallets of 30 and 90 uses 30, then min(70, 90) = 70, and any
                // later wallet gets 0.
                useMoney = totalAmountThisTime - useAmountThisTime > subAmount ? subAmount : totalAmountThisTime - useAmountThisTime;
                detailInfoWarpModel.mUseMoney = useMoney;
                useAmountThisTime += useMoney;
            } else {
                detailInfoWarpModel.mUseMoney = 0;
            }
        }

        mUseAmount.add(new PriceType(useAmountThisTime));

        // The comparison uses the unformatted total, and a gift-card full payment counts as paid
        // in full even though the cap then excludes delivery.
        if (useAmountThisTime < mOriginTotalAmount.priceValue && !mIsTicketPaid) {
            mIsPaidInFull = false;
        } else {
            mIsPaidInFull = true;
        }
    }

    /**
     * 判断已选的礼品卡（子类型1、2、3）是否支付全款
     *
     * @return true则礼品卡支付全款（此时产品价格可为0）
     */
    private boolean canTicketPayInFull() {
        // Only subtypes 1, 2 and 3 count here; a wallet is counted only if it is both available
        // and checked.
        int ticketAmount = 0;

        WalletDetailInfoWarpModel yWarpModel = mDetailInfoWarpModelMap.get(1);
        if (yWarpModel != null && yWarpModel.mIsAvailable && yWarpModel.mIsChecked) {
            ticketAmount += yWarpModel.mAvailableMoney;
        }

        WalletDetailInfoWarpModel xWarpModel = mDetailInfoWarpModelMap.get(2);
        if (xWarpModel != null && xWarpModel.mIsAvailable && xWarpModel.mIsChecked) {
            ticketAmount += xWarpModel.mAvailableMoney;
        }

        WalletDetailInfoWarpModel zWarpModel = mDetailInfoWarpModelMap.get(3);
        if (zWarpModel != null && zWarpModel.mIsAvailable && zWarpModel.mIsChecked) {
            ticketAmount += zWarpModel.mAvailableMoney;
        }

        // Both conditions must hold. Example: product price 500, unchanged by formatting, with
        // subtype 1 at 300 and subtype 2 at 250 checked gives 550 >= 500, so true. If formatting
        // changed the product price, the result is false whatever the cards hold.
        return (ticketAmount >= mProductAmount.priceValue && mOriginProductAmount.priceValue == mProductAmount.priceValue);
    }

    /**
     * 获取当前钱包使用总额
     */
    public PriceType getUseAmount() {
        if (null == mUseAmount) {
            LogUtil.e(TAG, "getUseAmount mUseAmount is null");
            return new PriceType();
        } else {
            // Returns a new PriceType, so callers cannot alter the stored total.
            return new PriceType(mUseAmount.priceValue);
        }
    }

    /**
     * 获取订单剩余待支付总额
     */
    public PriceType getLeavingAmount() {
        if (null == mOriginTotalAmount || null == mUseAmount) {
            LogUtil.e(TAG, "getLeavingAmount mOriginTotalAmount||mUseAmount is null");
            return new PriceType();
        } else {
            // Example: total 1000 with 700 used gives 300. It returns 0 when paid in full,
            // including the gift-card case where the used amount may be less than the total.
            if (isPaidInFull()) {
                return new PriceType();
            } else {
                return new PriceType(mOriginTotalAmount.priceValue - mUseAmount.priceValue);
            }
        }
    }

    /**
     * 获取当前共有钱包可用总额
     */
    public PriceType getAllAvailableAmount() {
        // Sums the balances of every available wallet, whether or not it is checked, so the result
        // can exceed the amount actually used.
        PriceType availableAmount = new PriceType();

        if (mDetailInfoWarpModelList != null) {
            for (WalletDetailInfoWarpModel walletDetailModel : mDetailInfoWarpModelList) {
                if (walletDetailModel.mIsAvailable) {
                    availableAmount.add(new PriceType(walletDetailModel.mAvailableMoney));
                }
            }
        } else {
            LogUtil.e(TAG, "getAllAvailableAmount mDetailInfoWarpModelList is null");
        }

        return availableAmount;
    }

    /**
     * 判断当前商品单是否由礼品卡全额支付
     *
     * @return NOTE：必须在{@link #calculateUsage(OrderAmountModel)}方法调用后才允许调用此方法
     */
    public boolean isTicketPaid() {
        return mIsTicketPaid;
    }

    /**
     * 判断当前商品单是否全额支付
     *
     * @return NOTE：必须在{@link #calculateUsage(OrderAmountModel)}方法调用后才允许调用此方法
     */
    public boolean isPaidInFull() {
        return mIsPaidInFull;
    }

    /**
     * 获取最新钱包使用详情数据
     *
     * @return NOTE：必须在{@link #calculateUsage(OrderAmountModel)}方法调用后才允许调用此方法
     */
    private List<WalletDetailInformationModel> getUseDetailsList() {
        List<WalletDetailInformationModel> useDetailsList = new ArrayList<>(mDetailInfoWarpModelList.size());
        if (null == mDetailInfoWarpModelList) {
            LogUtil.e(TAG, "getUseDetailsList mDetailInfoWarpModelList is null");
        } else {
            WalletDetailInformationModel detailInfoModel;
            for (WalletDetailInfoWarpModel detailWarpModel : mDetailInfoWarpModelList) {
                detailInfoModel = detailWarpModel.mWalletDetailInformationModel;
                detailInfoModel.walletSubAmount.priceValue = detailWarpModel.mUseMoney;
                useDetailsList.add(detailInfoModel);
            }
        }
        return useDetailsList;
    }
}
