/*
 * Shows the refund widget for the web page's payload. When the widget calls back, it reloads the
 * fragment with the payload's from URL, passed through buildLastSymbolForURL and followed by
 * from=refund. The listener is never called, and a null payload only shows a busy toast.
 */
package ctrip.android.pay.view.hybrid.job;

import android.text.TextUtils;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.H5PayAdapter;
import ctrip.android.pay.view.component.PayWidget;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pay.IOnReundCallback;

import org.json.JSONObject;

public class GetRefundInfoJob extends AbstractJob {

    public GetRefundInfoJob(H5Fragment h5Fragment) {
        super(h5Fragment);
    }

    @Override
    public void doJob(final JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener) {
        if (inJsonObj != null) {
            PayWidget.showRefundWidget(h5Container, inJsonObj.toString(), new IOnReundCallback() {
                @Override
                public void onRefundCallback() {
                    // inJsonObj is final so that this callback can read it after doJob has
                    // returned.
                    String sback = PayUtil.getStringFromJson(inJsonObj, "from");
                    sback = H5PayAdapter.buildLastSymbolForURL(sback);
                    sback += "from=refund";

                    if (!TextUtils.isEmpty(sback)) {
                        H5PayAdapter.loadUrl(h5Fragment, sback);
                    }
                }
            });
        } else
            CommonUtil.showToast("系统繁忙，请稍后重试(Refund)");
    }
}
