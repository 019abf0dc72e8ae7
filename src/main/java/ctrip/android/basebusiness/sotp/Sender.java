/*
 * Entry point for starting SOTP requests. createSenderResult makes a token that is unique for each
 * call. senderService wraps the requests in an asynchronous SenderTask and hands it to ThreadPool
 * in blocking mode under that token. The caller keeps the SenderResultModel and reads the result
 * through its token.
 */
package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.business.BusinessRequestEntity;

/**
 * Sender用来建立一组业务，供SOTP去执行。
 *
 * 同一个Activity中两组业务的执行先后顺序，在一个Sender中来体现。<br/>
 * 最后，通过分析SenderTask的结果，SenderCallBack将被执行。
 *
 */
public abstract class Sender {
    /**
     *
     * 使用Sender先创建一个SenderResultModel，用其token获取执行结果
     * 
     * @param serverTokenCode 请调用各自的Sender的Token，此Token会被使用作为Data取值的SenderResultModel索引。
     * @return
     */
    public static SenderResultModel createSenderResult(String serverTokenCode) {
    	SenderResultModel senderResult = new SenderResultModel();
        // The code is joined with System.nanoTime(), e.g. "code_123456789", so two results created
        // for the same code get different tokens.
        String token = String.format("%s_%s", serverTokenCode,
                String.valueOf(System.nanoTime()));
        senderResult.setToken(token);

        return senderResult;
    }

    /**
     * 在Activity启动的发送数据的入口处使用。
     *
     * @param senderResult 其值由createSenderResult创建而来。
     * @param uiCallBack 业务在网络访问的结果处理接口。
     * @param reqModels 需要执行的请求
     */
    public static void senderService(SenderResultModel senderResult, SenderCallBack uiCallBack,
                                     BusinessRequestEntity... reqModels) {
        SenderTask sTask = new SenderTask(false,
                senderResult.getToken(), uiCallBack, reqModels);

        // In blocking mode ThreadPool registers a one-slot queue for the token and starts nothing
        // while a queue for that token already exists; the task puts its result model into that
        // queue.
        boolean isBlock = true;
        ThreadPool.getInstance().executeSenderTask(senderResult.getToken(), sTask, isBlock);
    }

}
