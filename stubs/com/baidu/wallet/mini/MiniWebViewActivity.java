// Stand-in for the Baidu wallet H5 pay page (not served by any registry). No wallet page can be
// loaded here: the page reports the payment as cancelled (code 2) to the caller and closes, so
// nothing is paid.
package com.baidu.wallet.mini;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.wallet.api.PayCallBack;
import com.baidu.wallet.remotepay.RemotePayHelp;

public class MiniWebViewActivity extends Activity {

    String orderInfo;
    String remotePkgName;
    String h5PayType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderInfo = getIntent().getStringExtra("sta_order_info");
        remotePkgName = getIntent().getStringExtra("sta_params");
        h5PayType = getIntent().getStringExtra("h5_pay_type");
        PayCallBack callBack = RemotePayHelp.getInstance().getCallback();
        if (callBack != null) {
            callBack.onPayResult(2, "cancel");
        }
        finish();
    }
}
