/*
 * Record for one JavaScript engine instance: a long handle that JSCoreEvent passes to
 * Hybridv3JSCoreWrapper.execJSWithContext, a random GUID, an active flag, a channel name and an
 * InstanceState.
 */
package com.ctrip.jkcar.h5.hybrid3.common;

import java.util.UUID;

public class JSCore {
    public long getmJscore() {
        return mJscore;
    }

    public void setmJscore(long mJscore) {
        this.mJscore = mJscore;
    }

    public String getmGuid() {
        return mGuid;
    }

    public void setmGuid(String mGuid) {
        this.mGuid = mGuid;
    }

    public Boolean getmActive() {
        return mActive;
    }

    public void setmActive(Boolean mActive) {
        this.mActive = mActive;
    }

    public InstanceState getmStatus() {
        return mStatus;
    }

    public void setmStatus(InstanceState mStatus) {
        this.mStatus = mStatus;
    }

    public String getJscoreChannelName() {
        return jscoreChannelName;
    }

    public void setJscoreChannelName(String jscoreChannelName) {
        this.jscoreChannelName = jscoreChannelName;
    }

    private long mJscore;
    private String mGuid;
    private Boolean mActive;
    private String jscoreChannelName;
    private InstanceState mStatus;

    /**
     * Each new instance gets a fresh UUID and starts Ready and inactive. The channel name stays
     * null until it is set, and because mActive is a boxed Boolean, its setter will also store
     * null.
     */
    public JSCore(long jscore) {
        mJscore = jscore;
        mGuid = UUID.randomUUID().toString();
        mStatus = InstanceState.Ready;
        mActive = false;
    }
}
