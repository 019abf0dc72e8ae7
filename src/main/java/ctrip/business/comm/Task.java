/*
 * Carries one business request through the send, receive and retry cycle and records what happened
 * on each attempt. The constructor fixes the wire encoding on the request entity and takes the
 * business code and cancel token from it. buildRequest turns the payload into framed bytes and a
 * serial number, and the transport fills in connection, response bytes and failType. buildResponse
 * parses the bytes only if the attempt succeeded and was not canceled. Before a retry, resetResult
 * saves the attempt's failure into taskTraceList and clears the result fields. shouldRetry,
 * isDataError and the response-code checks then read failType and the parsed response to choose
 * the next step.
 */
package ctrip.business.comm;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.ThreadStateManager;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class Task {

    /**
     * One entry per failed attempt, filled by resetResult from the task's state just before that
     * state is cleared.
     */
    public static class TaskExpTraceModel {
        public String ipForLog = "";
        public String portForLog = "";
        public String failTypeCode = "";
        public Exception exception = null;
    }

    private BusinessRequestEntity requestEntity;

	/*
     * ============================= 与执行链路生命周期相关的属性
	 * ============================= 记录的是外部从进入到出去链路上的开始结束时间
	 */
    // 框架接受到业务方请求时间
    private String startTime = "";
    // 退出链路时间
    private String endTime = "";
    // 获取连接开销
    private long connectionTime = 0;
    // 序列化开销
    private long serializationTime = 0;
    // 整个通信链路收发包的开销
    private long serviceTime = 0;
    // 向Socket发包的开销
    private long sendTime = 0;
    // Socket收包时间
    private long receiveTime = 0;
    // 解包开销
    private long deserializationTime = 0;

	/*
     * ============================= 与执行链路业务内容主要组成相关属性
	 * =============================
	 */

    // 每次重试异常轨迹表
    private ArrayList<TaskExpTraceModel> taskTraceList = new ArrayList<TaskExpTraceModel>();

    /**
     * Endpoint of the current attempt, copied into each trace entry; getIpForLog maps null to "".
     */
    private String ipForLog = "";

    private int portForLog = 0;

    private boolean isOverseaSpeedUp = false;

    // 业务代码
    private String businessCode = "";

    // 在上游时记录，判断cancel时直接使用
    private String token = "";

    // 发送给服务器的数据
    private byte[] requestData = null;

    // 接收数据的长度
    private int responseLength = 0;

    // 接收到服务器返回的数据
    private byte[] responseData = null;

    // 请求结构体并不一定能够成功生成
    private RequestDataBean requestDataBean;

    // 响应结构体并不一定能够成功生成
    private ResponseDataBean responseDataBean = null;

    // 异常，判断异常具体类型，进而决定是否重试
    private Exception exception = null;

    // 当前任务所持有的链接
    private AbstractConnection connection = null;

    // 本次收包还是短链接
    private boolean isResponseFromShortConn = false;

    /**
     * Taken from the built request so a response can be matched to its request; kept across
     * resetResult.
     */
    private long serialNumber = 0;
    // 重试时是否需要选择不同的IP
    private boolean needRetryDifferentHost = false;

    // 请求数量
    private int requestCount = 0;

    // 任务失败原因
    private TaskFailEnum failType = TaskFailEnum.NO_FAIL;

    // 是否发生异常重试过
    private boolean retried = false;

    // 调试日志，出现问题之后如何重现问题
    private String log = "";

    public boolean isOverseaSpeedUp() {
        return isOverseaSpeedUp;
    }

    public void setIsOverseaSpeedUp(boolean isOverseaSpeedUp) {
        this.isOverseaSpeedUp = isOverseaSpeedUp;
    }

    public String getLog() {
        // Never returns null, so callers can concatenate the log directly.
        return this.log != null ? this.log : "";
    }

    public void setLog(String log) {
        this.log = log;
    }

    public Task(BusinessRequestEntity requestEntity) {
        this.requestEntity = requestEntity;

        // Must run after requestEntity is assigned, because the rebuild writes the encoding
        // through this.requestEntity.
        rebuildCommEncodingType(requestEntity);

        this.businessCode = requestEntity.getRequestBean().getRealServiceCode();

        this.token = requestEntity.getToken();
    }

    /**
     * Keeps an encoding the caller set explicitly. Otherwise it derives the UTF-8 flag from the
     * charset, then picks Json, then PB, then UTF8, and falls back to Normal.
     */
    private void rebuildCommEncodingType(BusinessRequestEntity requestEntity) {
        CommEncodingType initEncodingType = requestEntity.getCommEncodingType();
        if (initEncodingType != CommEncodingType.None) {
            this.requestEntity.setCommEncodingType(initEncodingType);
        } else {
            // 消息内部编码类型（是UTF8还是GBK）
            if (CommConfig.getCharsetByRequestEntity(requestEntity).equalsIgnoreCase("UTF-8")) {
                requestEntity.setUTF8Encoded(true);
            } else {
                requestEntity.setUTF8Encoded(false);
            }

            if (requestEntity.isJsonFormatEncode()) {
                this.requestEntity.setCommEncodingType(CommEncodingType.Json);
            } else if (requestEntity.isProtocolBuffer()) {
                this.requestEntity.setCommEncodingType(CommEncodingType.PB);
            } else if (requestEntity.isUTF8Encoded()) {
                this.requestEntity.setCommEncodingType(CommEncodingType.UTF8);
            }

            // Neither Json, PB nor UTF-8 applied, so None is never left on the entity.
            if(this.requestEntity.getCommEncodingType() == CommEncodingType.None)
            {
                this.requestEntity.setCommEncodingType(CommEncodingType.Normal);
            }
        }
    }

    /**
     * Shares the same entity and request byte array; fail state, timings, connection and trace
     * history start fresh.
     */
    public Task copy() {
        Task newTask = new Task(this.requestEntity);
        newTask.setRequestData(this.requestData);
        return newTask;
    }

    public boolean isCanceled() {
        // Cancellation is looked up by the token captured at construction, so a changed token
        // changes which cancel state is seen.
        return ThreadStateManager.isThreadStateCancel(this.token);
    }

    /**
     * Synchronized so that concurrent cancels on the same task do not release its connection at
     * the same time.
     */
    public synchronized void cancel() {
        try {
            if (this.connection != null) {
                if (this.connection instanceof KeepAliveConnection) {
                    // 长连接交还连接池并移除
                    ConnectionPool pool = KeepAliveManager.getInstance().getConnectionPool();
                    // A keep-alive connection goes back to the pool with remove status so it is
                    // not handed out again; any other connection is closed directly.
                    pool.returnConnection((KeepAliveConnection) this.connection, ConnectionStatus.remove);
                } else {
                    this.connection.close();
                }
            }
        } catch (Exception e) {
            // Cancel never throws; a failure while releasing only prints its stack trace.
            e.printStackTrace();
        }
    }

    /**
     * 返回任务是否是数据错误的任务（这时不应该重试）
     */
    public boolean isDataError() {
        boolean retValue = false;
        TaskFailEnum failType = getFailType();
        // These five failures come from building or (de)serializing data or from a repeat
        // response, not from the network.
        if (failType == TaskFailEnum.BUILD_REQUEST_DATA_FAIL || failType == TaskFailEnum.BUILD_RESPONSE_DATA_FAIL || failType == TaskFailEnum.RESPONSE_REPEAT_FAIL || failType == TaskFailEnum.SERIALIZE_REQUEST_FAIL || failType == TaskFailEnum.SERIALIZE_RESPONSE_FAIL) {
            retValue = true;
        }
        return retValue;
    }

    // 构造请求（初始化，或者重新构造）
    public void buildRequest(byte[] requestData) {
        try {
            // On success the framed bytes replace requestData, and the serial number is recorded
            // for matching the response.
            requestDataBean = ProcoltolHandle.buileRequest(requestData, this.requestEntity);
            this.requestData = requestDataBean.totelData;
            this.serialNumber = requestDataBean.serialNumber;//for request response pair
        } catch (Exception e) {
            // On failure requestData keeps its previous value, and the exception is kept for the
            // retry decision.
            this.setFailType(TaskFailEnum.BUILD_REQUEST_DATA_FAIL);
            this.exception = e;
        }
    }

    // 构造响应
    public void buildResponse() {
        // Skips parsing when a network step already failed or the request was canceled, so
        // responseDataBean stays null.
        if (this.isSuccess() && !this.isCanceled()) {
            try {
                this.responseDataBean = ProcoltolHandle.buileResponse(getResponseData());
            } catch (Exception e) {
                this.setFailType(TaskFailEnum.BUILD_RESPONSE_DATA_FAIL);
                this.exception = e;
            }
        }
    }

    // 因为要重试，重置任务结果，
    public void resetResult() {
        // 先记录本次的失败轨迹，便于调试时知道Task都经历了什么
        TaskExpTraceModel expTrace = new TaskExpTraceModel();
        // Snapshot is taken before the reset below, which would otherwise erase failType and
        // exception.
        expTrace.failTypeCode = this.getFailTypeCode();
        expTrace.exception = this.getException();
        expTrace.ipForLog = this.getIpForLog();
        expTrace.portForLog = this.getPortString();
        this.taskTraceList.add(expTrace);

        // 轨迹记录之后再重置结果
        this.failType = TaskFailEnum.NO_FAIL;
        this.exception = null;
        this.responseLength = 0;
        this.responseData = null;
        this.responseDataBean = null;
        this.isResponseFromShortConn = false;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getConnectionTime() {
        return connectionTime;
    }

    public void setConnectionTime(long connectionTime) {
        this.connectionTime = connectionTime;
    }

    public long getSerializationTime() {
        return serializationTime;
    }

    public void setSerializationTime(long serializationTime) {
        this.serializationTime = serializationTime;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public long getDeserializationTime() {
        return deserializationTime;
    }

    public void setDeserializationTime(long deserializationTime) {
        this.deserializationTime = deserializationTime;
    }

    public ArrayList<TaskExpTraceModel> getTaskTraceList() {
        return taskTraceList;
    }

    public String getIpForLog() {
        return ipForLog != null ? ipForLog : "";
    }

    public void setIpForLog(String ipForLog) {
        this.ipForLog = ipForLog;
    }

    public String getPortString() {
        // Gives "0" when no port has been set.
        return String.valueOf(portForLog);
    }

    public int getPortForLog() {
        return portForLog;
    }

    public void setPortForLog(int portForLog) {
        this.portForLog = portForLog;
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public BusinessRequestEntity getRequestEntity() {
        return requestEntity;
    }

    public void setRequestEntity(BusinessRequestEntity requestEntity) {
        this.requestEntity = requestEntity;
    }

    public byte[] getRequestData() {
        return requestData;
    }

    public void setRequestData(byte[] requestData) {
        this.requestData = requestData;
    }

    public int getResponseLength() {
        return responseLength;
    }

    public void setResponseLength(int length) {
        responseLength = length;
    }

    public byte[] getResponseData() {
        return responseData;
    }

    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }

    public RequestDataBean getRequestDataBean() {
        return requestDataBean;
    }

    public ResponseDataBean getResponseDataBean() {
        return responseDataBean;
    }

    public Exception getException() {
        return exception;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public AbstractConnection getConnection() {
        return connection;
    }

    public void setConnection(AbstractConnection conn) {
        this.connection = conn;
    }

    public boolean isResponseFromShortConn() {
        return isResponseFromShortConn;
    }

    public void setResponseFromShortConn(boolean isResponseFromShortConn) {
        this.isResponseFromShortConn = isResponseFromShortConn;
    }

    public String getSerialNumberString() {
        return String.valueOf(serialNumber);
    }

    public void setSerialNumber(String serialNumber) {
        // 非数字的输入保持原值
        try {
            // A non-numeric or null string throws NumberFormatException, which is ignored, so the
            // previous serial number stays.
            this.serialNumber = Long.parseLong(serialNumber);
        } catch (NumberFormatException e) {
        }
    }

    public boolean isNeedRetryDifferentHost() {
        return this.needRetryDifferentHost;
    }

    public void setNeedRetryDifferentHost(boolean needRetryDifferentHost) {
        this.needRetryDifferentHost = needRetryDifferentHost;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public void setRequestCount(int requestCount) {
        this.requestCount = requestCount;
    }

    public TaskFailEnum getFailType() {
        return failType;
    }

    public void setFailType(TaskFailEnum netFailType) {
        this.failType = netFailType;
    }

    public boolean isRetried() {
        return retried;
    }

    public void setRetried(boolean retried) {
        this.retried = retried;
    }

    public boolean isSuccess() {
        // Any failType other than NO_FAIL, including data errors, counts as failure.
        return this.failType == TaskFailEnum.NO_FAIL;
    }

    /**
     * 任务是否需要重试
     */
    public boolean shouldRetry() {
        // Retries only on a failure outside three types, all arising after the send. Those are a
        // body-receive failure, a response-build failure and a response-deserialize failure. The
        // entity must also allow retries.
        return this.failType != TaskFailEnum.NO_FAIL && this
                .failType != TaskFailEnum.RECEIVE_BODY_FAIL && this
                .failType != TaskFailEnum.BUILD_RESPONSE_DATA_FAIL && this
                .failType != TaskFailEnum.SERIALIZE_RESPONSE_FAIL && this.requestEntity.isNeedRetry();
    }

    /**
     * 任务是否要重复
     */
    public boolean shouldRepeat() {
        // Requires a parsed response; with responseDataBean null all three response-code checks
        // return false.
        return (getResponseDataBean() != null && getResponseDataBean().getResponseCode() == 2);
    }

    public boolean shouldAntiBot() {
        return (getResponseDataBean() != null && getResponseDataBean().getResponseCode() == 1 && getResponseDataBean().getErrorCode() == 90005);
    }

    public boolean shouldForceUpdate() {
        return (getResponseDataBean() != null && getResponseDataBean().getResponseCode() == 1 && getResponseDataBean().getErrorCode() == 886886);
    }

    /**
     * Maps a failure type to its display code; SEND_DATA_FAIL gives "(-204)" and NO_FAIL gives
     * "(-200)".
     */
    public static String getFailCode(TaskFailEnum failEnum) {
        String code = "";
        switch (failEnum) {
            case NO_FAIL:
                code = "200";
                break;
            case GET_CONNECTION_FAIL:
                code = "201";
                break;
            case GET_IP_FAIL:
                code = "202";
                break;
            case CONNECTION_FAIL:
                code = "203";
                break;
            case SEND_DATA_FAIL:
                code = "204";
                break;
            case RECEIVE_LENGTH_FAIL:
                code = "205";
                break;
            case RECEIVE_BODY_FAIL:
                code = "206";
                break;
            case BUILD_REQUEST_DATA_FAIL:
                code = "207";
                break;
            case BUILD_RESPONSE_DATA_FAIL:
                code = "208";
                break;
            case SERIALIZE_REQUEST_FAIL:
                code = "209";
                break;
            case SERIALIZE_RESPONSE_FAIL:
                code = "210";
                break;
            case RESPONSE_REPEAT_FAIL:
                code = "211";
                break;
            default:
                code = "";
                break;
        }
        // Only a non-empty code is wrapped, so the default branch returns "" rather than "(-)".
        if (!StringUtil.emptyOrNull(code)) {
            code = "(-" + code + ")";
        }
        return code;
    }

    /**
     * 错误的fail数字形式的编码
     */
    public String getFailTypeCode() {
        return getFailCode(this.failType);
    }
}
