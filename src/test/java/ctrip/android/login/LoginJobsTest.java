package ctrip.android.login;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.standin.StandInServer;
import com.ctrip.standin.login.LoginHttpServices;
import com.ctrip.standin.login.LoginSotpServer;
import com.ctrip.standin.sotp.SotpStandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.bus.Bus;
import ctrip.android.login.businessBean.cachebean.LoginCacheBean;
import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.manager.SceneType;
import ctrip.android.login.network.sender.LoginMemberByIdSender;
import ctrip.android.login.view.commonlogin.LoginWidgetTypeEnum;
import ctrip.android.login.provider.LoginUserInfoViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Log in through the login Bus host against the sign-in stand-in, the
 * session read back through CtripLoginManager, the user model filled again from the stored ticket,
 * and log out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    private static final String USER = "13800001111";
    private static final String PASSWORD = "secret88";

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.startApp();
    }

    private void logIn() throws Exception {
        // a login left by an earlier test in this sandbox would answer the wait below at once
        Bus.callData(null, "login/logOut");
        Bus.callData(null, "login/sendLogin", USER, PASSWORD);
        assertTrue("login answered", LoginTestSupport.await(() -> CtripLoginManager.isMemberLogin()));
    }

    @Test
    public void loginStoresTheTicketAndUserAndGetUserInfoFillsTheModelAgain() throws Exception {
        logIn();
        String ticket = LoginSotpServer.ticketFor(USER, PASSWORD);
        assertEquals(ticket, CtripLoginManager.getLoginSessionForKey("auth_ticket"));
        assertEquals("T", CtripLoginManager.getLoginSessionForKey("IS_AUTO_LOGIN"));
        assertEquals(USER, CtripLoginManager.getUserModel().userID);
        assertEquals(USER, ctrip.business.login.CtripLoginManager.getUserModel().bindedMobilePhone);

        // what the H5 login keeps for the next start; the stored account then fills a fresh model
        ctrip.business.login.CtripLoginManager.loginSuccess(USER, PASSWORD);
        LoginManager.updateUserModel(new LoginUserInfoViewModel());
        assertFalse(CtripLoginManager.isMemberLogin());
        Bus.callData(null, "login/sendGetUserInfoNew", (Handler) null);
        assertTrue(LoginTestSupport.await(() -> CtripLoginManager.isMemberLogin()));
        assertEquals(USER, CtripLoginManager.getUserModel().userName);
        assertTrue(CtripLoginManager.getUserModel().authentication.endsWith("-" + USER));
    }

    @Test
    public void logOutClearsTheSession() throws Exception {
        logIn();
        Bus.callData(null, "login/logOut");
        assertFalse(CtripLoginManager.isMemberLogin());
        assertNull(CtripLoginManager.getUserModel());
        assertEquals("", CtripLoginManager.getLoginSessionForKey("auth_ticket"));
        assertTrue((Boolean) Bus.callData(null, "login/isLoginOut"));
    }

    @Test
    public void emptyPasswordIsRefusedByTheServerAndNobodyIsLoggedIn() throws Exception {
        Bus.callData(null, "login/sendLogin", USER, "");
        assertTrue(LoginTestSupport.await(() -> com.ctrip.standin.sotp.SotpStandInServer.received().contains("95003001")));
        Thread.sleep(200);
        LoginTestSupport.await(() -> true);
        assertFalse(CtripLoginManager.isMemberLogin());
    }

    @Test
    public void aTicketCheckWithoutAnAnswerKeepsTheUserDespiteAnEarlierLogoutCode() throws Exception {
        logIn();
        // a logout code that an earlier call left in the shared cache
        LoginCacheBean.getInstance().errorCode = 2002;
        // the user summary service answers with a service error, as when the network drops
        SotpStandInServer.addService("95009701", request -> null);
        final List<Integer> messages = new ArrayList<>();
        try {
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    messages.add(msg.what);
                }
            };
            Bus.callData(null, "login/sendCheckLoginStatusByTicket", CtripLoginManager.getUserModel(), handler);
            assertTrue(LoginTestSupport.await(() -> messages.contains(256)));
        } finally {
            LoginSotpServer.start();
        }
        assertFalse(messages.contains(4100));
        assertTrue(CtripLoginManager.isMemberLogin());
    }

    @Test
    public void theMemberTaskLookupCarriesTheUsersId() throws Exception {
        LoginHttpServices.start();
        final List<String> uids = new ArrayList<>();
        StandInServer.addService("11464/getMemberTaskByUID.json", (path, request) -> {
            uids.add(request.getString("uid"));
            JSONObject answer = new JSONObject();
            answer.put("returnCode", 0);
            return answer;
        });
        try {
            LoginUserInfoViewModel user = new LoginUserInfoViewModel();
            user.userID = USER;
            LoginMemberByIdSender.getLoginMemberByIdTask(SceneType.NORMAL_LOGIN, user, LoginWidgetTypeEnum.NormalType);
            assertTrue(LoginTestSupport.await(() -> !uids.isEmpty()));
        } finally {
            LoginHttpServices.start();
        }
        assertEquals(USER, uids.get(0));
    }
}
