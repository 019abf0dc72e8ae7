/*
 * Launches the third-party payment once, when the screen first resumes, and closes the screen on
 * any later resume. It reads the cache bean from the owning CtripThirdPayTransaction and copies
 * its URL and Alipay type into a ThirdPayRequestViewModel. It hands that model to a WeChat or
 * Alipay interpolator, chosen by the cache bean's party type.
 */
package ctrip.android.pay.view.sdk.thirdpay;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.pay.sender.cachebean.ThirdPayCacheBean;
import ctrip.android.pay.view.interpolator.AliPayInterpolator;
import ctrip.android.pay.view.interpolator.WeChatPayInterpolator;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.viewmodel.thirdpay.LogTraceViewModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;

/**
 * 第三方收银流程的Activity
 */
public class CtripThirdPayActivity extends CtripPayBaseActivity {

    /**
     * Set after the first onResume, so returning to this screen after the third-party app closes
     * it instead of starting a second payment.
     */
    private boolean isPayStarted = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!isPayStarted) {
            //判断是否启动了第三方过程
            CtripThirdPayTransaction mTransaction = (CtripThirdPayTransaction) getCtripPayTransaction();
            CacheBean cacheBean = (CacheBean) mTransaction.mPaymentEntryModel.getCacheBean();
            if (cacheBean != null && cacheBean instanceof ThirdPayCacheBean) {
                ThirdPayCacheBean thirdPayCacheBean = (ThirdPayCacheBean) cacheBean;
                ThirdPayRequestViewModel viewModel = new ThirdPayRequestViewModel();
                viewModel.logTrace = new LogTraceViewModel(0, "", 0);
                viewModel.jumpUrl = thirdPayCacheBean.url;
                viewModel.urlType = thirdPayCacheBean.alipayType;
                switch (thirdPayCacheBean.thridPartyType) {
                    case WxPay:
                        WeChatPayInterpolator weChatPayInterpolator = new WeChatPayInterpolator(mTransaction.getPayWorker(), viewModel, true);
                        weChatPayInterpolator.goPay();
                        break;
                    case AliCounterPay:
                    case AliQuickPay:
                    case AliWapPay:
                        AliPayInterpolator aliPayInterpolator = new AliPayInterpolator(mTransaction.getPayWorker(), viewModel, this, true);
                        aliPayInterpolator.goPay();
                        break;
                }
            }
            // Set even when the cache bean is not a ThirdPayCacheBean or the party type matches no
            // case, so such a screen also closes on its next resume.
            isPayStarted = true;
        } else {
            this.finish();
        }
    }
}
