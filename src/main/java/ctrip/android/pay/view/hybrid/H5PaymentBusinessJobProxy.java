/*
 * Builds a payment job by reflection for one fragment and runs it. Each job class is created
 * through its constructor that takes a single H5Fragment. If creation or the job itself throws,
 * the trace is printed and the listener hears nothing.
 */
package ctrip.android.pay.view.hybrid;

import ctrip.android.pay.view.hybrid.job.AbstractJob;
import ctrip.android.view.h5.plugin.H5BusinessJob;
import ctrip.android.view.h5.view.H5Fragment;

import org.json.JSONObject;

public class H5PaymentBusinessJobProxy {

    private H5Fragment h5Fragment;

    public H5PaymentBusinessJobProxy(H5Fragment h5Fragment) {
        super();
        this.h5Fragment = h5Fragment;
    }

    public void doJob(
        final Class<? extends AbstractJob> jobClazz,
        final JSONObject inJsonObj,
        final H5BusinessJob.BusinessResultListener listener) {

        try {
            AbstractJob job = jobClazz.getDeclaredConstructor(H5Fragment.class).newInstance(h5Fragment);
            job.doJob(inJsonObj, listener);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
