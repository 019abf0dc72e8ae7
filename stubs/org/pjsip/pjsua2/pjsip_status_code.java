// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// SIP status codes.
package org.pjsip.pjsua2;

public enum pjsip_status_code {
    PJSIP_SC_RINGING(180),
    PJSIP_SC_OK(200),
    PJSIP_SC_FORBIDDEN(403),
    PJSIP_SC_NOT_FOUND(404),
    PJSIP_SC_REQUEST_TIMEOUT(408),
    PJSIP_SC_TOO_MANY_HOPS(483),
    PJSIP_SC_BUSY_HERE(486),
    PJSIP_SC_REQUEST_TERMINATED(487),
    PJSIP_SC_INTERNAL_SERVER_ERROR(500),
    PJSIP_SC_SERVICE_UNAVAILABLE(503),
    PJSIP_SC_DECLINE(603);

    private final int value;

    pjsip_status_code(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
