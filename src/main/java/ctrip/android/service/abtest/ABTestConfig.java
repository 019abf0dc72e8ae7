/*
 * Supplies the client, user, system, app and source identifiers as strings.
 */
package ctrip.android.service.abtest;

public interface ABTestConfig {

    public String getClientId();

    public String getUserId();

    public String getSystemCode();

    public String getAppVersion();

    public String getAppID();

    public String getSourceId();
}
