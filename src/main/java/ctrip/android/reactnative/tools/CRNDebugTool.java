package ctrip.android.reactnative.tools;

import ctrip.foundation.util.LogUtil;

/**
 * Debug switches of the CRN container.
 */
public class CRNDebugTool {

    /** JS console logs go to the remote log server when the app's debug log is on. */
    public static boolean isCRNLogOpen() {
        return LogUtil.xlgEnabled();
    }
}
