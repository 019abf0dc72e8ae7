/*
 * Holds the app's custom permission names as string constants, one each for C2D, JPush and MiPush
 * messages.
 */
package com.ctrip.jikecar;

public final class Manifest {
    public static final class permission {
    public static final java.lang.String C2D_MESSAGE="com.ctrip.jikecar.permission.C2D_MESSAGE";
    public static final java.lang.String JPUSH_MESSAGE="com.ctrip.jikecar.permission.JPUSH_MESSAGE";
    public static final java.lang.String MIPUSH_RECEIVE="com.ctrip.jikecar.permission.MIPUSH_RECEIVE";
}
}
