/*
 * Reports whether the target page is resumed; PayTransationWorker polls it every 100 ms before
 * delivering a third-party result.
 */
package ctrip.android.pay.view.sdk.base;

public interface StateMonitor {
    boolean isTargetResumed();
}
