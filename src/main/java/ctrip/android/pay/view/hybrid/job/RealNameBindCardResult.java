/*
 * Carries the real-name card binding result from the H5 page back to CtripPayActivity as Intent
 * extras. A null input is dropped and the page is not reopened. Otherwise the page is always
 * reopened, with whatever fields were read before a parse failure.
 */
package ctrip.android.pay.view.hybrid.job;

import android.content.Intent;

import ctrip.android.pay.view.activity.CtripPayActivity;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameBindCardResult extends AbstractJob {

    public RealNameBindCardResult(H5Fragment activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener) {
        if (null == inJsonObj)
            return;
        else {
            // These defaults are sent for any key that is not read. Keys are read in order, so
            // with title missing, pwd is still sent while title, card number and record id stay
            // empty.
            String pwd = "";
            int bindResult = -1;
            String title = "";
            String cardNumFirstAndLast = "";
            String cardRecordId = "";
            try {
                bindResult = inJsonObj.getInt("bindResult");
                pwd = inJsonObj.getString("pwd");
                title = inJsonObj.getString("title");
                cardNumFirstAndLast = inJsonObj.getString("cardNumFirstAndLast");
                cardRecordId = inJsonObj.getString("cardRecordId");
            } catch (JSONException e) {
                e.printStackTrace();
                // An incomplete result is not reported as a real bind result; the pay page is
                // still brought back and reads -1 as a failed bind.
                bindResult = -1;
            }
            Intent intent = new Intent();
            intent.setClass(h5Container, CtripPayActivity.class);
            // Reuses the existing pay page and closes the H5 pages above it, instead of starting a
            // new instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("real_name_bind_card_result", bindResult);
            intent.putExtra("real_name_bind_card_pwd", pwd);
            intent.putExtra("real_name_bind_card_title", title);
            intent.putExtra("real_name_bind_card_num", cardNumFirstAndLast);
            intent.putExtra("real_name_bind_card_recard_id",cardRecordId);
            h5Container.startActivity(intent);

        }
    }
}
