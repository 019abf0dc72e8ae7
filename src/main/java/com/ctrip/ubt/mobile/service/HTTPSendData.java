package com.ctrip.ubt.mobile.service;

import com.alibaba.fastjson.JSON;
import com.ctrip.ubt.mobile.UBTInitiator;
import com.ctrip.ubt.mobile.common.Constant;
import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.ProtobufToUBTData;
import com.ctrip.ubt.mobile.common.UBTData;
import com.ctrip.ubt.mobile.util.LogCatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The HTTP channel of UBT: posts records as JSON to the dispatch address ("HTTP_DISPATCH_URL" of
 * the config, else the default one of the environment).
 */
public class HTTPSendData {
    private static final String LOG_TAG = "UBTMobileAgent-HTTPSendData";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public boolean realTimeSendUBTData(UBTData data) {
        if (data == null) {
            return false;
        }
        List<UBTData> list = new ArrayList<UBTData>();
        list.add(data);
        return post(list);
    }

    /**
     * Sends the loaded messages and acks them when the collector took them; returns the next
     * dispatcher state.
     */
    public int httpSendUBTData() {
        List<Message> messages = new ArrayList<Message>(DispatcherContext.getInstance().getMessageList());
        DispatcherContext.getInstance().cleanMessageList();
        List<UBTData> list = new ArrayList<UBTData>();
        List<Integer> ids = new ArrayList<Integer>();
        for (Message msg : messages) {
            UBTData data = ProtobufToUBTData.subpackToUBTData(msg.getSubPack(), msg.getType());
            if (data != null) {
                list.add(data);
            }
            ids.add(msg.getId());
        }
        if (list.isEmpty() || post(list)) {
            DispatcherContext.getInstance().ack(ids);
        }
        return Constant.Load_Queue;
    }

    private boolean post(List<UBTData> list) {
        String url = DispatcherContext.getInstance().getConfigString("HTTP_DISPATCH_URL", "");
        if (url.length() == 0 && UBTInitiator.getInstance() != null) {
            url = UBTInitiator.getInstance().getDefaultDispatchURL();
        }
        if (url == null || url.length() == 0) {
            return false;
        }
        try {
            Request request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, JSON.toJSONString(list))).build();
            Response response = CLIENT.newCall(request).execute();
            try {
                return response.isSuccessful();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            LogCatUtil.e(LOG_TAG, "http send failed:" + e.getMessage());
            return false;
        }
    }
}
