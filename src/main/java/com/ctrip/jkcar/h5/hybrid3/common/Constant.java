/*
 * Static constants shared across the hybrid engine: the log tag prefix, resource directory and
 * file names, the message queue capacity, a log service path and a host name that the JSCore
 * checks.
 */
package com.ctrip.jkcar.h5.hybrid3.common;

public class Constant {
    /**
     * Hybrid3 Tag Name
     */
    public static final String TAG = "CtripHybrid3";
    /**
     * Built from TAG plus a suffix, the same way other classes form their own tags, such as TAG +
     * "-PageStack" in PageStack.
     */
    public static final String JSCoreConsoleLogTag = TAG + "-JSCoreConsole";

    /**
     * 资源存放路径名称
     */
    public static final String HYBRIDDIRNAME = "hybridv3";
    public static final String MAPPINGJSONTAG = "mapping.json";
    public static final String CHANNELJSONTAG = "channel.json";


    /**
     * Message Queue 容量
     */
    public static final int MESSAGE_QUEUE_CAPACITY = 500;

    /**
     * hybridv3资源打包文件名称
     */
    public static final String hybridv3SrcZipFileName = "hybrid3.7z";

    /**
     * hybridv3压缩包文件名称
     */
    public static final String packedZipFileName = "package.7z";
    public static final String packedFileName = "package.dat";
    public static final String packedUnZipDirName = "package";


    /**
     * 用于接收日志消息的服务URL地址
     */
    public static final String JSCorePrintWSLog = "reactnative/print_hybrid3_log_message";

    /**
     * 主机名，用于jscore中校验启动jsbundle的cshost。
     */
    public static final String HOSTNAME = "hybrid3.app.example";
}
