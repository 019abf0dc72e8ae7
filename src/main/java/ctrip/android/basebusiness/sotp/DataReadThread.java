/*
 * Waits up to a per-token timeout for a result on the token's queue in ThreadPool, and substitutes
 * a timeout error model if none arrives. The result is stored with the SOTP business. The thread
 * then pauses if wait is set, posts the message to the handler and calls the callback.
 * setWait(false) releases the pause through the shared lock. The token's queue and stored model
 * are removed from ThreadPool at the end, even when the token had no queue.
 */
package ctrip.android.basebusiness.sotp;

import android.os.Handler;
import android.os.Message;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * sotp请求结果读取线程
 */
public class DataReadThread extends Thread {
    /**
     * Dropped to null after the message is sent, so this thread no longer refers to the handler.
     */
    public volatile Handler handler;
    private volatile String token = "";
    private static final int timeOutValueDefult = 30;
    private Object lock = new Object();
    /**
     * Checked once under lock before delivery. If setWait(false) runs before that check, the
     * thread never blocks.
     */
    private volatile boolean wait = false;
    private Message message;
    private DataReadThreadCallBack dataReadThreadCallBack;

    public DataReadThread(String token, Handler handler, Message message, DataReadThreadCallBack dataReadThreadCallBack) {
        this.token = token;
        this.handler = handler;
        this.message = message;
        this.dataReadThreadCallBack = dataReadThreadCallBack;
    }

    @Override
    public void run() {

        if (!StringUtil.emptyOrNull(token)) {

            ResponseModel responseModel = null;
            // Timeout in seconds: 30 by default and a day in the test environment. A token
            // starting with the payment verify-code name gets 50 s, and the check-in names get 40
            // s. These later checks override the test value, so a test-environment
            // "sendCheckInSubmit" token waits 40 s.
            int timeOutValue = timeOutValueDefult;
            if (Env.isTestEnv()) {
                timeOutValue = 3600 * 24;
            }
            if (token.startsWith("CtripPaymentSender.sendGetVerfiyCode")) {
                timeOutValue = 50;
            }


            if (token.contains("sendCheckInSubmit") || token.contains("sendCheckInCraftMapSearch")) {
                timeOutValue = 40;
            }

            Map<String, ArrayBlockingQueue<ResponseModel>> nowExeNames = ThreadPool.getInstance().getNowExeNames();
            // Without a queue for the token nothing is delivered, but the cleanup after this block
            // still runs.
            if (nowExeNames.containsKey(token)) {
                try {
                    if (Env.isTestEnv()) {
                        LoginTraceInfoWriter.getInstence().writeLoginTrace(token);
                    }
                    // poll returns null on timeout. An interrupt also leaves responseModel null,
                    // so both end in the timeout error model below.
                    responseModel = nowExeNames.get(token).poll(timeOutValue, TimeUnit.SECONDS);
                    if (Env.isTestEnv()) {
                        LoginTraceInfoWriter.getInstence().writeLoginTrace(responseModel == null, token);
                    }
                    if (responseModel != null) {
                        LogUtil.d(token + "**cancel**" + responseModel.isCanceled());
                    }
                } catch (InterruptedException e) {

                    HashMap<String, String> dic = new HashMap<String, String>();
                    dic.put("type", "1002");
                    dic.put("error", e.getMessage());
                    dic.put("token", token);
                    dic.put("stack", ExceptionUtil.getExceptionDetailInfor(e));
                    LogUtil.logTrace("o_sender_task_fail_code", dic);

                    LogUtil.d("Exception", e);
                }
                if (responseModel == null) {
                    HashMap<String, String> dic = new HashMap<String, String>();
                    dic.put("type", "1003");
                    dic.put("token", token);
                    LogUtil.logTrace("o_sender_task_fail_code", dic);

                    // Marking the token cancelled lets other code holding the same token see that
                    // this request was abandoned.
                    ThreadStateManager.setThreadState(token, ThreadStateEnum.cancel);
                    responseModel = createRespsonseModelForError();
                }
                if (SOTPConfig.instance().getSOTPBusiness() != null)
                    SOTPConfig.instance().getSOTPBusiness().putResponseModel(token, responseModel);
                synchronized (lock) {
                    if (wait) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The token goes in message.obj so the handler can look up the result stored under
                // it.
                if (handler != null && message != null) {
                    message.obj = token;
                    handler.sendMessage(message);
                }
                if (dataReadThreadCallBack != null)
                    dataReadThreadCallBack.onBusinessFinish(responseModel);

                if (handler != null)
                    handler = null;


            }
            ThreadPool.getInstance().getNowExeNames().remove(token);
            ThreadPool.getInstance().removeResponseModel(token);
        }

    }

    /**
     * Builds a failed, not-cancelled model keyed by the token, with EXP_REQUEST_TIMEOUT and its
     * message.
     */
    private ResponseModel createRespsonseModelForError() {
        ResponseModel responseModel = new ResponseModel();
        responseModel.setBusinessCode(token);
        responseModel.setSuccess(false);
        responseModel.setCanceled(false);
        responseModel.setErrorCode(ServerExceptionDefine.EXP_REQUEST_TIMEOUT);
        String errorMsg = ServerExceptionDefine.getExceptionMsg(ServerExceptionDefine.EXP_REQUEST_TIMEOUT);
        responseModel.setErrorInfo(errorMsg);
        return responseModel;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }


    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
        // Only clearing the flag notifies. Setting it to true affects the run only if the thread
        // has not yet reached its check.
        synchronized (lock) {
            if (!wait) {
                try {
                    lock.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
