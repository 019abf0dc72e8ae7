package ctrip.android.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.sender.cachebean.ThirdPayCacheBean;
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil;
import ctrip.android.pay.view.otherpay.OtherPayActivity;
import ctrip.android.pay.view.sdk.fastpay.FastPayActivity;
import ctrip.android.pay.view.utils.DepositCardSelectUtil;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.sdk.CtripPay;
import ctrip.android.pay.view.sdk.thirdpay.CtripThirdPayActivity;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;
import ctrip.android.pay.view.sdk.base.PaymentEntryModel;
import ctrip.android.pay.sender.enumclass.CtripPayThirdType;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying with Alipay when the Alipay app is missing opens its web page; leaving that page
 * unpaid reaches the caller as a cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class PayThirdPayTest {

    @Test
    public void alipayLeftUnpaidComesBackToTheCallerAsCancel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> results = new ArrayList<>();
        ThirdPayCacheBean order = new ThirdPayCacheBean();
        order.thridPartyType = CtripPayThirdType.AliCounterPay;
        order.alipayType = 4;
        order.url = "http://127.0.0.1:1/alipay/order";
        CtripBaseActivity caller = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        CtripPay.initThirdPay(new PaymentEntryModel<ThirdPayCacheBean>(order), new ICtripPayCallBack() {
            public void ctripPaySuccess(Activity activity, Bundle bundle) { results.add("paid"); }
            public boolean ctripPayFailed(Activity activity, Bundle bundle, int type, String message) { results.add("failed"); return false; }
            public void ctripPayCancel(Activity activity, int operateCode) { results.add("cancel"); }
            public void thirdPaySuccess(Activity activity, Bundle bundle) { results.add("third paid"); }
            public void thirdPayFail(Activity activity, Bundle bundle) { results.add("third failed"); }
            public void thirdPayCancel(Activity activity, Bundle bundle) { results.add("third cancel"); }
        }).commit(caller);

        Intent toPayPage = shadowOf(caller).getNextStartedActivity();
        assertEquals(CtripThirdPayActivity.class.getName(), toPayPage.getComponent().getClassName());
        CtripThirdPayActivity payPage = Robolectric.buildActivity(CtripThirdPayActivity.class, toPayPage).setup().get();
        ShadowActivity.IntentForResult toAlipay = shadowOf(payPage).getNextStartedActivityForResult();
        assertNotNull(toAlipay);
        assertEquals(OtherPayActivity.class.getName(), toAlipay.intent.getComponent().getClassName());
        assertEquals(order.url, toAlipay.intent.getStringExtra(OtherPayActivity.PAYMENT_INFO_XML));

        shadowOf(payPage).receiveResult(toAlipay.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[third cancel]", results.toString());
    }

    @Test
    public void alipayLeftUnpaidByACallerWithoutCallbackDoesNotCrash() throws Exception {
        ThirdPayCacheBean order = new ThirdPayCacheBean();
        order.thridPartyType = CtripPayThirdType.AliCounterPay;
        order.alipayType = 4;
        order.url = "http://127.0.0.1:1/alipay/order";
        CtripBaseActivity caller = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        CtripPay.initThirdPay(new PaymentEntryModel<ThirdPayCacheBean>(order), null).commit(caller);

        Intent toPayPage = shadowOf(caller).getNextStartedActivity();
        CtripThirdPayActivity payPage = Robolectric.buildActivity(CtripThirdPayActivity.class, toPayPage).setup().get();
        ShadowActivity.IntentForResult toAlipay = shadowOf(payPage).getNextStartedActivityForResult();
        assertNotNull(toAlipay);

        shadowOf(payPage).receiveResult(toAlipay.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fastPayPageOpenedWithoutAPaymentResumesWithoutCrash() {
        Robolectric.buildActivity(FastPayActivity.class).setup();
    }

    @Test
    public void cardOrganisationsAreListedBySortNumber() {
        HashMap<String, ArrayList<CardTableModel>> cards = new HashMap<>();
        ArrayList<CardTableModel> list = new ArrayList<>();
        for (double sort : new double[]{10, 9, 2}) {
            CardTableModel card = new CardTableModel();
            card.isCardOrganization = true;
            card.ItemName = "org" + (int) sort;
            card.DataSort = sort;
            list.add(card);
        }
        cards.put("A", list);
        DepositCardSelectUtil util = new DepositCardSelectUtil(false);
        util.init(4192, cards);
        List<String> names = new ArrayList<>();
        for (CardTableModel card : util.getDepositCardList(4192)) {
            names.add(card.ItemName);
        }
        assertEquals("[org2, org9, org10]", names.toString());
    }

    @Test
    public void fingerPayKeysAreKeptOutOfSharedStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FingerSecurityUtil.writeFinegerSecurityInfoToSdcard("key-1", "guid-2", "device-3");
        assertFalse(new File(Environment.getExternalStorageDirectory(), "jikecar/.ylg").exists());
        assertEquals("key-1", FingerSecurityUtil.getPrivateKey());
        assertEquals("guid-2", FingerSecurityUtil.getSecretKeyGUID());
        assertEquals("device-3", FingerSecurityUtil.getDeviceGUID());
    }
}
