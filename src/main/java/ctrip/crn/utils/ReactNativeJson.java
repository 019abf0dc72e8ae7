package ctrip.crn.utils;

/**
 * The same conversions as ctrip.crn.proxy.utils.ReactNativeJson, under the name part of the code
 * imports.
 */
public class ReactNativeJson extends ctrip.crn.proxy.utils.ReactNativeJson {
}
