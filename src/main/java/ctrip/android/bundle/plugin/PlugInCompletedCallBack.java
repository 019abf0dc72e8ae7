/*
 * Reports the outcome of a plugin install: success, or failure with its exception.
 */
package ctrip.android.bundle.plugin;

public interface PlugInCompletedCallBack {

    public void successed();

    public void failed(Exception ioe);
}
