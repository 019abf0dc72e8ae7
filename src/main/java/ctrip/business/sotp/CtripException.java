package ctrip.business.sotp;

/**
 * Unchecked, so it passes through execCommand without a declaration. excuteData reads the code: 1
 * means the token's thread was canceled (state "2"), and any other code becomes error 90004.
 */
public class CtripException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private int exceptionCode = 0;

    /**
     * Constructs a new exception with the given code and no detail message.
     *
     * @param exceptionCode the exception code
     */
    public CtripException(int exceptionCode) {
        super();
        this.exceptionCode = exceptionCode;
    }

    /**
     * Constructs a new exception with the specified detail message. The cause is not initialized, and may subsequently
     * be initialized by a call to {@link #initCause}.
     *
     * @param msg the detail message. The detail message is saved for later retrieval by the {@link #getMessage()}
     *            method.
     */
    public CtripException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    /**
     * Constructs a new runtime exception with the specified detail message and cause.
     * <p/>
     * <p>
     * Note that the detail message associated with <code>cause</code> is <i>not</i> automatically incorporated into this
     * runtime exception's detail message.
     *
     * @param msg   the detail message (which is saved for later retrieval by the {@link #getMessage()} method).
     * @param cause the cause (which is saved for later retrieval by the {@link #getCause()} method). (A <tt>null</tt>
     *              value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public CtripException(int exceptionCode, String msg, Throwable cause) {
        super(msg, cause);
        this.exceptionCode = exceptionCode;
    }

    /**
     * Constructs a new runtime exception with the specified cause and a detail message of
     * <tt>(cause==null ? null : cause.toString())</tt> (which typically contains the class and detail message of
     * <tt>cause</tt>). This constructor is useful for runtime exceptions that are little more than wrappers for other
     * throwables.
     *
     * @param cause the cause (which is saved for later retrieval by the {@link #getCause()} method). (A <tt>null</tt>
     *              value is permitted, and indicates that the cause is nonexistent or unknown.)
     */
    public CtripException(int exceptionCode, Throwable cause) {
        super(cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }

    /**
     * The code is read only when excuteData catches the exception. Changing it before then changes
     * how the failure is reported, and setting it to 1 turns it into a cancel.
     */
    public void setExceptionCode(int exceptionCode) {
        this.exceptionCode = exceptionCode;
    }
}
