/*
 * Declares a checked exception type that adds nothing to Exception.
 */
package ctrip.android.crash;

public class NativeException extends Exception {
}
