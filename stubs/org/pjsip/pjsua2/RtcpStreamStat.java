// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// Received-packet counters of a stream (nothing is received without network).
package org.pjsip.pjsua2;

public class RtcpStreamStat {
    private long pkt;

    public long getPkt() {
        return pkt;
    }
}
