/*
 * Opens the pay-sequence list screen for an H5 page. It creates one empty PaySeqCacheBean and asks
 * the payment sender for the pay sequence with it. It then starts CtripPayActivity hosting
 * PayTypeListSeqFragment, passing that result plus a PaySeqModel built on the same bean.
 */
package ctrip.android.pay.view.hybrid.job;

import android.content.Intent;

import ctrip.android.pay.sender.cachebean.PaySeqCacheBean;
import ctrip.android.pay.sender.model.PaySeqModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender2;
import ctrip.android.pay.view.activity.CtripPayActivity;
import ctrip.android.pay.view.qrcode.payseq.PayTypeListSeqFragment;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

public class StartPayBankListSeqJob extends AbstractJob {
    public StartPayBankListSeqJob(H5Fragment h5Container) {
        super(h5Container);
    }

    @Override
    public void doJob(JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener) {
        PaySeqCacheBean model = new PaySeqCacheBean();
        Intent intent =
            new Intent(h5Container, CtripPayActivity.class);
        intent.putExtra("Fragment_Class_Name", PayTypeListSeqFragment.class.getName());
        // The same bean instance goes to both the sender call and the PaySeqModel below, so the
        // fragment gets both the sender's result and a view model built on that one object.
        intent.putExtra("sender_result_model", CtripPaymentSender2.getInstance().getPaySequence(model));
        intent.putExtra("View_Data", new PaySeqModel(model));
        h5Container.startActivity(intent);
    }
}
