/*
 * Defines how logcat output is read line by line, and how the processes that produce it are listed
 * and stopped.
 */
package ctrip.android.crunner.log.logcat;

import java.io.IOException;
import java.util.List;

/**
 * get logcat stream
 */

public interface LogcatReader {
	boolean readyToRecord();

	String readLine() throws IOException;

	void killQuietly();

	List<Process> getProcesses();
}
