/*
 * Runs a China Construction Bank mobile payment inside the app's pay H5 page and reports its
 * outcome. goThirdPay registers this object in GlobalDataController under the ThirdPayInterpolator
 * key and opens the page with the jump URL. handleResponse unregisters it and reads the returned
 * Intent's CCBPARAM extra. Anything other than an explicit success is treated as a user cancel.
 */
package ctrip.android.pay.view.interpolator;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import ctrip.android.pay.R;
import ctrip.android.pay.view.GlobalDataController;
import ctrip.android.pay.view.PayWebViewManager;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.android.pay.view.utils.LogTraceUtil;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayRequestViewModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.Arrays;
import java.util.HashMap;

public class CCBMobileInterpolator extends ThirdPayInterpolator {
    private ThirdPayRequestViewModel mRequestViewModel;
    private FragmentActivity mContext;


    public CCBMobileInterpolator(ThirdPayResponseListener listener, ThirdPayRequestViewModel requestViewModel,
                                 FragmentActivity context, boolean isShowToast) {
        super(listener, isShowToast);
        mRequestViewModel = requestViewModel;
        mContext = context;
        mListener = listener;
    }


    @Override
    protected void goThirdPay() {
        LogTraceUtil.logTrace(mRequestViewModel.logTrace, "o_pay_begin_ccb");
        // The shared ThirdPayInterpolator key is what lets the returned Intent find this object,
        // and handleResponse removes it again.
        GlobalDataController.getInstance().putPayController(this, ThirdPayInterpolator.class.getName());
        PayWebViewManager.jumpToPayH5Fragment(mContext,
            mContext.getString(R.string.third_ccb_mobile), true, mRequestViewModel.jumpUrl, "com.chinamworld.main");
    }


    @Override
    public void handleResponse(Object o) {
        // Removed before parsing, so one response is handled at most once per registration.
        GlobalDataController.getInstance().removePayController(ThirdPayInterpolator.class.getName());
        if (o != null && o instanceof Intent) {
            String responseData = ((Intent) o).getStringExtra("CCBPARAM");
            if (responseData != null) {
                // Success needs an exact "SUCCESS=Y" item after splitting on "&". For
                // "ORDERID=1&SUCCESS=Y" the items are "ORDERID=1" and "SUCCESS=Y", which succeeds;
                // "SUCCESS=N" or "success=y" counts as a cancel.
                String[] responseParams = responseData.split("&");
                if (Arrays.asList(responseParams).contains("SUCCESS=Y")) {
                    CtripActionLogUtil.logTrace("o_pay_ccb_success", getLogTraceMap());
                    onResult(0);
                } else {
                    CtripActionLogUtil.logTrace("o_pay_ccb_cancel", getLogTraceMap());
                    toast(CtripBaseApplication.getInstance().getApplicationContext().getString(R.string.pay_user_cancel));
                    // A failed bank result, a missing extra and a missing Intent all end the same
                    // way: a cancel toast and status 2.
                    onResult(2);
                }
            } else {  // responseData=null ,user cancel
                CtripActionLogUtil.logTrace("o_pay_ccb_cancel", getLogTraceMap());
                toast(CtripBaseApplication.getInstance().getApplicationContext().getString(R.string.pay_user_cancel));
                onResult(2);
            }
        } else {
            // no Intent returned, user cancel
            CtripActionLogUtil.logTrace("o_pay_ccb_cancel", getLogTraceMap());
            toast(CtripBaseApplication.getInstance().getApplicationContext().getString(R.string.pay_user_cancel));
            onResult(2);
        }
    }

    /**
     * Passes the status through unchanged; 2 is the cancel code here, and 3 is never sent.
     */
    private void onResult(int status) {
        if (mListener != null)
            mListener.onResult(status);
    }

    /**
     * Needs a non-null request view model and logTrace; there are no null checks.
     */
    public HashMap<String, String> getLogTraceMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("requestId", mRequestViewModel.logTrace.mRequestID);
        hashMap.put("orderId", mRequestViewModel.logTrace.mOrderID + "");
        hashMap.put("businessType", mRequestViewModel.logTrace.mBuzTypeEnum + "");
        return hashMap;
    }
}
