/*
 * Plain holder for two debug settings, localRnHost and useMcd, each with a getter and a setter;
 * nothing validates them, and they start at Java's null and false.
 */
package com.ctrip.jkcar.model;

public class DebugConfigInfo {
    private String localRnHost;
    private boolean useMcd;

    public String getLocalRnHost() {
        return localRnHost;
    }

    public void setLocalRnHost(String localRnHost) {
        this.localRnHost = localRnHost;
    }

    public boolean isUseMcd() {
        return useMcd;
    }

    public void setUseMcd(boolean useMcd) {
        this.useMcd = useMcd;
    }
}
