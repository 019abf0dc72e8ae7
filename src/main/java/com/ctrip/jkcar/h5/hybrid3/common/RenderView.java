/*
 * Record for one rendering web view: it holds a Hybridv3WebView together with a random GUID, an
 * active flag and an InstanceState, and it can drop its view reference.
 */
package com.ctrip.jkcar.h5.hybrid3.common;

import com.ctrip.jkcar.h5.hybrid3.view.Hybridv3WebView;

import java.io.Serializable;
import java.util.UUID;

public class RenderView implements Serializable {
    private static final long serialVersionUID = 0;

    public String getmGuid() {
        return mGuid;
    }

    public void setmGuid(String mGuid) {
        this.mGuid = mGuid;
    }

    public Hybridv3WebView getmWebView() {
        return mWebView;
    }

    public void setmWebView(Hybridv3WebView mWebview) {
        this.mWebView = mWebview;
    }

    public InstanceState getmStatus() {
        return mStatus;
    }

    public void setmStatus(InstanceState mStatus) {
        this.mStatus = mStatus;
    }

    public Boolean getmActive() {
        return mActive;
    }

    public void setmActive(Boolean mActive) {
        this.mActive = mActive;
    }

    private Hybridv3WebView mWebView;
    private String mGuid;
    private Boolean mActive;
    private InstanceState mStatus;

    /**
     * New instances start Ready and inactive, with a fresh UUID as their GUID.
     */
    public RenderView(Hybridv3WebView mWebview) {
        mWebView = mWebview;
        setmGuid(UUID.randomUUID().toString());
        setmStatus(InstanceState.Ready);
        mActive = false;
    }

    /**
     * Clears only this object's reference, so getmWebView returns null afterwards; the GUID and
     * status are left unchanged.
     */
    public void freeWebView() {
        this.mWebView = null;
    }
}
