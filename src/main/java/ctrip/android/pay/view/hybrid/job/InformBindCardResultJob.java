/*
 * Turns a bind-card result sent by the H5 page into a BindToPayModel and hands it to
 * FastPayActivity in an Intent. All five fields are read strictly, so one missing or mistyped
 * field stops the whole job. No reply is sent through the listener on any path.
 */
package ctrip.android.pay.view.hybrid.job;

import android.content.Intent;

import ctrip.android.pay.sender.model.BindToPayModel;
import ctrip.android.pay.view.sdk.fastpay.FastPayActivity;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 通知绑卡结果的Job
 *
 */
public class InformBindCardResultJob extends AbstractJob{

    /**
     * These are the JSON key names the H5 page must send, and doJob requires every one of them.
     */
    public static final String KEY_SCENE = "scene";

    public static final String KEY_VERIFY_TYPE = "verifytype";

    public static final String KEY_STATUS = "status";

    public static final String KEY_TOKEN = "token";

    public static final String KEY_PWD = "pwd";

    public InformBindCardResultJob(H5Fragment activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener) {
        Intent intent = new Intent();
        intent.setClass(h5Container, FastPayActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing FastPayActivity back and removes the pages
        // above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        BindToPayModel bindToPayModel = new BindToPayModel();
        try {
            int scene = inJsonObj.getInt(KEY_SCENE);//业务场景
            int verifyType = inJsonObj.getInt(KEY_VERIFY_TYPE);//鉴权方式
            int status = inJsonObj.getInt(KEY_STATUS);//状态码
            String token = inJsonObj.getString(KEY_TOKEN);
            String pwd = inJsonObj.getString(KEY_PWD);
            bindToPayModel.scene=scene;
            bindToPayModel.verifyType = verifyType;
            bindToPayModel.status=status;
            bindToPayModel.token = token;
            bindToPayModel.pwd = pwd;
        } catch (JSONException e) {
            e.printStackTrace();
            // Returning here means FastPayActivity never sees a partial result.
            return;
        }
        intent.putExtra("EXTRA_BIND_TO_PAY_MODEL", bindToPayModel );
        h5Container.startActivity(intent);
    }
}
