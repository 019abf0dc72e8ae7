package ctrip.android.http;

/**
 * A failed HTTP request handed to a CtripHTTPCallbackV2.
 */
public class CtripHttpFailure {
    private final Exception exception;

    public CtripHttpFailure(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }
}
