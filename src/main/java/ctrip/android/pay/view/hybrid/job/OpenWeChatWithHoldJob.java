/*
 * Starts WeChat withholding sign-up from a URL sent by the H5 page. A null input or an empty URL
 * ends the job with no callback to the page.
 */
package ctrip.android.pay.view.hybrid.job;

import android.text.TextUtils;

import ctrip.android.pay.view.PayUtil;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.foundation.util.LogUtil;

import org.json.JSONObject;

/**
 * 代扣微信签约
 */
public class OpenWeChatWithHoldJob extends AbstractJob{
	
    /**
     * Every call that carries a URL overwrites this, so it holds only the latest caller's
     * listener.
     */
    public static H5BusinessJob.BusinessResultListener listener;

	public OpenWeChatWithHoldJob(H5Fragment activity) {
        super(activity);
    }

	@Override
	public void doJob(final JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener) {
	    if (null == inJsonObj)
            return;
	    LogUtil.d("weChat_inJsonObj = " + inJsonObj.toString());
	    final String url = PayUtil.getStringFromJson(inJsonObj,"url");
        if (!TextUtils.isEmpty(url)) {
            OpenWeChatWithHoldJob.listener = listener;
            PayUtil.openWeChatWithHold(url, 1, listener);
        }
	}
	
}
