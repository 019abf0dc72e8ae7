/*
 * Passes the resultCode of password setting from the H5 page back to CtripPayActivity. A null
 * input is dropped and the page is not reopened.
 */
package ctrip.android.pay.view.hybrid.job;

import android.content.Intent;

import ctrip.android.pay.view.activity.CtripPayActivity;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswordResult extends AbstractJob {
    public SetPasswordResult(H5Fragment activity){
        super(activity);
    }
    @Override
    public void doJob(JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener) {
        if(null == inJsonObj){
            return;
        }

        else {
            // The pay page receives -1 when resultCode is missing or is not an int.
            int status = -1;
            try {
                status = inJsonObj.getInt("resultCode");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.setClass(h5Container, CtripPayActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The status goes under real_name_bind_card_result, the same key
            // RealNameBindCardResult uses for its bind result.
            intent.putExtra("real_name_bind_card_result", status);
            h5Container.startActivity(intent);
        }
    }
}
