package com.ctrip.android.asyncimageloader.core.assist;

/**
 * Why an image could not be loaded: the kind of failure and its cause.
 */
public class FailReason {
    public enum FailType {
        IO_ERROR, DECODING_ERROR, NETWORK_DENIED, OUT_OF_MEMORY, UNKNOWN
    }

    private final FailType type;
    private final Throwable cause;

    public FailReason(FailType type, Throwable cause) {
        this.type = type;
        this.cause = cause;
    }

    public static FailReason from(com.nostra13.universalimageloader.core.assist.FailReason reason) {
        if (reason == null) {
            return null;
        }
        return new FailReason(FailType.valueOf(reason.getType().name()), reason.getCause());
    }

    public FailType getType() {
        return type;
    }

    public Throwable getCause() {
        return cause;
    }
}
