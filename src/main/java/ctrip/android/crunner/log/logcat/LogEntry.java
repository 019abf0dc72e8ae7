/*
 * Holds one parsed logcat line as public mutable fields, with no behavior.
 */
package ctrip.android.crunner.log.logcat;

/**
 * logcat log entry
 */

@SuppressWarnings("unused")
public class LogEntry {
	public long time;
	public String sTime;
	public long tid;
	public int level;
	public String tag;
	public String group;
	public String msg;
}
