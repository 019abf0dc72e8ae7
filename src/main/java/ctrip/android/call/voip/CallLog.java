/*
 * Forwards pjsua2 log lines to the debug log and reports VoIP call metrics through the action-log
 * utility. logMetrics adds several fields to the caller's data map: the business type, caller and
 * callee IDs, the local call ID, the protocol and fields specific to the call type. The caller and
 * callee IDs are ordered using VoIPCallEngine's incoming flag. It then logs the map under an
 * action code, and four of those codes get the static CALL_TYPE as a suffix. Some error codes also
 * emit one failure metric per call ID, guarded by CallManager's record flag. CALL_TYPE and BU_TYPE
 * are mutable statics read on every call.
 */
package ctrip.android.call.voip;

import android.text.TextUtils;

import ctrip.android.call.manager.CallManager;
import ctrip.android.call.manager.CtripCallAccountManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.pjsip.pjsua2.LogEntry;
import org.pjsip.pjsua2.LogWriter;

/**
 * 日志写入类
 */
public class CallLog extends LogWriter {
    //call
    public static final String CALL_START = "o_voip_call_start";
    public static final String CALL_ESTABLISHED = "o_voip_call_established";

    public static final String CALL_FINISH = "o_voip_call_finished";
    public static final String CALL_FAILED = "o_voip_call_failed";
    public static final String CALL_COMMENT = "o_voip_comment";

    private static final String TAG = "VoIPLogWriter";

    /**
     * These metric codes and the error codes below are public non-final statics, so any code can
     * reassign them.
     */
    public static String KEY_O_VOIP_PRECALL = "o_voip_precall";       //呼叫前阶段
    public static String KEY_O_VOIP_PUSH_SUCCESS = "o_voip_push_success"; //推送成功
    public static String KEY_O_VOIP_ANSWER = "o_voip_answer";         //接听阶段
    public static String KEY_O_VOIP_INCOMING_TIMES = "o_voip_incoming_times"; //有效来电次数 收到来电
    public static String KEY_O_VOIP_ANSER_DURATION = "o_voip_answer_duration"; //用户接听耗时
    public static String KEY_O_VOIP_CALLING = "o_voip_calling";  //通话中阶段
    public static String KEY_O_VOIP_CALLING_DURATION = "o_voip_calling_duration";
    public static String KEY_O_VOIP_ASSESS_RESULT = "o_voip_user_assess_result"; //评价阶段
    public static String KEY_O_VOIP_CLICK_BUSINESS = "o_voip_click_business";
    public static String KEY_O_VOIP_CLICK_INFO = "o_voip_click_info";
    public static String KEY_O_VOIP_CALL_HUNGUP = "o_voip_call_hungup";

    //错误码
    public static String EC_PRECALL_SIPFAIL = "callsipfail";
    public static String EC_PRECALL_LOGINFAIL = "loginfail";

    public static String EC_PRECALL_CALLEDFAIL = "calledsipfail";
    public static String EC_PRECALL_CALLNETFAIL = "callnetfail";

    public static String EC_PRECALL_LOWVERSION = "lowversion";
    public static String EC_PRECALL_STOPCALL = "stopcall";

    public static String EC_PRECALL_STOPCALLED = "stopcalled";
    public static String EC_PRECALL_BUSYCALLED = "busycalled";


    public static String EC_PRECALL_NOBODY = "nobody";
    public static String EC_PRECALL_CALLEDNETFAIL = "callednetfail";
    public static String EC_PRECALL_NOHEARD = "noheard";

    public static String EC_PRECALL_CALLHUNGUP="callhungup";
    //接听操作指标  //接听 //挂断
    public static String AC_VOIP_ANSWER = "answer";
    public static String AC_VOIP_HUNGUP = "hungup";

    //VOIP通话中阶段
    public static String EC_CALLING_STOPCALL = "stopcall";
    public static String EC_CALLING_STOPCALLED = "stopcalled";
    /**
     * The parenthesised part is part of the reported error string itself.
     */
    public static String EC_CALLING_CALLNETFAIL = "callnetfail(30s)";

    public static String EC_CALLING_CALLEDNETFAIL = "callednetfail(30s)";
    public static String EC_CALLING_CALLNETBLOCK = "callnetblock(15s)";
    public static String EC_CALLING_CALLEDNETBLOCK = "callednetblock(15s)";

    public static String EC_CALLING_CALLHUNGUP = "callhungup";
    public static String EC_CALLING_CALLERHUNGUP="callerhungup";

    public static String BU_TYPE = "base";

    /**
     * formatActionCode and getProtocol read this on every call; for example, "P2S" turns
     * CALL_START into "o_voip_call_start_p2s" and selects the P2S transport flag.
     */
    public static String CALL_TYPE = "";


    @Override
    public void write(LogEntry entry) {
        LogUtil.d(TAG, entry.getMsg());
    }

