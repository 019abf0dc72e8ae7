/*
 * Fills or resets the fingerprint-payment data kept in payment cache beans. setFingerPayInfo picks
 * a flag and TouchPayInfoModel by use type and sets the flag immediately. It then asynchronously
 * writes an encoded pay token and device details into the model and, when done, sends message 0 to
 * the optional Handler. cleanFingerPayInfo clears the same flag and swaps in a fresh empty model.
 */
package ctrip.android.pay.view.fingeridentify;

import android.os.Handler;

import ctrip.android.pay.business.model.payment.model.TouchPayInfoModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.CtripPaymentDeviceInfosModel;
import ctrip.android.pay.view.sdk.quickpay.DeviceInfos;

public class FingerInfoControl {
    public static final int USE_TYPE_COMMON = 0;
    public static final int USE_TYPE_TAKE_SPEND = 1;

    public static void setFingerPayInfo(PaymentCacheBean paymentCacheBean, final Handler handler) {
        setFingerPayInfo(paymentCacheBean, handler, USE_TYPE_COMMON);
    }
    /**
     * USE_TYPE_TAKE_SPEND selects the separate flag and model; USE_TYPE_COMMON and any other
     * value, such as 5, fall through to the common ones.
     */
    public static void setFingerPayInfo(final PaymentCacheBean paymentCacheBean, final Handler handler, int userType) {

        switch (userType) {
            case USE_TYPE_TAKE_SPEND:
                paymentCacheBean.isTakeSpendUseFingerPay = true;
                // The token is encoded now, on the calling thread, while the model is filled only
                // when device info arrives.
                setFingerPayInfo(paymentCacheBean.takeSpendTouchPayInfoModel, FingerSecurityUtil.getEncodedToken(paymentCacheBean.payToken), handler);
                break;
            case USE_TYPE_COMMON:
            default:
                paymentCacheBean.isUseFingerPay = true;
                setFingerPayInfo(paymentCacheBean.touchPayInfoModel, FingerSecurityUtil.getEncodedToken(paymentCacheBean.payToken), handler);
                break;

        }
    }

    public static void setFingerPayInfo(final TouchPayInfoModel touchPayInfoModel, final String encodeToken, final Handler handler) {
        // The fields are written inside the listener, so callers that need the filled model should
        // pass a Handler and act on its message.
        DeviceInfos.getInstance().handlerGetDeviceInfos(new DeviceInfos.GetDeviceInfosListener() {
            @Override
            public void onGetDeviceInfos(CtripPaymentDeviceInfosModel deviceInfosModel, boolean isAllDeviceRead) {
                // The token is stored even when no device info came back; in that case the device
                // model and key GUID keep their previous values.
                touchPayInfoModel.token = encodeToken;
                if(deviceInfosModel != null) {
                    touchPayInfoModel.deviceInfoModel = deviceInfosModel.mPayDeviceInformationModel;
                    touchPayInfoModel.keyGUID = deviceInfosModel.mKeyGUID;
                }
                if(handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        });
    }

    public static void setFingerPayInfo(PaymentCacheBean paymentCacheBean) {
        // Without a Handler, nothing signals that the model has been filled.
        setFingerPayInfo(paymentCacheBean, null);
    }

    public static void cleanFingerPayInfo(final PaymentCacheBean paymentCacheBean) {
        cleanFingerPayInfo(paymentCacheBean, USE_TYPE_COMMON);
    }

    public static void cleanFingerPayInfo(PaymentCacheBean paymentCacheBean, int userType) {

        switch (userType) {
            case USE_TYPE_TAKE_SPEND:
                paymentCacheBean.isTakeSpendUseFingerPay = false;
                // A new empty model replaces the old one instead of clearing its fields, so any
                // reference to the old model still sees its data.
                paymentCacheBean.takeSpendTouchPayInfoModel = new TouchPayInfoModel();
                break;
            case USE_TYPE_COMMON:
            default:
                paymentCacheBean.isUseFingerPay = false;
                paymentCacheBean.touchPayInfoModel = new TouchPayInfoModel();
                break;

        }
    }

    public static void cleanFingerPayInfo(FastPayCacheBean fastPayCacheBean) {
        // Only the model is replaced here; no flag on the fast-pay bean is touched.
        fastPayCacheBean.touchPayInfo = new TouchPayInfoModel();
    }
}
