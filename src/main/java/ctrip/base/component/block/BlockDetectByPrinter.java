/*
 * Installs a Printer as the main Looper's message logger. The Looper prints a ">>>>> Dispatching"
 * line before each message and a "<<<<< Finished" line after it, so LogMonitor starts monitoring
 * at the first and is removed at the second.
 */
package ctrip.base.component.block;

import android.os.Looper;
import android.util.Printer;

public class BlockDetectByPrinter {

    public static void start() {

        // setMessageLogging replaces any printer already set, so calling start again swaps this
        // printer for a new one of the same kind.
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private static final String START = ">>>>> Dispatching";
            private static final String END = "<<<<< Finished";

            @Override
            public void println(String x) {
                if (x.startsWith(START)) {
                    LogMonitor.getInstance().startMonitor();
                }
                if (x.startsWith(END)) {
                    LogMonitor.getInstance().removeMonitor();
                }
            }
        });
    }
}
