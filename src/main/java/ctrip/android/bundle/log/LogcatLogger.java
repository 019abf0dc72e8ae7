/*
 * Sends log output to LogUtil under a fixed tag. log() first drops messages when
 * LoggerFactory.isNeedLog is false or the level ranks below LoggerFactory.minLevel. It then maps
 * the four levels onto LogUtil's two calls. The d/i/w/e shorthands write directly without that
 * filter.
 */
package ctrip.android.bundle.log;

import ctrip.foundation.util.LogUtil;

public class LogcatLogger implements Logger {

    private final String tag;

    public LogcatLogger(String _tag) {


        tag = _tag;
    }

    public LogcatLogger(Class<?> classType) {
        // The tag becomes the class's simple name, so passing ClassVerifyLoader.class gives the
        // tag "ClassVerifyLoader".
        this(classType.getSimpleName());
    }

    @Override
    public void log(String msg, LogLevel level) {

        // Levels are compared by their numbers: with minLevel WARN (3), INFO (2) and DBUG (1)
        // return here while WARN and ERROR pass.
        if(!LoggerFactory.isNeedLog || level.getLevel() < LoggerFactory.minLevel.getLevel()) {
            return;
        }
        // INFO and DBUG both go to LogUtil.d, and WARN and ERROR both go to LogUtil.e, so the
        // output keeps only two tiers.
        switch (level) {
            case INFO:
                LogUtil.d(tag, msg);
                break;
            case DBUG:
                LogUtil.d(tag, msg);
                break;
            case WARN:
                LogUtil.e(tag,msg);
                break;
            case ERROR:
                LogUtil.e(tag,msg);
                break;
        }
    }

    @Override
    public void log(String msg, LogLevel level, Throwable th) {
        if(!LoggerFactory.isNeedLog || level.getLevel() < LoggerFactory.minLevel.getLevel()) {
            return;
        }

        switch (level) {
            case INFO:
                LogUtil.d(tag,msg, th);
                break;
            case DBUG:
                LogUtil.d(tag,msg, th);
                break;
            case WARN:
                LogUtil.e(tag,msg, th);
                break;
            case ERROR:
                LogUtil.e(tag,msg, th);
                break;
        }
    }

    /**
     * These shorthands skip the isNeedLog and minLevel checks in log(), and they use the same
     * mapping: i goes to d, and w goes to e.
     */
    @Override
    public void d(String msg) {
        LogUtil.d(tag, msg);
    }

    @Override
    public void d(String msg, Throwable th) {
        LogUtil.d(tag, msg, th);
    }

    @Override
    public void i(String msg) {
        LogUtil.d(tag, msg);
    }

    @Override
    public void i(String msg, Throwable th) {
        LogUtil.d(tag, msg, th);
    }

    @Override
    public void w(String msg) {
        LogUtil.e(tag, msg);
    }

    @Override
    public void w(String msg, Throwable th) {
        LogUtil.e(tag, msg, th);
    }

    @Override
    public void e(String msg) {
        LogUtil.e(tag, msg);
    }

    @Override
    public void e(String msg, Throwable th) {
        LogUtil.e(tag, msg, th);
    }


}
