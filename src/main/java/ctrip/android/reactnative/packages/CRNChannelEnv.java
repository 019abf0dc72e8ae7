/*
 * Publishes the host's channel details as constants of the "Channel" native module. getConstants
 * reads a ChannelInfo from the context config each time it runs and copies six of its fields by
 * name.
 */
package ctrip.android.reactnative.packages;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import ctrip.android.reactnative.CRNConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * react native hybrid 架构功能，控制单元，用于获取宿主的渠道信息。
 *
 * 常量：
 * sourceId:渠道的sourceId
 * telephone:渠道的telephone
 * voipChannel:渠道的voipChannel
 * alianceId:渠道的alianceId
 * ouId:渠道的ouId
 * sId:渠道的sId
 * **/
public class CRNChannelEnv extends ReactContextBaseJavaModule {

    public CRNChannelEnv(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "Channel";
    }

    @Override
    public Map<String, Object> getConstants() {
        ChannelInfo channelInfo = CRNConfig.getContextConfig().getChannelInfo();

        final Map<String, Object> cons = new HashMap<>();
        cons.put("sourceId", channelInfo.sourceId);
        cons.put("telephone", channelInfo.telephone);
        cons.put("voipChannel", channelInfo.voipChannel);
        cons.put("alianceId", channelInfo.alianceId);
        cons.put("ouId", channelInfo.ouId);
        cons.put("sId", channelInfo.sId);
        return cons;
    }

    /**
     * A plain holder filled by the host. Each field starts as an empty string, so a field the host
     * never sets reaches JavaScript as "".
     */
    public static class ChannelInfo {
        public String sourceId = "";
        public String telephone = "";
        public String voipChannel = "";
        public String alianceId = "";
        public String ouId = "";
        public String sId = "";
        public String mktId = "";

        @Override
        public String toString() {
            // Includes only sourceId and telephone, e.g. "sourceId:8,telephone:" when telephone is
            // unset.
            return "sourceId:" + sourceId + ",telephone:" + telephone;
        }
    }

}
