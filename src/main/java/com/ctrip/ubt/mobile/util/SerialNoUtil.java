/*
 * Holds a static long counter that starts at 0, in a class with no instances.
 */
package com.ctrip.ubt.mobile.util;

/**
 * 序列号辅助类
 */
public class SerialNoUtil {
    
    private static long serialNo = 0;
    
    private SerialNoUtil() {
    }
}
