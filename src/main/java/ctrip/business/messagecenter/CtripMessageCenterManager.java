package ctrip.business.messagecenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.bus.Bus;
import ctrip.android.http.BaseHTTPRequest;
import ctrip.android.http.SOAHTTPHelperV2;
import ctrip.business.login.CtripLoginManager;
import ctrip.foundation.FoundationContextHolder;

/**
 * Keeps the message-center badge count and its update time, and opens the message center page.
 */
public class CtripMessageCenterManager {

    private static final String SP_NAME = "CtripMessageCenter";
    private static final String KEY_BADGE_NUM = "latestBadgeNum";
    private static final String KEY_UPDATE_TIME = "lastUpdateTime";
    /** 消息中心页面 (CRN) */
    private static final String MESSAGE_CENTER_URL = "/rn_message/main.js?CRNModuleName=RNMessage&CRNType=1";

    private static CtripMessageCenterManager instance;

    public static synchronized CtripMessageCenterManager getInstance() {
        if (instance == null) {
            instance = new CtripMessageCenterManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return FoundationContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public long getLatestBadgeNum() {
        return prefs().getLong(KEY_BADGE_NUM, 0L);
    }

    public void setLatestBadgeNum(long badgeNum) {
        prefs().edit().putLong(KEY_BADGE_NUM, badgeNum).apply();
    }

    public String getLastUpdateTime() {
        return prefs().getString(KEY_UPDATE_TIME, "");
    }

    public void setLastUpdateTime(String timeStamp) {
        prefs().edit().putString(KEY_UPDATE_TIME, timeStamp).apply();
    }

    /**
     * Asks the message service for the logged-in user's new messages now; the answer updates the
     * badge count and is posted as a GetNewMsgEvent. Nothing is sent when no user is logged in.
     */
    public void foreceUpdateMsgCenter() {
        String uid = CtripLoginManager.getUserID();
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        SOAHTTPHelperV2.getInstance().sendRequest(new GetNewMsgCount.GetNewMsgCountRequest(uid), GetNewMsgCount.GetNewMsgCountResponse.class,
                new SOAHTTPHelperV2.HttpCallback<GetNewMsgCount.GetNewMsgCountResponse>() {
                    @Override
                    public void onSuccess(GetNewMsgCount.GetNewMsgCountResponse response) {
                        setLatestBadgeNum(response.count);
                        CtripEventBus.post(new GetNewMsgCount.GetNewMsgEvent(response.count, response.messages));
                    }

                    @Override
                    public void onFailed(BaseHTTPRequest request, Exception e) {
                    }
                });
    }

    /**
     * Opens the message center in the CRN container, from the given page (or the application).
     */
    public void gotoIMMessage(Activity activity) {
        Context context = activity != null ? activity : FoundationContextHolder.getContext();
        Bus.callData(context, "reactnative/START_CRN_CONTAINER", MESSAGE_CENTER_URL);
    }

    /**
     * Shows a newly pushed message inside the app as a short notice (title, else content).
     */
    public void showMessageInnerNotify(final GetNewMsgCount.Message message) {
        if (message == null) {
            return;
        }
        final String text = !TextUtils.isEmpty(message.Title) ? message.Title : message.Content;
        if (TextUtils.isEmpty(text)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FoundationContextHolder.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
