/*
 * Runs one or more SOTP requests in order on a pool thread and reports the outcome through the
 * one-slot queue that ThreadPool registered for the token. run prepares a Looper if needed, marks
 * the token active in ThreadStateManager, calls sendRequest or sendRequestSync, and then clears
 * the state. sendRequest passes each request to the configured ISOTPBusiness, stores its response
 * by index and asks the callback whether to go on. The last processed response decides whether a
 * success, error or cancel ResponseModel is put into the queue. An exception in run becomes a
 * service-fail error on the last response slot.
 */
package ctrip.android.basebusiness.sotp;

import android.os.Looper;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * SenderTask 对象可以执行sotp的task，可以一次顺序执行多个请求
 *
 */
public class SenderTask implements Runnable {

    /**
     * Key of the result queue in ThreadPool and of the ThreadStateManager entry; it is also
     * stamped on every request.
     */
    private String token;
    private SenderCallBack resultCallBack = null;
    private BusinessRequestEntity[] requestEntityArr = null;
    /**
     * Same length as the request array and filled by index; slots after an early stop stay null.
     */
    private BusinessResponseEntity[] responseEntityArr = null;
    /**
     * Reflects only the last processed response, not all of them; sendRequest and
     * modifyLastResponseEntity set it.
     */
    public boolean isSuccess = false;

    /**
     * 是否同步执行Task 只有在senderTask单独执行时可以调用sendRequestSync，其它情况一定是sendRequest
     */
    private boolean sync;

    /**
     * 定义业务请求对象SenderTask
     *
     * @param sync           是否同步执行Task
     * @param token
     * @param resultCallBack 状态监听器
     * @param requestEntity  请求参数
     */
    public SenderTask(boolean sync, String token,
                      SenderCallBack resultCallBack, BusinessRequestEntity... requestEntity) {
        // Sender always passes false, so tasks started through it take the sendRequest path.
        this.sync = sync;
        setField(token, resultCallBack, requestEntity);// 设置字段
    }

    private void setField(String token, SenderCallBack resultCallBack,
                          BusinessRequestEntity... requestEntity) {
        this.token = token;
        this.requestEntityArr = requestEntity;
        // requestEntity must not be null here; with no requests both arrays are empty.
        responseEntityArr = new BusinessResponseEntity[requestEntityArr.length];
        if (resultCallBack == null) {
            // 未传入回调时使用空实现
            this.resultCallBack = new SenderCallBack() {

                @Override
                public boolean senderSuccess(SenderTask senderTask, int requestEntityIndex) {
                    return false;
                }

                @Override
                public boolean senderFail(SenderTask senderTask, int requestEntityIndex) {
                    return false;
                }
            };
        } else {
            this.resultCallBack = resultCallBack;
        }
    }

    public void run() {
        try {

            // 解决部分 “Can't create handler inside thread that has not called
            // Looper.prepare()” 的情况
            Looper looper = Looper.myLooper();
            // Pool threads are reused, and a thread can hold only one Looper, so prepare runs only
            // when none exists yet.
            if (looper == null) {
                Looper.prepare();
            }

            // Returns before any state is set and without putting anything in the queue.
            if (requestEntityArr == null) {
                return;
            }

            // An empty token skips state tracking entirely.
            if (!StringUtil.emptyOrNull(token)) {// 开启线程
                LogUtil.e("**thread***" + Thread.currentThread().getId()
                        + "**token**" + token);
                // State is set before the requests run and removed after them; on an exception it
                // is removed in the catch block.
                ThreadStateManager.setThreadState(token,
                        ThreadStateEnum.activite);
            }

            if (sync) {
                sendRequestSync();
            } else {
                sendRequest();
            }

            LogUtil.e("**thread***" + Thread.currentThread().getId()
                    + "**token**" + token);

            // Removed only on the normal path; the catch block below removes it when an exception
            // ends the run.
            if (!StringUtil.emptyOrNull(token)) {// 去除死去的线程
                ThreadStateManager.removeThreadState(token);
            }

        } catch (Exception e) {
            HashMap<String, String> dic = new HashMap<String, String>();
            // Trace type 1004 marks an exception thrown anywhere in run, logged with message,
            // token and stack.
            dic.put("type", "1004");

            dic.put("error", e.getMessage());
            dic.put("token", token);
            dic.put("stack", ExceptionUtil.getExceptionDetailInfor(e));

            LogUtil.logTrace("o_sender_task_fail_code", dic);
            LogUtil.d("Exception", e);

            if (!StringUtil.emptyOrNull(token)) {// 去除死去的线程
                ThreadStateManager.removeThreadState(token);
            }

            try {
                // The error is always reported on the last slot, e.g. index 2 of 3 requests,
                // whichever request failed. If that slot is still null, a new response entity is
                // placed there first.
                int ralShareIndex = responseEntityArr.length - 1;
                // With zero requests the index is -1, the access throws, and the inner catch only
                // logs it, so no model reaches the queue.
                if (responseEntityArr[ralShareIndex] == null) {
                    responseEntityArr[ralShareIndex] = BusinessResponseEntity.getInstance();
                }
                responseEntityArr[ralShareIndex]
                        .setErrorCode(ServerExceptionDefine.EXP_SERVICE_FAIL);
                if (Env.isTestEnv()) {
                    // 测试环境的错误信息直接展现出来
                    responseEntityArr[ralShareIndex].setErrorInfo(e
                            .getMessage());
                } else {
                    // 正式环境显示通用错误信息
                    responseEntityArr[ralShareIndex]
                            .setErrorInfo(ServerExceptionDefine
                                    .getExceptionMsg(ServerExceptionDefine.EXP_SERVICE_FAIL));
                }
                // Reported as an error even if earlier requests in the same task succeeded.
                reciverError(responseEntityArr, ralShareIndex);
            } catch (Exception ex) {
                LogUtil.d("Exception", ex);
            }
        }
    }

