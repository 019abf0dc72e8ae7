package ctrip.android.login;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.login.manager.LoginManager;
import ctrip.android.login.manager.LoginSessionCache;
import ctrip.android.login.manager.LoginSharePrefs;
import ctrip.android.login.provider.LoginUserInfoViewModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The session storage rules the login jobs rest on: values go to memory and preferences, memory
 * falls back to preferences, the user model is kept encoded, and the login status decides member
 * and logged-out states together with the model.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSessionRulesTest {

    private LoginSessionCache cache;
    private LoginSharePrefs prefs;

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.startApp();
        Application app = RuntimeEnvironment.getApplication();
        cache = LoginSessionCache.getInstance(app);
        prefs = LoginSharePrefs.getInstance(app);
        cache.clear();
        LoginManager.updateLoginStatus(0);
    }

    private static LoginUserInfoViewModel user(String id, String ticket) {
        LoginUserInfoViewModel model = new LoginUserInfoViewModel();
        model.userID = id;
        model.userName = id;
        model.authentication = ticket;
        return model;
    }

    @Test
    public void sessionValuesGoToPreferencesAndAreReadBackWhenMemoryIsLost() {
        LoginManager.updateLoginSession("USER_ACCOUNT_NAME", "alice");
        assertEquals("alice", prefs.getSessionValueForKey("USER_ACCOUNT_NAME"));
        cache.clear();
        assertEquals("alice", LoginManager.getLoginSessionForKey("USER_ACCOUNT_NAME"));

        LoginManager.updateLoginTicket("T-1");
        cache.clear();
        assertEquals("T-1", LoginManager.getLoginTicket());

        LoginManager.clearLoginSession();
        assertEquals("", LoginManager.getLoginSessionForKey("USER_ACCOUNT_NAME"));
        assertEquals("T-1", LoginManager.getLoginTicket());
    }

    @Test
    public void statusAndModelDecideMemberNonMemberAndLoggedOut() {
        assertTrue(LoginManager.isLoginOut());
        LoginManager.updateUserModel(user("u1", "T-u1"));
        assertFalse(LoginManager.isMemberLogin());
        LoginManager.updateLoginStatus(1);
        assertTrue(LoginManager.isMemberLogin());
        assertEquals("u1", LoginManager.getUserModel().userID);
        LoginManager.updateLoginStatus(2);
        assertTrue(LoginManager.isNonMemberLogin());
        LoginManager.updateLoginStatus(7);
        assertTrue(LoginManager.isNonMemberLogin());
        // a model without ticket is no login, whatever the status
        LoginManager.updateUserModel(user("u1", ""));
        assertFalse(LoginManager.isNonMemberLogin());
        LoginManager.updateLoginStatus(0);
        assertTrue(LoginManager.isLoginOut());
        assertNull(LoginManager.getUserModel());
    }

    @Test
    public void anEmptyStoredUserModelGivesNoUser() {
        LoginManager.updateUserModel(user("u2", "T-u2"));
        LoginManager.updateLoginSession("OPTION_USERMODEL_CACHE", "");
        cache.clear();
        assertNull(LoginManager.safeGetUserModel());
        assertEquals("", prefs.getSessionValueForUserModel());
    }
}
