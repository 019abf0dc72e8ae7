/*
 * Wraps three native methods from the ctripenc library, reached through static helpers that create
 * a fresh instance per call. It also holds a test-mode flag and a Context set through setInfo, and
 * forwards trace events by reflection.
 */
package ctrip.foundation.util;

import android.content.Context;

import java.lang.reflect.Method;

public class EncodeUtil {
    public native byte[] cd(byte[] b,int len);
    public native byte[] ce(byte[] b,int len);
    public native String gen();

    public static byte[] Encode(byte[] data){
        // Passes the whole array length, so a null array throws before the native call is made.
        return new EncodeUtil().ce(data,data.length);
    }
    public static byte[] Decode(byte[] data){
        return  new EncodeUtil().cd(data,data.length);
    }
    public static boolean classVerify = false;
    static {

        try{
            System.loadLibrary("ctripenc");
        }catch (Throwable t){
            // classVerify is still false here because its initializer runs before this block. A
            // failure is therefore printed and the load retried once, and a second failure escapes
            // the static initializer.
            if(!classVerify){
                t.printStackTrace();
                System.loadLibrary("ctripenc");
            }
        }
    }
    public static String GenCode() {
        return new EncodeUtil().gen();
    }

    private static boolean isTest = false;
    // 测试模式返回1，否则返回0
    public static int getTestMode() {
        return isTest ? 1 : 0;
    }

    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    /**
     * Stores the state read by getTestMode and getContext; until this is called they return 0 and
     * null.
     */
    public static void setInfo(boolean isTestMode, Context context) {
        isTest = isTestMode;
        mContext = context;
    }

    public static void trace(String key, Object value, short validate) {

        try {
            // The agent class is looked up by name. If it is absent or any reflective step throws,
            // the exception is printed and the event is dropped.
            Class<?> cls = Class.forName("com.ctrip.ubt.mobile.UBTMobileAgent");  //找到UBTMobileAgent类
            Method getInstanceMethod = cls.getMethod("getInstance");  //找到getInstance()方法
            // getInstance is static, so the cls argument passed as the receiver is ignored.
            Object UBTMobileAgentObj = getInstanceMethod.invoke(cls);  //通过反射获取实例


            Method sendMetricMethod = cls.getMethod("trace",
                    new Class<?>[]{String.class, Object.class, short.class});
            sendMetricMethod.invoke(UBTMobileAgentObj, key, value, validate);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
