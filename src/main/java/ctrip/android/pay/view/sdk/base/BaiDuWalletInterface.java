package ctrip.android.pay.view.sdk.base;

import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/**
 * Hands an order to the Baidu wallet and takes its answer.
 */
public interface BaiDuWalletInterface {
    void goBaiDuWallet(PaymentCacheBean cache, String tokenID);

    void handleBaiDuWalletResponse(int code, String desc);
}