    /**
     * 不在新的线程中发请求了，使用之前的线程
     */
    public void sendRequestSync() {
        // Runs no request: it calls senderSuccess for index 0, ignores its return value and
        // reports success with a fresh response whose state is "0".
        resultCallBack.senderSuccess(this, 0);
        BusinessResponseEntity[] respsityArr = {BusinessResponseEntity.getInstance()};
        respsityArr[0].setResponseState("0");
        reciverSuccess(respsityArr, 0);
    }

    /**
     * 发送请求
     */
    public void sendRequest() {
        // Reset for each request, so only the callback's answer for the current request decides
        // whether the loop stops.
        boolean needContinue = true;
        boolean isCanceled = false;
        // 依次交给ISOTPBusiness接口执行请求
        int requestIndex = 0;
        boolean isSend = false;
        for (BusinessRequestEntity requestEntity : requestEntityArr) {

            requestEntity.setToken(this.token);
            needContinue = true;

            // A missing business or a null response throws here; run catches it and reports a
            // service failure.
            BusinessResponseEntity response = SOTPConfig.instance()
                    .getSOTPBusiness().excuteData(requestEntity);
            responseEntityArr[requestIndex] = response;
            // State "0" is success, "1" is failure and "2" is cancel; any other state leaves
            // needContinue true and isSuccess unchanged, and the loop moves on.
            if (response.getResponseState() == "0") {
                isSuccess = true;
                // Records that at least one request succeeded; the failure trace below uses it.
                isSend = true;

                needContinue = resultCallBack.senderSuccess(this, requestIndex);

            } else if (response.getResponseState() == "1") {
                isSuccess = false;
                needContinue = resultCallBack.senderFail(this, requestIndex);

            } else if (response.getResponseState() == "2") {// 取消请求
                needContinue = false;
                isSuccess = false;
                isCanceled = true;
                // Unlike the failure branch, the callback's answer is ignored because a cancel
                // always stops the loop.
                resultCallBack.senderFail(this, requestIndex);

            }
            // Incremented before the break, so requestIndex - 1 is the last processed slot; e.g.
            // with 3 requests and a stop at index 1, index 1 is reported.
            requestIndex++;
            if (needContinue == false) {
                break;
            }
        }

        // A cancel takes precedence over both success and error reporting.
        if (isCanceled) {
            reciverCancel(responseEntityArr, requestIndex - 1);
        } else {
            // Trace type 1000 fires when a request succeeded but the last one processed did not,
            // e.g. request 0 succeeds and request 1 fails.
            if ((isSuccess == false) && isSend == true) {

                HashMap<String, String> dic = new HashMap<String, String>();
                dic.put("type", "1000");
                dic.put("token", token);
                LogUtil.logTrace("o_sender_task_fail_code", dic);
            }
            // The outcome comes only from the last processed response.
            if (isSuccess) {

                reciverSuccess(responseEntityArr, requestIndex - 1);
            } else {

                reciverError(responseEntityArr, requestIndex - 1);
            }
        }
    }

    /**
     * 如果是合并请求，那么responseEntityArr也是多个，将最后的一个存起来
     *
     * @param response
     * @param isSuccess
     */
    public void modifyLastResponseEntity(BusinessResponseEntity response,
                                         boolean isSuccess) {

        // Always the last slot; sendRequest later reads index requestIndex - 1, which is this slot
        // only when every request was processed.
        responseEntityArr[responseEntityArr.length - 1] = response;
        this.isSuccess = isSuccess;
    }

