// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// The sound devices.
package org.pjsip.pjsua2;

public class AudDevManager {
    private final AudioMedia captureMedia = new AudioMedia();
    private final AudioMedia playbackMedia = new AudioMedia();

    public AudioMedia getCaptureDevMedia() throws Exception {
        return captureMedia;
    }

    public AudioMedia getPlaybackDevMedia() throws Exception {
        return playbackMedia;
    }

    public void delete() {
    }
}
