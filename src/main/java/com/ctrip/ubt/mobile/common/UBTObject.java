/*
 * Collects a trace code, a priority and string tag pairs, and hands them to the agent's trace call
 * in one send. Tags accumulate across attach calls, and later values for a key overwrite earlier
 * ones. Nothing is cleared after send, so a second send repeats the same tags.
 */
package com.ctrip.ubt.mobile.common;

import com.ctrip.ubt.mobile.UBTMobileAgent;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.HashMap;
import java.util.Map;

public class UBTObject {

    private final static String LOG_TAG = "UBTMobileAgent-" + UBTObject.class.getSimpleName();

    private String code;
    private Map<String, String> tagData;
    private short priority;

    public UBTObject(String ubtCode, short ubtDefaultPriority){
        this.code = ubtCode;
        this.priority = ubtDefaultPriority;
        this.tagData = new HashMap<String, String>();
    }

    public void setPriority(short ubtPriority){
        this.priority = ubtPriority;
    }

    public void attach(Map<String, String> data) {
        try {
            // Null or empty maps are skipped. A failure during the copy is logged, and the debug
            // line below runs either way.
            if(data != null && data.size() >= 1) {
                this.tagData.putAll(data);
            }
        }catch (Throwable throwable) {
            LogCatUtil.e(LOG_TAG, throwable.getMessage(), throwable);
        }
        LogCatUtil.d(LOG_TAG, "UBTObject attach data");
    }

    public void send() {
        UBTMobileAgent.getInstance().trace(code, tagData, priority);
        LogCatUtil.d(LOG_TAG, "UBTObject send data。 code:" + code);
    }
}