    /**
     * 成功
     *
     * @param responseEntityArr
     * @param responseEntityIndex
     */
    private void reciverSuccess(BusinessResponseEntity[] responseEntityArr,
                                int responseEntityIndex) {
        // No response fields are copied into the success model; it carries only the token and the
        // success flag.
        BusinessResponseEntity response = responseEntityArr[responseEntityIndex];

        // A queue exists only when the task was started in blocking mode; otherwise nothing is
        // reported.
        ArrayBlockingQueue<ResponseModel> queue = ThreadPool.getInstance()
                .getNowExeNames().get(token);// 从map中取出同步queue
        if (queue != null) {

            ResponseModel model = new ResponseModel();

            model.setBusinessCode(token);
            model.setSuccess(true);

            try {
                // put waits while the one-slot queue still holds an earlier model, until a reader
                // takes it.
                queue.put(model);
            } catch (InterruptedException e) {
                HashMap<String, String> dic = new HashMap<String, String>();
                // Trace type 1001 marks an interrupted wait while handing over a success result.
                dic.put("type", "1001");

                dic.put("error", e.getMessage());
                dic.put("token", token);
                dic.put("stack", ExceptionUtil.getExceptionDetailInfor(e));

                LogUtil.logTrace("o_sender_task_fail_code", dic);

                LogUtil.d("Exception", e);
            }
        }

    }

    /**
     * 失败
     *
     * @param responseEntityArr
     * @param responseEntityIndex
     */
    private void reciverError(BusinessResponseEntity[] responseEntityArr,
                              int responseEntityIndex) {
        // The local copy has the same value as the field.
        String token = this.token;
        BusinessResponseEntity response = responseEntityArr[responseEntityIndex];

        ArrayBlockingQueue<ResponseModel> queue = ThreadPool.getInstance()
                .getNowExeNames().get(token);// 从map中取出queue
        if (queue != null) {

            ResponseModel model = new ResponseModel();
            model.setBusinessCode(this.token);
            model.setSuccess(false);
            // Server error code, error code and info are copied only when the slot holds a
            // response; otherwise the model has only the token and the failure flag.
            if (response != null) {
                model.errorCodeFromServer = response.errorCodeFromServer;
                model.setErrorCode(response.getErrorCode());
                model.setErrorInfo(response.getErrorInfo());
            }

            try {
                // Blocks as in the success path; an interruption is only logged, and no model is
                // delivered.
                queue.put(model);
            } catch (InterruptedException e) {
                LogUtil.d("Exception", e);
            }
        }
    }

    /**
     * 取消
     *
     * @param responseEntityArr
     * @param responseEntityIndex
     */
    private void reciverCancel(BusinessResponseEntity[] responseEntityArr,
                               int responseEntityIndex) {
        String token = this.token;
        BusinessResponseEntity response = responseEntityArr[responseEntityIndex];

        ArrayBlockingQueue<ResponseModel> queue = ThreadPool.getInstance()
                .getNowExeNames().get(token);// 从map中取出queue
        if (queue != null) {

            ResponseModel model = new ResponseModel();
            model.setBusinessCode(this.token);
            model.setSuccess(false);
            // A cancel is also marked as a failure, and unlike the error path errorCodeFromServer
            // is not copied.
            model.setCanceled(true);
            if (response != null) {
                model.setErrorCode(response.getErrorCode());
                model.setErrorInfo(response.getErrorInfo());
            }

            try {
                queue.put(model);
            } catch (InterruptedException e) {
                LogUtil.d("Exception", e);
            }
        }
    }

    // get set
    public String getToken() {
        return token;
    }

    /**
     * reciverSuccess, reciverError and reciverCancel look up the queue by the current token, so a
     * change after submission points them at a different key than the one ThreadPool registered.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public BusinessRequestEntity[] getRequestEntityArr() {
        return requestEntityArr;
    }

    /**
     * 为避免业务类重新new对象，加此方法。
     *
     * @param requestEntityArr
     */
    public void setRequestEntityArr(BusinessRequestEntity[] requestEntityArr) {
        // responseEntityArr keeps its original length, so a new array longer than the first one
        // makes sendRequest index past the response slots.
        this.requestEntityArr = requestEntityArr;
    }

    public BusinessResponseEntity[] getResponseEntityArr() {
        return responseEntityArr;
    }

    public void setResponseEntityArr(BusinessResponseEntity[] responseEntityArr) {
        // sendRequest and the reciver methods index into whatever array is set here, so its length
        // must cover the requests.
        this.responseEntityArr = responseEntityArr;
    }

}
