/*
 * Runs one business request from start to finish. doService wraps the request in a Task and
 * serializes the request bean according to its encoding type. It sends the bytes over an idle
 * pooled keep-alive connection or a new short connection, retrying once on a short connection when
 * the task asks for it. It then deserializes the body and turns the task's outcome into a
 * BusinessResponseEntity whose state is "0", "1" or "2". The time spent in each phase is stored on
 * the task and reported in the request log. refreshClientIDIfNeed reuses doService to fetch a new
 * client ID, with a static flag and the class lock keeping it to one refresh at a time.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ErrorCodeFromServerEnum;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.handle.Serialize;
import ctrip.business.model.ClientIDRequest;
import ctrip.business.model.ClientIDResponse;
import ctrip.foundation.util.DateUtil;
import ctrip.foundation.util.ExceptionUtil;
import ctrip.foundation.util.NetworkStateUtil;
import ctrip.foundation.util.StringUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Executors {
    private static final String invalidClientIDOfAndroidM = "32001091610005461113";//This is the invalid clientID after android 6.0, we need to change this to new clientID.
    /**
     * Single static listener that is called once per doService call in every branch, whenever it
     * is non-null; setting a new one replaces the old, and null turns notifications off.
     */
    private static SOTPResponseCallback callback;
    /**
     * Set to true only inside the synchronized block of refreshClientIDIfNeed and cleared in its
     * finally block, so a refresh that throws still lets later calls try again.
     */
    private static boolean isRefreshingClientID = false;

    public interface SOTPResponseCallback {
        void onResponse(Task task, boolean isSOTPSuccess);
    }

    public static void setSOTPResponseCallback(SOTPResponseCallback callback) {
        Executors.callback = callback;
    }

    /**
     * Serialization and deserialization failures are caught and recorded on the task as a fail
     * type and an exception rather than thrown. The final state and error code are worked out from
     * the task once the call has finished.
     */
    public static BusinessResponseEntity doService(BusinessRequestEntity requestEntity, Class<?> businessBeanClass) {
        long startTimestamp = System.currentTimeMillis();
        BusinessResponseEntity responseEntity = BusinessResponseEntity.getInstance();

        // 1.Create a task for the request
        //   Task: encapsulate request information, response information and runtime information
        Task task = new Task(requestEntity);
        task.setStartTime(DateUtil.getCurrentTime());

        // 2.Serialize the request bean
        long serializationStartTimestamp = System.currentTimeMillis();
        // If serialization throws, this returns null and sets SERIALIZE_REQUEST_FAIL on the task;
        // the check before step 3 then relies on task.isSuccess() reflecting that failure so
        // nothing is sent.
        byte[] requestByte = serializeRequest(task);
        task.buildRequest(requestByte);
        long serializationInterval = System.currentTimeMillis() - serializationStartTimestamp;
        task.setSerializationTime(serializationInterval);

        // 3.Do service. Send request to server and get response bytes from server
        if (task.isSuccess() && (!task.isCanceled())) {
            doServiceByKeepAliveConn(task);
        }

        task.setEndTime(DateUtil.getCurrentTime());
        // The trace ID is built after the send, so it uses the client ID current at that moment;
        // for example, client ID "123" and serial number "45" give "123|45".
        String traceID = CommConfig.getInstance().getCommConfigSource().getClientID() + "|" + task.getSerialNumberString();
        requestEntity.setTraceID(traceID);

        // 4.Initialize the response entity
        responseEntity.setTraceId(requestEntity.getTraceID());
        responseEntity.setFailType(task.getFailType());

        // 5.Deserialize the response
        long deserializationStartTimestamp = System.currentTimeMillis();
        if (task.isSuccess() && (!task.isCanceled())) {
            // Only a server response code of 0 is deserialized, and the callback then reports true
            // whatever deserializeResponse returns; any other code, or a failed or canceled task,
            // reports false and leaves the response bean unset.
            if (task.getResponseDataBean().getResponseCode() == 0) {
                CtripBusinessBean businessBean = deserializeResponse(businessBeanClass, task);
                responseEntity.setResponseBean(businessBean);
                if (callback != null) {
                    callback.onResponse(task, true);
                }
            } else {
                if (callback != null) {
                    callback.onResponse(task, false);
                }
            }
        } else {
            if (callback != null) {
                callback.onResponse(task, false);
            }
        }
        // This interval also includes the time the callback takes, because the callback runs
        // inside the measured block.
        long deserializationInterval = System.currentTimeMillis() - deserializationStartTimestamp;
        task.setDeserializationTime(deserializationInterval);

        // Service time = The total time of service - connection time - serialization time - deserialization time
        long totalInterval = System.currentTimeMillis() - startTimestamp;
        // Worked example: a total of 500 ms with 10 ms serialization, 80 ms connection and 20 ms
        // deserialization gives a service time of 500 - 10 - 80 - 20 = 390 ms.
        task.setServiceTime(totalInterval - task.getSerializationTime() - task.getConnectionTime() - task.getDeserializationTime());

        // 6.Log the request information
        logRequest(requestEntity, task, startTimestamp);
        CommLogUtil.writeCommLog(task);

        // The checks run in order: cancellation first, then anti-bot, then force-update. All three
        // set state "2" and skip handleReturnMsg, so the error code and info stay as getInstance()
        // created them.
        if (task.isCanceled()) {
            responseEntity.setResponseState("2");
        } else if (task.shouldAntiBot()) {
            CommConfig.getInstance().getCommConfigSource().antiBot();
            responseEntity.setResponseState("2");
        } else if (task.shouldForceUpdate()) {
            CommConfig.getInstance().getCommConfigSource().forceUpdate(task.getResponseDataBean().getErrorInfor());
            responseEntity.setResponseState("2");
        } else {
            handleReturnMsg(responseEntity, task);
        }

        return responseEntity;
    }


    /**
     * 刷新ClientID
     */
    public static void refreshClientIDIfNeed() {
        // A refresh is needed when the stored ID is not marked as the new kind, or when it equals
        // the listed invalid ID, compared without regard to case.
        String currentClientID = CommConfig.getInstance().getCommConfigSource().getClientID();
        if (CommConfig.getInstance().getCommConfigSource().isCurrentNewClientID() && (!currentClientID.equalsIgnoreCase(invalidClientIDOfAndroidM))) {
            return;
        }
        // This is an unlocked fast check; it is repeated under the class lock, so callers that
        // arrive while a refresh holds the flag return at once instead of starting a second
        // request.
        if (isRefreshingClientID) {
            return;
        }
        synchronized (Executors.class) {
            if (isRefreshingClientID) {
                return;
            }
            isRefreshingClientID = true;
            long serviceStartTimestamp = System.currentTimeMillis();
            boolean isSuccess = false;
            String originDeviceId = CommConfig.getInstance().getCommConfigSource().getDeviceID();
            String deviceID = originDeviceId;
            String newClientID = "";
            try {
                // The token is made unique per millisecond and registered as activite before the
                // call and finish after a normal return.
                String token = "refreshClientID" + System.currentTimeMillis();
                ThreadStateManager.setThreadState(token, ThreadStateEnum.activite);

                final ClientIDRequest request = new ClientIDRequest();
                request.deviceID = deviceID;
                BusinessRequestEntity requestEntity = BusinessRequestEntity.getInstance();
                requestEntity.setToken(token);
                requestEntity.setProtocolBuffer(true);
                requestEntity.setRequestBean(request);
                requestEntity.setShortConn(true);
                BusinessResponseEntity responseEntity = doService(requestEntity, ClientIDResponse.class);
                ClientIDResponse responseBean = (ClientIDResponse) responseEntity.getResponseBean();
                // The new ID is saved only when the state is "0" and the returned clientID is
                // non-empty; any other outcome keeps the stored ID and is reported as
                // o_clientid_fail.
                if (responseEntity.getResponseState().equals("0")) {
                    if (!StringUtil.emptyOrNull(responseBean.clientID)) {
                        newClientID = responseBean.clientID;
                        CommConfig.getInstance().getCommConfigSource().saveClientID(newClientID);
                        isSuccess = true;
                    }
                }
                ThreadStateManager.setThreadState(token, ThreadStateEnum.finish);
            } catch (Exception e) {
                String exceptionLog = ExceptionUtil.getExceptionDetailInfor(e);
                CommLogUtil.e("client_id_error_tag", exceptionLog);
                CommLogUtil.logTrace("o_client_id_error", exceptionLog);
            } finally {
                // Milliseconds are converted to seconds for the monitor; for example, 1250 ms
                // becomes 1.25.
                double interval = (float) (System.currentTimeMillis() - serviceStartTimestamp) / 1000;
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("currentClientID", currentClientID);
                param.put("newClientID", newClientID);
                param.put("deviceID", deviceID);
                param.put("bundleId", "NEW_BUNDLE_ID");
                param.put("originDeviceId", originDeviceId);
                if (isSuccess) {
                    CommLogUtil.logMonitor("o_clientid_success", interval, param);
                } else {
                    CommLogUtil.logMonitor("o_clientid_fail", interval, param);
                }
                isRefreshingClientID = false;
            }
        }
    }

    /**
     * The task is registered with KeepAliveManager for the whole exchange so that
     * cancelTaskByToken can find and cancel it, and it is removed again at the end.
     */
    private static void doServiceByKeepAliveConn(Task task) {
        if (task.isSuccess()) {
            KeepAliveManager.getInstance().addTask(task);
            ConnectionPool connectionPool = KeepAliveManager.getInstance().getConnectionPool();
            // A pooled connection whose IP is no longer in the server list for this business code
            // is handed back as idle and not used, so the task falls through to a new short
            // connection.
            KeepAliveConnection keepAliveConn = connectionPool.getIdleConnectionByTask(task);
            if (keepAliveConn != null && keepAliveConn.isConnected()) {
                String conntectedHost = keepAliveConn.getIP();
                ArrayList<String> serverIPList = CommConfig.getInstance().getCommConfigSource().getServerIPList(task.getBusinessCode());
                if (conntectedHost != null && !conntectedHost.equalsIgnoreCase("")) {
                    if (!serverIPList.contains(conntectedHost)) {
                        connectionPool.returnConnection(keepAliveConn, ConnectionStatus.idle);
                        keepAliveConn = null;
                    }
                }
            }
            if (keepAliveConn != null) {
                keepAliveConn.doServiceWithTask(task);
                task.buildResponse();

                // A keep-alive connection goes back to the pool as idle only after a successful,
                // uncanceled exchange; otherwise it is removed from the pool.
                if (task.isSuccess() && (!task.isCanceled())) {
                    connectionPool.returnConnection(keepAliveConn, ConnectionStatus.idle);
                } else {
                    connectionPool.returnConnection(keepAliveConn, ConnectionStatus.remove);
                }
                CommLogUtil.d("task_long_connect", task.getIpForLog() + ":" + task.getPortForLog());
            } else {
                ShortConnection shortConn = new ShortConnection();
                shortConn.doServiceWithTask(task);
                task.setResponseFromShortConn(true);
                task.buildResponse();
                CommLogUtil.d("task_short_connect", task.getIpForLog() + ":" + task.getPortForLog());
            }

            // At most one retry happens here. It is flagged to use a different host, sent on a
            // fresh short connection, and the response is rebuilt from that retry's result.
            if (task.shouldRetry()) {
                task.setNeedRetryDifferentHost(true);
                resendByShortConn(task);
                task.buildResponse();
                CommLogUtil.d("task_short_connect_retry", task.getIpForLog() + ":" + task.getPortForLog());
            }
            KeepAliveManager.getInstance().removeTask(task);
        }
    }

    private static void resendByShortConn(Task task) {
        // The previous attempt's result is cleared before resending so that the rebuilt response
        // reflects only the retry; the retried flag feeds the "retried" field of the log.
        task.resetResult();
        ShortConnection shortConn = new ShortConnection();
        shortConn.doServiceWithTask(task);
        task.setResponseFromShortConn(true);
        task.setRetried(true);
    }

    /**
     * Encoding types fall into three groups: the charset-based serializer, the bean's JSON body,
     * and protobuf writeMessage. Any type not listed is serialized like Normal. Returns null, with
     * the fail type set, if an exception is thrown.
     */
    private static byte[] serializeRequest(Task task) {
        byte[] requestByte = null;
        try {
            BusinessRequestEntity requestEntity = task.getRequestEntity();
            switch (requestEntity.getCommEncodingType()) {
                case Normal:
                case UTF8:
                case SotpPB:
                    String charsetName = CommConfig.getCharsetByRequestEntity(requestEntity);
                    requestByte = Serialize.serialize(requestEntity.getRequestBean(), charsetName);
                    break;
                case JsonSotp:
                case JsonPB:
                case Json:
                    // JSON request types always send the bean's JSON body as UTF-8 bytes, whatever
                    // CommConfig would choose as the charset.
                    requestByte = requestEntity.getRequestBean().getJsonBody().getBytes("UTF-8");
                    break;
                case PB:
                case PBJson:
                case PBSotp:
                    requestByte = Serialize.writeMessage(requestEntity.getRequestBean());
                    break;
                default:
                    charsetName = CommConfig.getCharsetByRequestEntity(requestEntity);
                    requestByte = Serialize.serialize(requestEntity.getRequestBean(), charsetName);
                    break;
            }

        } catch (Exception e) {
            task.setFailType(TaskFailEnum.SERIALIZE_REQUEST_FAIL);
            task.setException(e);
        }
        return requestByte;
    }

    /**
     * The response side groups encoding types differently from the request side, following the
     * second part of the name. For example, SotpPB is sent with the charset serializer but read
     * with readMessage, and JsonSotp is sent as JSON but read with the charset serializer in
     * UTF-8.
     */
    private static CtripBusinessBean deserializeResponse(Class<?> businessBeanClass, Task task) {
        CtripBusinessBean businessBean = null;
        try {
            BusinessRequestEntity requestEntity = task.getRequestEntity();
            ResponseDataBean responseDataBean = task.getResponseDataBean();
            CtripBusinessBean deserializableBusinessBean;
            switch (requestEntity.getCommEncodingType()) {
                case Normal:
                case UTF8:
                    String charsetName = responseDataBean.getCharsetName();
                    deserializableBusinessBean = (CtripBusinessBean) Serialize.deserialize(responseDataBean.getBodyData(), businessBeanClass, charsetName);
                    businessBean = deserializableBusinessBean;
                    break;
                case SotpJson:
                case Json:
                case PBJson:
                    // JSON response types produce a plain CtripBusinessBean that holds the raw
                    // body as a UTF-8 string and the request's real service code, not an instance
                    // of businessBeanClass.
                    businessBean = new CtripBusinessBean();
                    businessBean.setRealServiceCode(requestEntity.getRequestBean().getRealServiceCode());
                    businessBean.setCharsetName("UTF-8");
                    byte[] bodyByte = responseDataBean.getBodyData();
                    businessBean.setJsonBody(new String(bodyByte, "UTF-8"));
                    break;
                case JsonSotp:
                    deserializableBusinessBean = (CtripBusinessBean) Serialize.deserialize(responseDataBean.getBodyData(), businessBeanClass, "UTF-8");
                    businessBean = deserializableBusinessBean;
                    break;
                case PB:
                case JsonPB:
                case SotpPB:
                    deserializableBusinessBean = (CtripBusinessBean) Serialize.readMessage(responseDataBean.getBodyData(), businessBeanClass);
                    businessBean = deserializableBusinessBean;
                    break;
                default:
                    charsetName = responseDataBean.getCharsetName();
                    deserializableBusinessBean = (CtripBusinessBean) Serialize.deserialize(responseDataBean.getBodyData(), businessBeanClass, charsetName);
                    businessBean = deserializableBusinessBean;
                    break;
            }

        } catch (Exception e) {
            // On failure, null is returned and SERIALIZE_RESPONSE_FAIL is recorded, so doService
            // sets no response bean.
            task.setFailType(TaskFailEnum.SERIALIZE_RESPONSE_FAIL);
            task.setException(e);
        }

        return businessBean;
    }

    /**
     * Maps the task's outcome onto state and error fields: code 0 gives state "0" with no error,
     * and every other code or failed task gives state "1" with an error code and message.
     */
    private static void handleReturnMsg(BusinessResponseEntity responseEntity, Task task) {
        if (task.isSuccess()) {
            ResponseDataBean responseDataBean = task.getResponseDataBean();
            switch (responseDataBean.getResponseCode()) {
                case 0:
                    responseEntity.setResponseState("0");
                    responseEntity.setErrorCode(0);
                    responseEntity.setErrorInfo("");
                    break;
                case 1:
                    responseEntity.setResponseState("1");
                    // errorCodeFromServer is filled only for response code 1; server error text,
                    // when present, is passed through as EXP_FROM_SERVER_COMMON, and otherwise a
                    // generic service-fail message is used.
                    responseEntity.errorCodeFromServer = ErrorCodeFromServerEnum.getEnumByValue(responseDataBean.getErrorCode());
                    String errorInfor = responseDataBean.getErrorInfor();
                    if (StringUtil.emptyOrNull(errorInfor)) {
                        responseEntity.setErrorCode(ServerExceptionDefine.EXP_SERVICE_FAIL);
                        responseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(ServerExceptionDefine.EXP_SERVICE_FAIL, task));
                    } else {
                        responseEntity.setErrorCode(ServerExceptionDefine.EXP_FROM_SERVER_COMMON);
                        responseEntity.setErrorInfo(errorInfor);
                    }
                    break;
                default:
                    responseEntity.setResponseState("1");
                    responseEntity.setErrorCode(ServerExceptionDefine.EXP_SERVICE_FAIL);
                    responseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(ServerExceptionDefine.EXP_SERVICE_FAIL, task));
                    break;
            }
        } else {
            responseEntity.setResponseState("1");
            // For a failed task, a socket timeout is checked first, then a data error; anything
            // else is reported as a poor network.
            if (task.getException() instanceof SocketTimeoutException) {
                responseEntity.setErrorCode(ServerExceptionDefine.EXP_REQUEST_TIMEOUT);
                responseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(ServerExceptionDefine.EXP_REQUEST_TIMEOUT, task));
            } else if (task.isDataError()) {
                responseEntity.setErrorCode(ServerExceptionDefine.EXP_SERVICE_FAIL);
                responseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(ServerExceptionDefine.EXP_SERVICE_FAIL, task));
            } else {
                responseEntity.setErrorCode(ServerExceptionDefine.EXP_NETWORK_NOGOOD);
                responseEntity.setErrorInfo(ServerExceptionDefine.getErrorMessageWithFailTask(ServerExceptionDefine.EXP_NETWORK_NOGOOD, task));
            }
        }
    }

    /**
     * Prints only outside the production environment. Keys come out in HashMap order, which is not
     * fixed, and the line ends with "success" only when failTypeCode equals "(-200)".
     */
    private static void printTaskLog(String tag, HashMap<String, String> param) {
        if (!CommLogUtil.isProductEnv()) {
            StringBuilder sb = new StringBuilder();
            Set<String> keys = param.keySet();
            for (String key : keys) {
                sb.append(key).append(":").append(param.get(key)).append(" | ");
            }
            if (param.get("failTypeCode").equalsIgnoreCase("(-200)")) {
                sb.append("success");
            } else {
                sb.append("fail");
            }
            CommLogUtil.d(tag, sb.toString());
        }
    }

    private static void logRequest(BusinessRequestEntity requestEntity, Task task, long startTimestamp) {
        // This total is measured later than the one in doService, since it also covers logging, so
        // it runs slightly longer than the sum behind serviceTime.
        long totalInterval = System.currentTimeMillis() - startTimestamp;
        String networkInfo = NetworkStateUtil.getNetworkTypeInfo();
        String exceptionLog;
        if (task.getException() != null) {
            exceptionLog = ExceptionUtil.getExceptionDetailInfor(task.getException());
        } else {
            exceptionLog = "";
        }

        String isUTF8;
        if (CommConfig.getCharsetByRequestEntity(requestEntity).equalsIgnoreCase("UTF-8")) {
            isUTF8 = "1";
        } else {
            isUTF8 = "0";
        }

        String gatewayTime;
        if (task.getResponseDataBean() != null) {
            gatewayTime = task.getResponseDataBean().getGatewayTime();
        } else {
            gatewayTime = "";
        }

        // Create the task log info
        HashMap<String, String> param = new HashMap<String, String>();
        param.put("businessCode", task.getBusinessCode());
        param.put("failTypeCode", task.getFailTypeCode());

        param.put("exception", exceptionLog);
        param.put("serverIP", task.getIpForLog());
        param.put("serverPort", task.getPortString());
        param.put("serialNumber", task.getSerialNumberString());
        param.put("networkInfo", networkInfo);
        param.put("taskRequestCount", String.valueOf(task.getRequestCount()));
        param.put("connRequestCount", String.valueOf(task.getConnection() == null ? 0 : task.getConnection().getRequestCount()));
        // Each time is converted from milliseconds to seconds as a float; for example, 1500 ms is
        // logged as "1.5".
        param.put("totalTime", String.valueOf(totalInterval / 1000.0F));
        param.put("connTime", String.valueOf(task.getConnectionTime() / 1000.0F));
        param.put("serialTime", String.valueOf(task.getSerializationTime() / 1000.0F));
        param.put("serviceTime", String.valueOf(task.getServiceTime() / 1000.0F));
        param.put("sendTime", String.valueOf(task.getSendTime() / 1000.0F));
        param.put("receiveTime", String.valueOf(task.getReceiveTime() / 1000.0F));
        param.put("deserialTime", String.valueOf(task.getDeserializationTime() / 1000.0F));
        param.put("gatewayTime", gatewayTime);
        param.put("requestSize", String.valueOf((task.getRequestData() == null ? 0 : task.getRequestData().length)));
        param.put("responseSize", String.valueOf((task.getResponseData() == null ? 0 : task.getResponseData().length)));
        param.put("isShortConn", task.isResponseFromShortConn() ? "1" : "0");
        param.put("isUTF8", isUTF8);
        param.put("retried", task.isRetried() ? "1" : "0");
        param.put("oversea", task.isOverseaSpeedUp() ? "1" : "0");
        param.put("isCancelled", task.isCanceled() ? "1" : "0");
        param.put("antiBot", task.shouldAntiBot() ? "1" : "0");
        param.put("traceID", requestEntity.getTraceID());
        param.put("log", task.getLog());
        param.put("extention", CookieManager.getInstance().getJsonExtentions());

        // Print task log
        printTaskLog("task_finish_tag", param);

        // Log task
        if (task.isCanceled()) {
            CommLogUtil.logMonitor("o_task_cancel", totalInterval / 1000.0F, param);
        } else if (task.isSuccess()) {
            CommLogUtil.logMonitor("o_task_success", totalInterval / 1000.0F, param);
        } else {
            CommLogUtil.logMonitor("o_task_fail", totalInterval / 1000.0F, param);
        }
    }
}
