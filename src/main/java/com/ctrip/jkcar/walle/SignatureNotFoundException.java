package com.ctrip.jkcar.walle;

/**
 * The APK has no APK Signing Block (or it is malformed).
 */
public class SignatureNotFoundException extends Exception {

    public SignatureNotFoundException(String message) {
        super(message);
    }
}
