/*
 * Asks the server for Qunar binding data and submits a third-party bind, reporting each outcome by
 * posting an event on CtripEventBus instead of returning it. Subscribers receive
 * GetQunarBindInfoEvent or ThirdBindEvent with a success flag and the response, which is null when
 * the request fails.
 */
package ctrip.android.login.manager;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelper;
import ctrip.android.login.event.LoginEvents;
import ctrip.android.login.manager.serverapi.GetBindInfo;
import ctrip.android.login.manager.serverapi.QunaerBind;

public class BindManager {
    private static BindManager instance;

    /**
     * Creates the shared object on the first call and returns that same object afterwards; it
     * holds no state of its own.
     */
    public static BindManager instance() {
        if (instance == null) {
            instance = new BindManager();
        }
        return instance;
    }

    /**
     * 获取Qunar绑定信息
     */
    public void getQunarBindInfo() {
        SOAHTTPHelper.getInstance().sendRequest(new GetBindInfo.GetQunarBindRequest(), GetBindInfo.GetQunarBindResponse.class, new SOAHTTPHelper.HttpCallback<GetBindInfo.GetQunarBindResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
               // Because the response is null here, subscribers must check the flag before reading
               // it.
               CtripEventBus.post(new LoginEvents.GetQunarBindInfoEvent(false,null));
            }

            @Override
            public void onSuccess(GetBindInfo.GetQunarBindResponse getQunarBindResponse) {
                CtripEventBus.post(new LoginEvents.GetQunarBindInfoEvent(true,getQunarBindResponse));
            }
        });
    }

    /**
     * qunar绑定
     */
    public void sendThirdBind(String tokenType,String authToken, String thirdType){
        // The three arguments go unchanged into the request, and the reply arrives later through
        // the callback below.
        SOAHTTPHelper.getInstance().sendRequest(new QunaerBind.QunaerBindResquest(tokenType, authToken, thirdType), QunaerBind.QunaerBindResponse.class, new SOAHTTPHelper.HttpCallback<QunaerBind.QunaerBindResponse>() {
            @Override
            public void onFailed(BaseHTTPRequest requst, Exception e) {
                CtripEventBus.post(new LoginEvents.ThirdBindEvent(false,null));
            }

            @Override
            public void onSuccess(QunaerBind.QunaerBindResponse qunaerBindResponse) {
                CtripEventBus.post(new LoginEvents.ThirdBindEvent(true,qunaerBindResponse));
            }
        });
    }
}
