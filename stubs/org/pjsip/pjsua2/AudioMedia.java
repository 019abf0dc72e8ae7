// Stand-in for the pjsip SIP library binding (org.pjsip.pjsua2), which no registry serves and whose
// native library pjsua2 is not built here: a plain SIP engine without network.
// An audio media stream.
package org.pjsip.pjsua2;

public class AudioMedia extends Media {

    public static AudioMedia typecastFromMedia(Media media) {
        return media instanceof AudioMedia ? (AudioMedia) media : new AudioMedia();
    }

    public void startTransmit(AudioMedia sink) throws Exception {
    }

    public void stopTransmit(AudioMedia sink) throws Exception {
    }
}
