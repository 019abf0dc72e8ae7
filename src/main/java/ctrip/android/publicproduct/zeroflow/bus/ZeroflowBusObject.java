/*
 * Bus endpoint that turns string commands in doDataJob into calls on the zero-flow download
 * module. It returns the CtripFlowService class, binds the zero-flow service through
 * DownloadCheck, starts CtripFlowService with the action "zero_flow_start", or passes app
 * foreground and background changes to DownloadCheck. The async and URL jobs do nothing, and
 * doURLJob returns null.
 */
package ctrip.android.publicproduct.zeroflow.bus;

import android.content.Context;
import android.content.Intent;

import ctrip.android.bus.BusObject;
import ctrip.android.publicproduct.zeroflow.CtripFlowService;
import ctrip.android.publicproduct.zeroflow.DownloadCheck;
import ctrip.business.appupdate.CtripAppUpdateManager;
import ctrip.foundation.filedownloader.DownloadProgressListener;

public class ZeroflowBusObject extends BusObject {
    public ZeroflowBusObject(String identifier) {
        super(identifier);
    }

    @Override
    public void onBundleCreate() {

    }

    @Override
    public Object doDataJob(Context context, String cmd, Object... params) {
        Class<?> cls = null;

        if (ZeroflowConstants.ZEROFLOW_GET_SERVICE_CLASSNAME.equals(cmd)) {
            return CtripFlowService.class;
        } else if (ZeroflowConstants.ZEROFLOW_BIND_ZERO_SERVICE.equals(cmd)) {
            if (CtripAppUpdateManager.getInstance().getNewFileDownloadeSwitch()) {
                // params must hold a DownloadProgressListener and then two values that are passed
                // as their toString, so fewer than three entries throw
                // ArrayIndexOutOfBoundsException. With the new-download switch on, the tag
                // "zero_normal_new_download" and true are passed; otherwise an empty tag and
                // false.
                DownloadCheck.bindZeroFlowService((DownloadProgressListener) params[0],
                        params[1].toString(), params[2].toString(), "zero_normal_new_download", true);
            } else {
                DownloadCheck.bindZeroFlowService((DownloadProgressListener) params[0],
                        params[1].toString(), params[2].toString(), "", false);
            }
        } else if ("zeroflow/test".equals(cmd)) {
            Intent intent = new Intent(context, CtripFlowService.class);
            intent.setAction("zero_flow_start");
            context.startService(intent);
        } else if (ZeroflowConstants.APP_IN_FRONT_DOWNLOAD.equals(cmd)) {
            DownloadCheck.appInForground();
            return cls;
        } else if (ZeroflowConstants.APP_IN_BACKGROUND_DOWNLOAD.equals(cmd)) {
            DownloadCheck.appInBackground();
        }
        // Every command other than the service-class lookup returns null, because cls is never
        // assigned.
        return cls;
    }

    @Override
    public void doAsyncDataJob(Context context, String cmd, AsyncCallResultListener listener, Object... params) {

    }

    @Override
    public Object doURLJob(Context context, String url) {
        return null;
    }

    @Override
    public void doAsyncURLJob(Context context, String url, AsyncCallResultListener listener) {

    }
}
