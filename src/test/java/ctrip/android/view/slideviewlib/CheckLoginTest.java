package ctrip.android.view.slideviewlib;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.ctrip.standin.login.LoginHttpServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The risk check of the login screen: it sends its signed request with the encrypted device texts
 * to the captcha service (the stand-in, which finds no risk) and passes the service's token on.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckLoginTest {

    @Test
    public void aRiskFreeCheckPassesTheServiceToken() throws Exception {
        LoginHttpServices.start();
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final List<String> answers = new ArrayList<>();
        CheckLogin checkLogin = CheckLogin.getInstance(activity);
        checkLogin.goToCheckLogin(new CheckLogin.CheckLoginListener() {
            @Override
            public void onSuccess(String nvwaFlowCard) {
                answers.add("success " + nvwaFlowCard);
            }

            @Override
            public void onFail(String nvwaFlowCard) {
                answers.add("fail");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        }, null);
        long end = System.currentTimeMillis() + 10000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String sign = checkLogin.getRequestModel().sign;
        assertEquals(32, sign.length());
        assertEquals("success captcha-" + sign, answers.get(0));
        String extend = checkLogin.decrypt(checkLogin.getRequestModel().extend_param);
        assertEquals(String.valueOf(activity.getResources().getDisplayMetrics().widthPixels),
                new org.json.JSONObject(extend).getString(KeyConstants.EXTENDPARAM_RESOLUTION_WIDTH));
    }
}
