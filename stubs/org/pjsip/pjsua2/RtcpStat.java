// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// RTCP statistics of a stream.
package org.pjsip.pjsua2;

public class RtcpStat {
    private final RtcpStreamStat rxStat = new RtcpStreamStat();

    public RtcpStreamStat getRxStat() {
        return rxStat;
    }
}
