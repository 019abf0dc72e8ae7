// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// The library endpoint: it starts, makes transports and lists no codec.
package org.pjsip.pjsua2;

public class Endpoint {
    private final AudDevManager audDevManager = new AudDevManager();
    private int nextTransportId;

    public void libCreate() throws Exception {
    }

    public void libRegisterThread(String name) throws Exception {
    }

    public void libInit(EpConfig config) throws Exception {
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig config) throws Exception {
        return nextTransportId++;
    }

    public void libStart() throws Exception {
    }

    public CodecInfoVector codecEnum() throws Exception {
        return new CodecInfoVector();
    }

    public AudDevManager audDevManager() {
        return audDevManager;
    }

    public void libDestroy() throws Exception {
    }

    public void delete() {
    }
}
