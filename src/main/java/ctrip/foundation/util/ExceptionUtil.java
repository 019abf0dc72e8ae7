/*
 * Formats a throwable as its toString followed by the first few stack frames, each prefixed with
 * "at".
 */
package ctrip.foundation.util;

import java.util.ArrayList;
import java.util.List;

public class ExceptionUtil {
    public static String getExceptionDetailInfor(Throwable ex){
        if (ex == null) {
            return "";
        } else {
            // At most four frames, rendered by List.toString as [message, at frame1, ...]; a null
            // throwable gives the empty string.
            List<String> templist = getExceptionDetailInfor(ex, 4);
            return String.valueOf(templist.toString());
        }
    }

    public static List<String> getExceptionDetailInfor(Throwable ex, int stackCount) {
        List<String> templist = new ArrayList<String>();
        if (ex != null) {
            templist.add(ex.toString());
            StackTraceElement[] messages = ex.getStackTrace();
            int length = messages.length;

            // size()-1 counts the frames added so far, so a stackCount of 4 yields at most five
            // entries, and fewer if the trace is shorter.
            for (int i = 0; i < length && templist.size() - 1 < stackCount; ++i) {
                templist.add("at " + String.valueOf(messages[i].toString()));
            }
        }

        return templist;
    }
}
