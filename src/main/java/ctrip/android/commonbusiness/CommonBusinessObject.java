/*
 * Bus handler that runs common business actions by name. doDataJob compares bizName, ignoring
 * case, against three fixed keys and calls the matching shortcut or security-dialog helper. The
 * URL and async entry points do nothing.
 */
package ctrip.android.commonbusiness;

import android.content.Context;

import ctrip.android.bus.BusObject;
import ctrip.business.security.SingleIdentifyDialog;
import ctrip.business.shortcut.AppShortcutInit;

public class CommonBusinessObject extends BusObject {


    /**
     * @param host 业务线Key
     */
    public CommonBusinessObject(String host) {
        super(host);
    }

    /**
     * 执行Object<br/>
     * <b>适用于:</b>同步接口<br/>
     * <b>线程安全：</b>否<br/>
     *
     * @param currentActivity Activity环境
     * @param bizName         业务名
     * @param params          Object对象
     * @return Object 返回值
     */
    @Override
    public Object doDataJob(Context currentActivity, String bizName, Object... params) {
        // Unknown names fall through and return null, just as every handled name does.
        if ("commonbusiness/initShortCut".equalsIgnoreCase(bizName)) {
            AppShortcutInit.asyncInitShortcut(currentActivity);
        } else if ("commonbusiness/sendOpenIdentifyBroadcast".equalsIgnoreCase(bizName)) {
            SingleIdentifyDialog.sendOpenIdentifyBroadcast();
        } else if ("commonbusiness/showSecurityDialog".equalsIgnoreCase(bizName)) {
            // Needs at least one param, and the first one must be a Context.
            SingleIdentifyDialog.showDialog((Context) params[0]);
        }
        return null;
    }

    @Override
    public Object doURLJob(Context currentActivity, String url) {
        return null;
    }

    /**
     * Async calls are ignored, and the listener is never called.
     */
    @Override
    public void doAsyncDataJob(Context currentActivity, String bizName,
                               AsyncCallResultListener listener, Object... params) {
    }

    @Override
    public void doAsyncURLJob(Context currentActivity, String url,
                              AsyncCallResultListener listener) {

    }
}
