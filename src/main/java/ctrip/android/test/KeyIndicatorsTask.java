/*
 * Collects client and install-channel identifiers into a JSONObject through collectKeyIndicators.
 * run is empty, so running this as a task has no effect.
 */
package ctrip.android.test;

import ctrip.android.service.clientinfo.ClientID;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.config.CtripConfig;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.ChannelUtil;

import org.json.JSONObject;

public class KeyIndicatorsTask implements Runnable {
    @Override
    public void run() {
    }

    public JSONObject collectKeyIndicators() {
        JSONObject result = new JSONObject();
        // Any exception is swallowed. The caller may then get an object holding only the keys put
        // before the failure, or no keys at all.
        try {
            ChannelUtil.ChannelInfo tmpChannelInfo = ChannelUtil.getChannelInfo(CtripBaseApplication.getInstance());
            result.put("clientId", ClientID.getClientID());
            result.put("sourceId", CtripConfig.SOURCEID);
            result.put("allianceid", tmpChannelInfo.alianceId);
            result.put("ouid", tmpChannelInfo.ouId);
            result.put("sid", tmpChannelInfo.sId);
            result.put("telephone", tmpChannelInfo.telephone);
            result.put("hasUBTInited", CtripActionLogUtil.hasUBTInit);
        } catch (Exception e) {
        }
        return result;
    }
}
