package ctrip.business.share;

/**
 * Error of a third-party authorization page; its message is the page's description of the error
 * (the error code and the failing address are not read by the app).
 */
public class DialogError extends Throwable {

    public DialogError(String message, int errorCode, String failingUrl) {
        super(message);
    }
}
