/*
 * Callback contract that receives a floating-layer view together with a long time value.
 */
package ctrip.android.publicproduct.home.view.universalLink;

public interface UniversalLinkCallBack {
    void response(UniversalLinkView view, long time);
}
