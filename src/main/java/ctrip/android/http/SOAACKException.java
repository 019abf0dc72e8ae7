package ctrip.android.http;

/**
 * A SOA answer that came back with Ack "Failure".
 */
public class SOAACKException extends Exception {
    public SOAACKException(String detailMessage) {
        super(detailMessage);
    }
}
