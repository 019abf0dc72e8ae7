/*
 * Starts a WeChat payment from the request's jumpUrl and maps the WeChat result code to a listener
 * status. goThirdPay reads the payment fields with PullCtripXML and builds a PayReq. It sends the
 * request through the shared WeChat API, registering this object in GlobalDataController only when
 * the send succeeds. handleResponse unregisters the object and converts errCode into 0, 1 or 3.
 */
package ctrip.android.pay.view.interpolator;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.view.GlobalDataController;
import ctrip.android.pay.view.PullCtripXML;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.utils.LogTraceUtil;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.foundation.FoundationContextHolder;
import ctrip.business.util.ShareUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

public class WeChatPayInterpolator extends ThirdPayInterpolator {
    private ThirdPayRequestViewModel mRequestViewModel;

    public WeChatPayInterpolator(ThirdPayResponseListener listener, ThirdPayRequestViewModel requestViewModel, boolean isShowToast) {
        super(listener, isShowToast);
        mRequestViewModel = requestViewModel;
        mListener = listener;
    }

    @Override
    protected void goThirdPay() {
        PayReq req = new PayReq();
        HashMap<String, String> valueMap = new HashMap<>();
        // If the parse returns null, no request is sent, no toast is shown and no result is
        // reported.
        valueMap = PullCtripXML.getValueMapl(mRequestViewModel.jumpUrl,valueMap);
        if (valueMap != null) {
            req.appId = valueMap.get("AppId");
            req.partnerId = valueMap.get("PartnerId");
            req.prepayId = valueMap.get("PrepayId");
            req.nonceStr = valueMap.get("NonceStr");
            req.timeStamp = valueMap.get("TimeStamp");
            req.packageValue = valueMap.get("PackageValue");
            req.sign = valueMap.get("Sign");
            // extData carries the same ThirdPayInterpolator key used to register this object
            // below, so the WeChat response can be routed back here.
            req.extData = ThirdPayInterpolator.class.getName();
            if (mRequestViewModel.logTrace != null)
                LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_wxpay");
            IWXAPI api = ShareUtil.getInstance(FoundationContextHolder.getApplication().getApplicationContext()).getIWXAPI();
            api.registerApp(ShareUtil.WEIXIN_APP_ID);
            // When sendReq returns false, the object is not registered and the listener is not
            // called; the user only sees the optional toast.
            boolean isSuccess = api.sendReq(req);
            if (!isSuccess) {
                if (mRequestViewModel.logTrace != null)
                    LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_wxpay_failed");
                if (mIsSholdToast)
                    CommonUtil.showToast("跳转失败，请重试");
            } else
                GlobalDataController.getInstance().putPayController(this, ThirdPayInterpolator.class.getName());
        }
    }

    @Override
    public void handleResponse(Object resp) {
        // Unregistered first, so a repeated response cannot reach this object again.
        GlobalDataController.getInstance().removePayController(ThirdPayInterpolator.class.getName());
        BaseResp baseResp = (BaseResp) resp;
        // Callback of WeChat pay result
        int errCode = baseResp.errCode;
        LogUtil.d("handleWxPay, errCode = " + errCode);
        switch (errCode) {
            // Example: errCode -2 gives 3, the user-cancel code also used by AliPayInterpolator,
            // and -4 gives 1. A code outside 0, -1 to -5 is only logged and reaches no listener
            // call.
            case 0:
                LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_wxpay_success");
                mListener.onResult(0);
                break;
            case -5:
            case -4:    // 授权失败
            case -3:    // 发送失败
            case -1:    // 错误
                LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_wxpay_failed");
                mListener.onResult(1);
                break;
            case -2:    // 用户取消
                LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_wxpay_cancel");
                mListener.onResult(3);
                break;
        }
    }
}
