/*
 * Declares the Logger class in the log package; it has no members.
 */
package ctrip.android.crunner.log;

public class Logger {
}
