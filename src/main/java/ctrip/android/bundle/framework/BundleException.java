package ctrip.android.bundle.framework;

/**
 * bundle安装/加载失败
 */
public class BundleException extends Exception {

    private final Throwable nestedException;

    public BundleException(String message) {
        this(message, null);
    }

    public BundleException(String message, Throwable nestedException) {
        super(message, nestedException);
        this.nestedException = nestedException;
    }

    public Throwable getNestedException() {
        return nestedException;
    }
}
