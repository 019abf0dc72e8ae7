// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// Log settings.
package org.pjsip.pjsua2;

public class LogConfig {
    private long level;
    private long consoleLevel;
    private long decor = 0x1ff;
    private LogWriter writer;

    public void setLevel(long level) {
        this.level = level;
    }

    public void setConsoleLevel(long level) {
        this.consoleLevel = level;
    }

    public void setWriter(LogWriter writer) {
        this.writer = writer;
    }

    public long getDecor() {
        return decor;
    }

    public void setDecor(long decor) {
        this.decor = decor;
    }
}
