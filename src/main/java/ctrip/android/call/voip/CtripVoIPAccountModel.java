/*
 * A serializable holder with public fields for a VoIP account's ID, number, server and proxy
 * addresses with ports, realm and password.
 */
package ctrip.android.call.voip;

import java.io.Serializable;

/**
 * VoIP基础Model
 */
public class CtripVoIPAccountModel implements Serializable {
    public String voipID;
    public String voipNumber;
    public String domain;
    public String domainPort;
    public String proxy;
    public String proxyPort;
    public String realm;
    public String password;
}
