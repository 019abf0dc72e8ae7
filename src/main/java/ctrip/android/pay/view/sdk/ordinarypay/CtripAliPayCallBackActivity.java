/*
 * Handles the return URI from the Alipay sign-and-pay flow. It fetches the IAliPayController
 * registered in GlobalDataController under that interface's class name, turns the URI into a local
 * result code, passes it to the controller and closes itself; onDestroy then removes the
 * registration.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import ctrip.android.pay.controller.IAliPayController;
import ctrip.android.pay.view.GlobalDataController;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;

public class CtripAliPayCallBackActivity extends CtripPayBaseActivity{
    public static final String CLASS_NAME=IAliPayController.class.getName();
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri data = intent.getData();

        IAliPayController aliPayWebController = (IAliPayController) GlobalDataController.getInstance().getPayController(CLASS_NAME);

        // With no registered controller there is nothing to notify, so the activity just closes.
        if(aliPayWebController == null){
            finishCurrentActivity();
        }else{

            // The exact cancel URI, compared ignoring case, reports code 2 without writing the
            // trace log.
            if(data != null && data.toString().equalsIgnoreCase("ctripalipay://alipaysignpaycancel"))
            {
                aliPayWebController.alipayLocalResult(2);
            }
            else
            {
                HashMap<String, String> logMap = aliPayWebController.getLogTraceMap();
                if (data != null) {
                logMap.put("is_success",data.getQueryParameter("is_success"));
                logMap.put("trade_status", data.getQueryParameter("trade_status"));
                CtripActionLogUtil.logTrace("o_pay_alipay_signpay_success", logMap);
                }
                // Code 0 is reported only when is_success is "T" and trade_status is
                // "TRADE_SUCCESS"; a null URI or any other pair reports 2.
                if (data != null
                        && "T".equals(data.getQueryParameter("is_success"))
                        && "TRADE_SUCCESS".equals(data.getQueryParameter("trade_status"))) {
                    aliPayWebController.alipayLocalResult(0);
                } else {
                    aliPayWebController.alipayLocalResult(2);
                }
            }
            finishCurrentActivity();
        }
    }
    protected void onDestroy() {
        super.onDestroy();
        GlobalDataController.getInstance().removePayController(CLASS_NAME);
    }
}
