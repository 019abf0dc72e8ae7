package com.ctrip.jkcar.crn.util;

/**
 * The device helpers of ctrip.business.util.DeviceInfoUtil, under the name the jkcar code imports.
 */
public class DeviceInfoUtil extends ctrip.business.util.DeviceInfoUtil {
}
