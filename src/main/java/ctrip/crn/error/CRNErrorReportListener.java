package ctrip.crn.error;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.ReadableArray;

/**
 * Receives the errors that the JS of a React instance reports.
 */
public interface CRNErrorReportListener {
    void reportFatalException(ReactInstanceManager manager, String info, ReadableArray error, int iOSInstanceId);

    void reportSoftException(ReactInstanceManager manager, String info, ReadableArray error, int iOSInstanceId);

    void updateExceptionMessage(ReactInstanceManager manager, String info, ReadableArray error, int iOSInstanceId);
}