    public static void e(String content, Throwable exp) {
        LogUtil.e(TAG, content, exp);
    }

    /**
     * 如果当前点位为：o_voip_call_start，o_voip_call_finished，o_voip_call_failed，o_voip_comment 则拼接小写的CALL_TYPE字段
     * 其他点位不做修改
     */
    private static String formatActionCode(String actionCode) {
        if (CALL_START.equalsIgnoreCase(actionCode)
                || CALL_FINISH.equalsIgnoreCase(actionCode)
                || CALL_FAILED.equalsIgnoreCase(actionCode)
                || CALL_COMMENT.equalsIgnoreCase(actionCode)) {
            return actionCode + "_" + CALL_TYPE.toLowerCase();
        }
        return actionCode;
    }

    /**
     * A null or empty code logs nothing. A null map is replaced by a new one, while a non-null map
     * is changed in place, so the caller sees the added keys.
     */
    public static void logMetrics(String code, Map<String, String> dataMap) {
        if (!TextUtils.isEmpty(code)) {
            if (dataMap == null) {
                dataMap = new HashMap<>();
            }
            String actionCode = formatActionCode(code);
            dataMap.put("BU",BU_TYPE);
            boolean isComingcall = false;
            String myVoipID = CtripCallAccountManager.instance().getMySipId();
            isComingcall = VoIPCallEngine.instance().isInComming();
            // For an incoming call, fromID is the stored incoming caller uid and toID is this
            // device's SIP ID. For an outgoing call the two are swapped.
            if (isComingcall) {
                dataMap.put("fromID", CtripCallAccountManager.instance().getInComingCallUid());
                dataMap.put("toID", myVoipID);
            } else {
                dataMap.put("fromID", myVoipID);
                dataMap.put("toID", CtripCallAccountManager.instance().getCacheToUserId());
            }

            if (CallManager.getLocalCallID() != null) {
                dataMap.put("localCallID", CallManager.getLocalCallID());
            }
            // For P2S, toID is overwritten as voip number, a dash and the service biz code; for
            // example, 8001 and code X give "8001-X". The server flag is stored negated, as "true"
            // or "false".
            if(CALL_TYPE.equals("P2S")){
                dataMap.put("toID",CtripCallAccountManager.instance().getCacheVoIpNumber() + "-" + CtripCallAccountManager.instance().getCacheToServiceBizCode());
                dataMap.put("useAcmeServerWhenVoip",!CtripCallAccountManager.isUsedBaseServer()+ "");
            }
            dataMap.put("protocol",getProtocol());
            if (!CALL_TYPE.equals("P2S")) {
                dataMap.put("isInComingP2PCall", VoIPCallEngine.instance().isInComming() + "");
            }else {
                dataMap.put("bizName",CtripCallAccountManager.instance().getToServiceBizName());
            }
            // The metric value comes from the "duration" entry; for example, "12.5" gives 12.5. A
            // missing or unparsable value leaves it at 0.
            double value = 0;
            if (!StringUtil.isEmpty(dataMap.get("duration"))) {
                try {
                    value = Double.parseDouble(dataMap.get("duration"));
                } catch (Exception e) {
                }
            }
            CtripActionLogUtil.logMetrics(actionCode, value, dataMap);
            /**
             * 打印客户端错误日志指标
             */
            String errorCode = dataMap.get("errorcode");
            if (!StringUtil.isEmpty(errorCode)) {
                // The codes nobody, noheard, callhungup and callerhungup never produce a failure
                // metric. EC_CALLING_CALLHUNGUP has the same text as callhungup, so it is excluded
                // as well.
                if(!EC_PRECALL_NOBODY.equals(errorCode)&&!EC_PRECALL_NOHEARD.equals(errorCode)&&!EC_PRECALL_CALLHUNGUP.equals(errorCode)
                        &&!EC_CALLING_CALLERHUNGUP.equals(errorCode)) {
                    // Checking and then recording the flag limits the failure metric to one per
                    // current call ID. It reuses the same map and value under the suffixed failure
                    // code.
                    if (!CallManager.isRecordFailedLogForCurrentCallID()) {
                        CallManager.recordFailedLogForCurrentCallID();
                        CtripActionLogUtil.logMetrics(formatActionCode(CALL_FAILED), value, dataMap);
                    }
                }
            }
        }
    }

    /**
     * The P2S flag decides the protocol for P2S calls, and the P2P flag decides it for every other
     * CALL_TYPE; the result is always "tcp" or "udp".
     */
    private static String getProtocol() {
        String protocol = "";
        if (CALL_TYPE.equals("P2S")) {
            if (CtripCallAccountManager.isTCPModelForP2S()) {
                protocol = "tcp";
            } else {
                protocol = "udp";
            }
        } else {
            if (CtripCallAccountManager.isTCPModelForP2P()) {
                protocol = "tcp";
            } else {
                protocol = "udp";
            }
        }
        return protocol;
    }
}
