package ctrip.android.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.ctrip.jkcar.base.BusInit;
import com.ctrip.standin.StandInServer;
import com.ctrip.standin.pay.PayMockServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusManager;
import ctrip.android.pay.sender.Baffle.BaffleConfig;
import ctrip.android.pay.view.PayTypeFragment;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.business.pay.bus.initpay.ICtripPay;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.foundation.FoundationContextHolder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: a payment started through the Bus opens the pay page, which asks the server stand-in
 * for the order's ways to pay and shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayPageTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        BaffleConfig.USE_BAFFLE = true;
        BaffleConfig.baffle_ip = "127.0.0.1";
        BaffleConfig.baffle_port = PayMockServer.start();
        BaffleConfig.baffle_userid = PayMockServer.USER_ID;
        BusManager.init(new BusInit());
    }

    @Test
    public void thePayPageShowsTheWaysToPayTheServerOffers() throws Exception {
        JSONObject token = new JSONObject();
        token.put("oid", 1001L);
        token.put("bustype", 8);
        token.put("requestid", "R1");
        token.put("title", "Car rental");
        token.put("amount", "128.50");
        token.put("currency", "CNY");
        Bundle bundle = (Bundle) Bus.callData(app, "payment/buildPayBundle", new JSONObject(), token, new JSONObject());
        ICtripPay pay = (ICtripPay) Bus.callData(app, "payment/initCtripPay", bundle, new PaymentBusTestCallBack());
        CtripBaseActivity caller = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        pay.commit(caller);
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(caller).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(started);
        assertTrue(StandInServer.received().toString(), StandInServer.received().contains("/MockServer/appserver"));
        CtripOrdinaryPayActivity payActivity = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, started).setup().get();

        Fragment page = null;
        for (int i = 0; i < 200 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page = payActivity.getSupportFragmentManager().findFragmentByTag("PayTypeFragment");
            if (page == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(page);
        assertTrue(page instanceof PayTypeFragment);
    }

    private static class PaymentBusTestCallBack implements ICtripPayCallBack {
        @Override
        public void ctripPaySuccess(Activity activity, Bundle bundle) {
        }

        @Override
        public boolean ctripPayFailed(Activity activity, Bundle bundle, int type, String message) {
            return false;
        }

        @Override
        public void ctripPayCancel(Activity activity, int operateCode) {
        }

        @Override
        public void thirdPayFail(Activity activity, Bundle bundle) {
        }

        @Override
        public void thirdPayCancel(Activity activity, Bundle bundle) {
        }

        @Override
        public void thirdPaySuccess(Activity activity, Bundle bundle) {
        }
    }
}
