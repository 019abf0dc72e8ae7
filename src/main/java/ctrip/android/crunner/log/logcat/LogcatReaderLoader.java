package ctrip.android.crunner.log.logcat;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.List;

/**
 * Starts a logcat process and hands out a reader of its lines. In recording mode only new lines
 * are read; otherwise the buffer is read from its start.
 */
public class LogcatReaderLoader {

    private final boolean recordingMode;

    private LogcatReaderLoader(boolean recordingMode) {
        this.recordingMode = recordingMode;
    }

    public static LogcatReaderLoader create(Context context, boolean recordingMode) {
        return new LogcatReaderLoader(recordingMode);
    }

    public LogcatReader loadReader() throws IOException {
        String[] command = recordingMode
                ? new String[]{"logcat", "-v", "time", "-T", "1"}
                : new String[]{"logcat", "-v", "time"};
        final Process process = Runtime.getRuntime().exec(command);
        final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        return new LogcatReader() {
            @Override
            public boolean readyToRecord() {
                return recordingMode;
            }

            @Override
            public String readLine() throws IOException {
                return reader.readLine();
            }

            @Override
            public void killQuietly() {
                process.destroy();
            }

            @Override
            public List<Process> getProcesses() {
                return Collections.singletonList(process);
            }
        };
    }
}
