/*
 * A main-thread Handler that delivers one finished request to its listeners: on a message it takes
 * the token from msg.obj, fetches the response through a static, replaceable CtripSOTPProvider,
 * calls success, failure or cancel on each non-null listener, logs a trace when no response is
 * found, and then empties its listener list.
 */
package ctrip.business.sotp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class CtripViewDataHandler extends Handler {
    public String token;
    public ArrayList<BaseServerInterface> weakReferenceList;
    private boolean mIsGoback;
    /**
     * Shared by every handler: setSOTPProvider replaces it for all of them, and the default asks
     * CtripBusiness for the response by token.
     */
    static CtripSOTPProvider ctripSOTPProvider = new CtripSOTPProvider() {
        @Override
        public ResponseModel getResponseModel(String mBusinessToken) {
            return CtripBusiness.getResponseModel(mBusinessToken);
        }
    };

    public CtripViewDataHandler(String token) {
        // Bound to the main looper, so every listener callback runs on the UI thread, whichever
        // thread sends the message.
        super(Looper.getMainLooper());
        this.token = token;
    }

    /**
     * Both setters store a fresh copy, so later changes to the caller's list do not reach this
     * handler; one of them must run before a message arrives, since handleMessage iterates the
     * list.
     */
    public void setServerInterfaceList(ArrayList<BaseServerInterface> list) {
        weakReferenceList = new ArrayList<BaseServerInterface>();
        for (BaseServerInterface i : list) {
            weakReferenceList.add(i);
        }
    }

    public void setWeakReference(ArrayList<BaseServerInterface> list) {
        weakReferenceList = new ArrayList<BaseServerInterface>();
        weakReferenceList.addAll(list);
    }

    public static void setSOTPProvider(CtripSOTPProvider provider) {
        ctripSOTPProvider = provider;
    }

    @Override
    public void handleMessage(Message msg) {
        // callback
        String mBusinessToken = (String) msg.obj;
        ResponseModel responseModel = ctripSOTPProvider
                .getResponseModel(mBusinessToken);
        if (responseModel != null) {
            if (!responseModel.isCanceled()) {
                if (responseModel.isSuccess()) {
                    for (BaseServerInterface i : weakReferenceList) {
                        if (i != null)
                            i.bussinessSuccess(mBusinessToken, responseModel, mIsGoback);
                    }
                } else {
                    for (BaseServerInterface i : weakReferenceList) {
                        if (i != null)
                            i.bussinessFail(mBusinessToken, responseModel, mIsGoback);
                    }
                }
            } else {
                for (BaseServerInterface i : weakReferenceList) {
                    if (i != null)
                        i.bussinessCancel(mBusinessToken, responseModel);
                }
            }
        } else {
            HashMap map = new HashMap();
            map.put("type", "1005");
            map.put("token", mBusinessToken);
            LogUtil.logTrace("o_sender_task_fail_code", map);
        }
        // Because the list is emptied here, a second message to this handler notifies nobody.
        weakReferenceList.clear();
    }

    public void setmIsGoback(boolean mIsGoback) {
        this.mIsGoback = mIsGoback;
    }
}
