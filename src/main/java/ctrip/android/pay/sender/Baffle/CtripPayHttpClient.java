/*
 * Base for the mock server HTTP clients. A set method records URL, timeout, listener and the
 * request kind in type; startHttpJob then dispatches to the subclass's GET or POST job, which
 * reports through HttpResultListener with one of the status constants. A set method must be called
 * before startHttpJob; otherwise type stays -1 and the listener gets INVALID_SERVICE_TYPE with a
 * null result. readInputStream is a shared helper that subclasses use to turn a response stream
 * into bytes.
 */
package ctrip.android.pay.sender.Baffle;

import ctrip.foundation.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class CtripPayHttpClient {
    /** 网络请求结果状态定义 */
    public static final int SUCCESS = 0x00; // 0
    public static final int FAIL = 0x01; // 1
    public static final int TIME_OUT = 0x02; // 2
    public static final int ILLEGAL_URL = 0x03; // 3
    public static final int INVALID_SERVICE_TYPE = 0x04; // 4

    /** 请求地址 */
    protected String url;
    /** 请求超时时间 */
    protected int timeout;
    /** 请求传递参数 */
    protected byte[] inputBytes;

    protected String connectStartTime = "";
    protected String connectStopTime = "";
    private int retryCount = 0;
    protected HttpResultListener httpResultListener;

    /**
     * 请求类型 0: GET请求
     * 1: POST请求
     */
    protected int type = -1;

    public String getConnectStartTime() {
        return connectStartTime;
    }

    public String getConnectStopTime() {
        return connectStopTime;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void addRetryCount() {
        retryCount++;
    }

    /**
     * 设置各种参数
     * @param url
     * @param timeout
     * @param listener
     */
    public void setHttpGetParam(String url, int timeout, HttpResultListener listener) {
        type = 0;
        this.url = url;
        this.timeout = timeout;
        httpResultListener = listener;
    }

    /**
     * 设置Post请求参数
     * @param url
     * @param inputBytes
     * @param timeout
     * @param listener
     */
    public CtripPayHttpClient setHttpPostParam(String url, byte[] inputBytes, int timeout, HttpResultListener listener) {
        // Returns this so the call can be chained straight into startHttpJob.
        type = 1;
        this.url = url;
        this.inputBytes = inputBytes;
        this.timeout = timeout;
        httpResultListener = listener;
        return this;
    }

    /**
     * 开始请求
     */
    public void startHttpJob() {
        // type is 1 after setHttpPostParam and 0 after setHttpGetParam, so whichever setter ran
        // last decides the job.
        if (type == 1) {
            startHttpPostJob();
        } else if (type == 0) {
            startHttpGetJob();
        }else{
            if(httpResultListener != null){
                httpResultListener.onResult(INVALID_SERVICE_TYPE,null);
            }
        }
    }

    /**
     * 真正开始发送http请求
     */
    protected abstract void startHttpGetJob();

    protected abstract void startHttpPostJob();

    /**
     * 读流，返回byte数组
     *
     * @param inputStream
     * @return
     */
    public byte[] readInputStream(InputStream inputStream) {
        // Copies the stream in 1024-byte chunks until read returns -1. An IOException ends the
        // loop, and the bytes read so far are returned, possibly none. The stream is not closed
        // here, so the caller must close it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buff = new byte[1024];
        int len = 0;
        try {
            while ((len = inputStream.read(buff)) != -1) {
                baos.write(buff, 0, len);
            }
        } catch (IOException e) {
            LogUtil.d("IO error", e);
        }
        return baos.toByteArray();
    }

}
