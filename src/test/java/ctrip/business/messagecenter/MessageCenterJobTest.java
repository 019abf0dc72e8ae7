package ctrip.business.messagecenter;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.standin.StandInServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.eventbus.CtripEventBus;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.provider.LoginUserInfoViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the logged-in user the message center asks the message service for
 * new messages, keeps the count as the badge the message box reads, and hands the messages on as
 * an event (which the home page shows as the in-app notice).
 * Own sandbox (instrumentedPackages), as a new process: no state that an earlier test left in the
 * app's statics is seen, whatever order the suite runs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ctrip.business.messagecenter.CtripMessageCenterManager")
public class MessageCenterJobTest {

    private final List<GetNewMsgCount.GetNewMsgEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(GetNewMsgCount.GetNewMsgEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.startForApp();
        // the message service: two new messages for the user the request names
        StandInServer.addService("GetNewMsgCount.json", (path, request) -> {
            JSONObject answer = new JSONObject();
            JSONArray messages = new JSONArray();
            for (int i = 1; i <= 2; i++) {
                JSONObject msg = new JSONObject();
                msg.put("MsgID", request.getString("uid") + "-" + i);
                msg.put("Title", "Order " + i + " confirmed");
                messages.add(msg);
            }
            answer.put("count", messages.size());
            answer.put("messages", messages);
            return answer;
        });
        CtripEventBus.register(this);
    }

    @After
    public void tearDown() {
        CtripEventBus.unregister(this);
        LoginManager.updateLoginStatus(0);
    }

    @Test
    public void newMessagesOfTheLoggedInUserBecomeTheBadgeAndAnEvent() throws Exception {
        CtripMessageCenterManager center = CtripMessageCenterManager.getInstance();
        center.foreceUpdateMsgCenter();
        assertEquals(0, center.getLatestBadgeNum());

        LoginUserInfoViewModel user = new LoginUserInfoViewModel();
        user.userID = "u1";
        user.authentication = "T-u1";
        LoginManager.updateUserModel(user);
        LoginManager.updateLoginStatus(1);
        center.foreceUpdateMsgCenter();
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(1, events.size());
        assertEquals(2, events.get(0).count);
        assertEquals("u1-1", events.get(0).messages.get(0).MsgID);
        assertEquals("Order 1 confirmed", events.get(0).messages.get(0).Title);
        assertEquals(2, center.getLatestBadgeNum());
        assertTrue(StandInServer.received().get(StandInServer.received().size() - 1).endsWith("10612/GetNewMsgCount.json"));
    }
}
