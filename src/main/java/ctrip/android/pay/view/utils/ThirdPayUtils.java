/*
 * Helpers that classify a payment's selectPayType bitmask, record in private SharedPreferences
 * whether the Alipay sign contract has been shown, build a LogTraceViewModel from a
 * PaymentCacheBean, and choose a ThirdPayInterpolator from the selected third-pay tag. All methods
 * are static and stateless, apart from the stored preference flag.
 */
package ctrip.android.pay.view.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;

import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.view.interpolator.AliPayInterpolator;
import ctrip.android.pay.view.interpolator.CCBMobileInterpolator;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.view.interpolator.WeChatPayInterpolator;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.viewmodel.thirdpay.LogTraceViewModel;
import ctrip.foundation.FoundationContextHolder;

public class ThirdPayUtils {
  public static boolean isThirdPay(PayInfoModel payInfoModel) {
    boolean isThirdParty = false;
    if (payInfoModel != null) {
      // Returns false for a null model. Otherwise it is true when bit 4 is set (through isAliPay)
      // or any of bits 8, 256, 1024, 8192 or 2048 is set. For example, 258 includes 256, so it
      // counts.
      isThirdParty =
          isAliPay(payInfoModel)
              || (payInfoModel.selectPayType & 8) != 0
              || (payInfoModel.selectPayType & 256) != 0
              || (payInfoModel.selectPayType & 1024) != 0
              || (payInfoModel.selectPayType & 8192) != 0
              || (payInfoModel.selectPayType & 2048) != 0;
    }

    return isThirdParty;
  }

  public static boolean isThirdPay(int selectPayType) {
    // Tests the same six bits as the model overload on a raw value. For example, 3 gives false
    // because 3 & 4 == 0 and none of the other bits are set.
    return (selectPayType & 4) != 0
        || (selectPayType & 8) != 0
        || (selectPayType & 256) != 0
        || (selectPayType & 1024) != 0
        || (selectPayType & 8192) != 0
        || (selectPayType & 2048) != 0;
  }

  public static boolean isAliPay(PayInfoModel payInfoModel) {
    boolean isAliPay = false;
    if (payInfoModel != null) {
      isAliPay = (payInfoModel.selectPayType & 4) != 0;
    }
    return isAliPay;
  }

  private static final String CTRIP_WALLET_PAY_ALIPAY_SHOW_SIGN_CONTRACT = "CTRIP_PAY_ALIPAY_SHOW_SIGN_CONTRACT";

  /**
   * 记录是否显示过协议
   */
  public static void saveAliPaySignContract(int isShow) {
    // Only the value 1 is written; any other value does nothing, so this method cannot clear the
    // flag. commit() runs on a new thread to keep the disk write off the caller's thread. As a
    // result, a read made right after this call may still return 0.
    if (isShow == 1) {
      new Thread(new Runnable() {
        @Override
        public void run() {
          SharedPreferences sharedPref = FoundationContextHolder.getApplication().getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE);
          sharedPref.edit().putInt(CTRIP_WALLET_PAY_ALIPAY_SHOW_SIGN_CONTRACT, 1).commit();
        }
      }).start();
    }
  }

  /**
   * 是否显示过协议
   */
  public static boolean isShowedAliPaySignContract() {
    SharedPreferences sharedPref = FoundationContextHolder.getApplication().getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE);
    // Defaults to 0 when the key has never been written, so the result is false until a save
    // completes.
    int signContract = sharedPref.getInt(CTRIP_WALLET_PAY_ALIPAY_SHOW_SIGN_CONTRACT, 0);
    return signContract == 1 ? true : false;
  }

  public static boolean isWechatPay(PayInfoModel payInfoModel) {
    boolean isWechatPay = false;
    if (payInfoModel != null) {
      // Requires exact equality rather than a bit test. For example, 12 (8 | 4) gives false here,
      // although isThirdPay returns true for it.
      isWechatPay = payInfoModel.selectPayType == 8;
    }
    return isWechatPay;
  }

  public static LogTraceViewModel getLogTraceViewModel(PaymentCacheBean paymentCacheBean) {
    // The cache bean and its orderInfoModel must be non-null, because both are dereferenced
    // directly.
    return new LogTraceViewModel(paymentCacheBean.orderInfoModel.orderID, paymentCacheBean.requestID, paymentCacheBean.mBuzTypeEnum);
  }

  public static boolean isContainsAliPay(int selectPayType) {
    return (selectPayType & 4) != 0;
  }

  public static ThirdPayInterpolator getThirdPayInterpolator(ThirdPayResponseListener listener, PaymentCacheBean paymentCacheBean,
                                                             FragmentActivity activity, boolean isShowToast) {

    // Returns null when there is no cache bean or no selected third-pay model. It also returns
    // null for any tag other than 3, 4 or 10. The WeChat interpolator is the only one built
    // without the activity.
    if (paymentCacheBean == null || paymentCacheBean.selectThirdPayViewModel == null) {
      return null;
    }
    ThirdPayInterpolator interpolator = null;
    // 3: 支付宝, 4: 微信, 10: 建行手机支付
    switch (paymentCacheBean.selectThirdPayViewModel.tag) {
      case 3:
        interpolator = new AliPayInterpolator(listener, paymentCacheBean.thirdPayRequestViewModel, activity, isShowToast);
        break;
      case 4:
        interpolator = new WeChatPayInterpolator(listener, paymentCacheBean.thirdPayRequestViewModel, isShowToast);
        break;
      case 10:
        interpolator = new CCBMobileInterpolator(listener, paymentCacheBean.thirdPayRequestViewModel, activity, isShowToast);
        break;
    }
    return interpolator;
  }
}
