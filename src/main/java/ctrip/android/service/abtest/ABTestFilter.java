package ctrip.android.service.abtest;

import java.util.Map;

/**
 * Lets the app answer an experiment itself; null leaves the normal A/B result.
 */
public interface ABTestFilter {
    CtripABTestingManager.CtripABTestResultModel extABTestfilter(String expCode, Map<String, Object> params);
}
