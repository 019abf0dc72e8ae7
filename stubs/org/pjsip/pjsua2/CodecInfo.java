// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// A codec.
package org.pjsip.pjsua2;

public class CodecInfo {
    private final String codecId;
    private final short priority;

    public CodecInfo(String codecId, short priority) {
        this.codecId = codecId;
        this.priority = priority;
    }

    public String getCodecId() {
        return codecId;
    }

    public short getPriority() {
        return priority;
    }
}
