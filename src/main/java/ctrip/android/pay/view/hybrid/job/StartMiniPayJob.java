/*
 * Opens the password-or-fingerprint verification dialog for an H5 no-password payment through
 * HybridPasswordOrFingerVerifyPresenter, which receives the listener. This job sends no reply of
 * its own.
 */
package ctrip.android.pay.view.hybrid.job;

import ctrip.android.pay.presenter.HybridPasswordOrFingerVerifyPresenter;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

/**
 * function:H5免密支付验证功能
 */
public class StartMiniPayJob extends AbstractJob{
    public StartMiniPayJob(H5Fragment activity) {
        super(activity);
    }

    @Override
    public void doJob(final JSONObject inJsonObj, final H5BusinessJob.BusinessResultListener listener) {
        new HybridPasswordOrFingerVerifyPresenter(h5Container,inJsonObj,listener).showDialog();
    }
}
