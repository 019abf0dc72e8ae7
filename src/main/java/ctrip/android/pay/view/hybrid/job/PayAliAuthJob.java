/*
 * Hands the H5 request for Alipay authorization to PayAliPayAuthPresenter, giving it the
 * container, the parameters and the listener.
 */
package ctrip.android.pay.view.hybrid.job;

import ctrip.android.pay.presenter.PayAliPayAuthPresenter;
import ctrip.android.pay.view.utils.PayFileLogUtil;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

public class PayAliAuthJob extends AbstractJob {

    public PayAliAuthJob(H5Fragment activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener){
        if (null == inJsonObj) {
            // A null input is replaced with an empty object, so the log line and the presenter
            // always get a non-null value.
            inJsonObj = new JSONObject();
        }
        PayFileLogUtil.writePaymentLog("HYBRID_LOG_TAG | getPayAliAuthJob：paramString-" + inJsonObj);
        new PayAliPayAuthPresenter(h5Container, inJsonObj, listener);
    }
}
