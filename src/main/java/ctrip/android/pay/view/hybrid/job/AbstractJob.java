/*
 * Base for every payment job. It holds the requesting fragment and that fragment's activity, and
 * it declares doJob, which receives the web payload and the listener to answer.
 */
package ctrip.android.pay.view.hybrid.job;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

/**
 * 向H5提供业务功能抽象类
 * 
 *
 */
public abstract class AbstractJob {

    protected H5Fragment          h5Fragment;
    protected CtripBaseActivity   h5Container;
    public static final String RESULT_CODE_KEY = "resultCode";

    public AbstractJob(H5Fragment h5Fragment) {
        super();
        this.h5Fragment = h5Fragment;
        // The cast requires the fragment to be hosted in a CtripBaseActivity. If the fragment is
        // detached, getActivity returns null and h5Container stays null.
        h5Container = (CtripBaseActivity) h5Fragment.getActivity();
    }

    public abstract void doJob(JSONObject inJsonObj, H5BusinessJob.BusinessResultListener listener);
}
