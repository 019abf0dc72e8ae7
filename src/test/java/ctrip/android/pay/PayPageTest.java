package ctrip.android.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ctrip.standin.pay.PayMockServer;
import com.ctrip.standin.pay.PaySotpServices;
import com.ctrip.standin.sotp.SotpStandInServer;
import com.facebook.react.bridge.JavaOnlyMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.bus.Bus;
import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.CtripCardBinEditText;
import ctrip.android.pay.view.PayCurrencySelectDialog;
import ctrip.android.pay.view.PayDateTypeTextWatcher;
import ctrip.android.pay.view.PayTypeFragment;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.UpdateBankCardInfoFragment;
import ctrip.android.pay.view.commonview.PayBottomView;
import ctrip.android.pay.view.fragment.CardBindFragment;
import ctrip.android.pay.view.sdk.fastpay.FastPayAnimationUtil;
import ctrip.android.pay.view.sdk.fastpay.FastPayActivity;
import ctrip.android.pay.view.sdk.fastpay.FastPayChangeCardDialog;
import ctrip.android.pay.view.sdk.fastpay.FastPayDialog;
import ctrip.android.pay.view.sdk.fastpay.FastPayDialogManager;
import ctrip.android.pay.view.sdk.fastpay.FastPayExceptionDialog;
import ctrip.android.pay.view.sdk.fastpay.FastPayOperateDialog;
import ctrip.android.pay.view.sdk.fastpay.FastPayStageListDialog;
import ctrip.android.pay.view.sdk.fastpay.FastPayTypeListDialog;
import ctrip.android.pay.view.sdk.ordinarypay.PayHandle;
import ctrip.android.pay.view.viewmodel.UpdateBankCardInfosModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.activity.CtripPayActivity2;
import ctrip.android.pay.view.hybrid.H5PayPlugin;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.reactnative.manager.CRNPluginManager;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.orm.DbManage;
import ctrip.business.pay.bus.CtripPayProxy;
import ctrip.business.pay.bus.initpay.ICtripPay;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A payment started through the Bus (or from React Native or a web page)
 * opens the pay page, which asks the SOTP stand-in (pay info 31000102) for the order's ways to pay and shows them.
 * Also a quick pay submit, and the card number page's BIN lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class PayPageTest {

    private Application app;

    /** The app as a tester sets it up: its test environment and server settings pointed at the stand-ins. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // databases that earlier tests opened belong to their own (gone) data directories
        DbManage.closeAllDB();
        DbManage.getDBHandlerMap().clear();
        DbManage.setContext(app);
        SotpStandInServer.startForApp();
    }

    @After
    public void tearDown() {
        PayMockServer.answerPaid(false);
    }

    private static JSONObject order() throws Exception {
        JSONObject token = new JSONObject();
        token.put("oid", 1001L);
        token.put("bustype", 8);
        token.put("requestid", "R1");
        token.put("title", "Car rental");
        token.put("amount", "128.50");
        token.put("currency", "CNY");
        return token;
    }

    @Test
    public void thePayPageShowsTheWaysToPayTheServerOffers() throws Exception {
        Bundle bundle = (Bundle) Bus.callData(app, "payment/buildPayBundle", new JSONObject(), order(), new JSONObject());
        ICtripPay pay = (ICtripPay) Bus.callData(app, "payment/initCtripPay", bundle, new NoCallBack());
        CtripBaseActivity caller = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        pay.commit(caller);

        PayTypeFragment page = openPayPage(caller);
        assertTrue(SotpStandInServer.received().toString(), SotpStandInServer.received().contains("31000102"));
        String shown = texts(page.getView(), new StringBuilder()).toString();
        assertTrue(shown, shown.contains(app.getString(R.string.creditcard_ali_pay)));
        assertTrue(shown, shown.contains("Car rental"));
    }

    @Test
    public void aReactNativePayCallOpensTheSamePayPage() throws Exception {
        // The payment host registers its CRN plugin when it is created, here by its "payment/init" call.
        Bus.callData(app, "payment/init");
        CtripBaseActivity caller = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        JavaOnlyMap param = new JavaOnlyMap();
        param.putMap("token", JavaOnlyMap.of("oid", 1001.0, "bustype", 8.0, "requestid", "R1", "title", "Car rental",
                "amount", "128.50", "currency", "CNY"));
        param.putMap("extend", new JavaOnlyMap());
        param.putMap("orderSummary", new JavaOnlyMap());
        assertTrue(CRNPluginManager.get().invokeCallback(caller, "Pay", "regularPay", param, null));
        assertNotNull(openPayPage(caller));
    }

    @Test
    public void anH5PayCallOpensTheSamePayPage() throws Exception {
        CtripBaseActivity caller = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        H5Fragment h5Page = new H5Fragment();
        caller.getSupportFragmentManager().beginTransaction().add(h5Page, "h5").commitNow();
        H5PayPlugin plugin = (H5PayPlugin) Bus.callData(caller, "payment/H5PayPlugin", new WebView(caller), h5Page);
        JSONObject token = order();
        token.put("from", "http://127.0.0.1/order");
        token.put("sback", "http://127.0.0.1/paid");
        token.put("eback", "http://127.0.0.1/failed");
        JSONObject call = new JSONObject();
        call.put("payment_route_gate", 1);
        call.put("param", "ctrip://wireless/pay?from=h5&token=" + encoded(token) + "&extend=" + encoded(new JSONObject()));
        plugin.callPay(call.toString());
        assertNotNull(openPayPage(caller));
    }

    @Test
    public void aQuickPaySubmitsTheOrderAndReturnsTheServersAnswer() throws Exception {
        JSONObject info = new JSONObject();
        info.put("oid", 1002L);
        info.put("requestid", "R2");
        info.put("odesc", "Car rental");
        info.put("currency", "CNY");
        info.put("oamount", "8800");
        info.put("bustype", 8);
        info.put("paytype", 1);
        info.put("payee", 1);
        info.put("scene", 2);
        final String[] result = new String[1];
        PayMockServer.answerPaid(true); // the billing stand-in answers unpaid unless the test sets it
        CtripBaseActivity caller = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        CtripPayProxy.initFastPay(info.toString(), 11003, 1, (activity, answer) -> {
            result[0] = answer;
            return true;
        }).commit(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(CtripPayActivity2.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(CtripPayActivity2.class, started).setup();
        for (int i = 0; i < 200 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        JSONObject answer = new JSONObject(result[0]);
        assertEquals(0, answer.getInt("resultcode"));
        assertTrue(answer.getString("billNo").startsWith("B"));
    }

    @Test
    public void aWrongCardNumberShowsTheMessageOfTheCardBinLookup() throws Exception {
        Bundle bundle = (Bundle) Bus.callData(app, "payment/buildPayBundle", new JSONObject(), order(), new JSONObject());
        CtripBaseActivity caller = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        ((ICtripPay) Bus.callData(app, "payment/initCtripPay", bundle, new NoCallBack())).commit(caller);
        PayTypeFragment page = openPayPage(caller);
        withTag(page.getView(), 1).performClick(); // pay by credit card: the card number page
        shadowOf(Looper.getMainLooper()).idle();
        View cardBin = page.getFragmentManager().findFragmentByTag("CardBinFragment").getView();
        assertEquals("下一步", ((TextView) cardBin.findViewById(R.id.cardbinNext)).getText().toString());
        ((CtripCardBinEditText) cardBin.findViewById(R.id.cardbinCardNum)).getmEditText().setText("6222000000000001");
        cardBin.findViewById(R.id.cardbinNext).performClick();
        String shown = null;
        for (int i = 0; i < 200 && shown == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowToast.getLatestToast() != null) {
                shown = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
            }
            Thread.sleep(50);
        }
        assertEquals(PaySotpServices.WRONG_NUMBER, shown);
    }

    @Test
    public void aCopywriterWithoutThePercentageStillShowsTheCurrencyChoice() throws Exception {
        CtripBaseActivity caller = Robolectric.buildActivity(CtripBaseActivity.class).setup().get();
        PayCurrencySelectDialog dialog = new PayCurrencySelectDialog(caller);
        ArrayList<BasicItemSettingModel> texts = new ArrayList<BasicItemSettingModel>();
        texts.add(new BasicItemSettingModel());
        texts.add(new BasicItemSettingModel());
        texts.get(0).itemValue = "使用外币支付将收取手续费";
        texts.get(1).itemValue = "请选择支付币种";
        dialog.setCopywriter(texts, 300, 150);
        String shown = texts(dialog, new StringBuilder()).toString();
        assertTrue(shown, shown.contains("使用外币支付将收取手续费"));
    }

    @Test
    public void theExpiryDateCanBeTypedAgainAfterTheSlashWasDeleted() {
        EditText editText = new EditText(app);
        editText.addTextChangedListener(new PayDateTypeTextWatcher(editText));
        editText.getText().append("1");
        editText.getText().append("2");
        assertEquals("12/", editText.getText().toString());
        editText.getText().delete(2, 3); // backspace over the slash
        String nextYear = String.format("%02d", (Calendar.getInstance().get(Calendar.YEAR) + 1) % 100);
        editText.getText().append(nextYear.substring(0, 1));
        editText.getText().append(nextYear.substring(1));
        assertEquals("12/" + nextYear, editText.getText().toString());
    }

    @Test
    public void aStoredCardThatNeedsOnlyTheIdNumberIsNotAskedForItsCardNumber() {
        PaymentCacheBean cacheBean = new PaymentCacheBean();
        cacheBean.cardViewPageModel.selectCreditCard.inputCtrl_Check.needCardNo = true;
        assertTrue(PayUtil.checkValueAndSubmit(cacheBean, false, CreditCardViewPageModel.PayCardOperateEnum.CHECK, false, true).isEmpty());
        cacheBean.cardViewPageModel.selectCreditCard.inputCtrl_Check.needCardNo = false;
        cacheBean.cardViewPageModel.selectCreditCard.inputCtrl_Check.needBankCardNO = true;
        assertEquals(1, PayUtil.checkValueAndSubmit(cacheBean, false, CreditCardViewPageModel.PayCardOperateEnum.CHECK, false, true).size());
    }

    @Test
    public void theCardNumberPageTakesANumberAndStaysEditableWithoutNetwork() {
        CtripBaseActivity screen = Robolectric.setupActivity(CtripBaseActivity.class);
        CardBindFragment page = CardBindFragment.newInstance(new PaymentCacheBean(), null);
        PayHandle.addFragment(screen, page, page.getTagName());
        shadowOf(Looper.getMainLooper()).idle();
        EditText cardNo = (EditText) page.getView().findViewById(R.id.et_card_no);
        cardNo.setText("6222021234567890");
        shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        first(page.getView(), PayBottomView.class).performClick();
        assertEquals(screen.getString(R.string.pay_no_network),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
        assertTrue(cardNo.isFocusable());
    }

    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = first(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // A pay page that the system builds again (the screen turned, or the app was stopped in the
    // background) has lost what its newInstance gave it: it closes, and the screen goes on without it.

    @Test
    public void theCardUpdatePageClosesWhenTheSystemRecreatesIt() {
        ActivityController<CtripBaseActivity> screen = Robolectric.buildActivity(CtripBaseActivity.class).create();
        UpdateBankCardInfosModel model = new UpdateBankCardInfosModel();
        model.bindCardInformationModel = new BindCardInformationModel();
        CtripFragmentExchangeController.addFragment(screen.get().getSupportFragmentManager(),
                UpdateBankCardInfoFragment.newInstance(0, null, model), "UpdateBankCardInfoFragment");
        assertFalse(shownWhenRebuilt(screen, "UpdateBankCardInfoFragment"));
    }

    @Test
    public void theCardNumberPageClosesWhenTheSystemRecreatesIt() {
        ActivityController<CtripBaseActivity> screen = Robolectric.buildActivity(CtripBaseActivity.class).create();
        CardBindFragment page = CardBindFragment.newInstance(new PaymentCacheBean(), null);
        PayHandle.addFragment(screen.get(), page, page.getTagName());
        assertFalse(shownWhenRebuilt(screen, page.getTagName()));
    }

    @Test
    public void theQuickPayDialogClosesWhenTheSystemRecreatesIt() {
        ActivityController<CtripBaseActivity> screen = Robolectric.buildActivity(CtripBaseActivity.class).create();
        FastPayAnimationUtil.dialogInWithAnimation(screen.get().getSupportFragmentManager(),
                FastPayDialog.newInstance(null, 102, new FastPayCacheBean(), null), FastPayDialog.DIALOG_TAG, null);
        assertFalse(shownWhenRebuilt(screen, FastPayDialog.DIALOG_TAG));
    }

    @Test
    public void theQuickPayStepDialogsCloseWhenTheSystemRecreatesThem() {
        FastPayCacheBean cacheBean = new FastPayCacheBean();
        FastPayDialogManager manager = new FastPayDialogManager(
                Robolectric.buildActivity(FastPayActivity.class).get().mOnFastPayOperateListener, cacheBean, null);
        ActivityController<CtripBaseActivity> screen = Robolectric.buildActivity(CtripBaseActivity.class).create();
        manager.showPayTypeListDialog(screen.get().getSupportFragmentManager());
        assertFalse(shownWhenRebuilt(screen, FastPayTypeListDialog.DIALOG_TAG));
        screen = Robolectric.buildActivity(CtripBaseActivity.class).create();
        manager.showFastPayChangeCardDialog(screen.get().getSupportFragmentManager());
        assertFalse(shownWhenRebuilt(screen, FastPayChangeCardDialog.DIALOG_TAG));
        screen = Robolectric.buildActivity(CtripBaseActivity.class).create();
        manager.showTakeSpandListDialog(screen.get().getSupportFragmentManager());
        assertFalse(shownWhenRebuilt(screen, FastPayStageListDialog.DIALOG_TAG));
        screen = Robolectric.buildActivity(CtripBaseActivity.class).create();
        manager.showOpenThirdOperateDialog(screen.get().getSupportFragmentManager(), "WechatQuick", 1);
        assertFalse(shownWhenRebuilt(screen, FastPayOperateDialog.DIALOG_TAG));
        screen = Robolectric.buildActivity(CtripBaseActivity.class).create();
        manager.showFastPayExceptionDialog(screen.get().getSupportFragmentManager(), 1, "网络异常", "确定");
        assertFalse(shownWhenRebuilt(screen, FastPayExceptionDialog.DIALOG_TAG));
    }

    private static boolean shownWhenRebuilt(ActivityController<CtripBaseActivity> screen, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag(tag));
        Bundle saved = new Bundle();
        screen.saveInstanceState(saved);
        CtripBaseActivity again = Robolectric.buildActivity(CtripBaseActivity.class).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = again.getSupportFragmentManager().findFragmentByTag(tag);
        return page != null && page.isAdded();
    }

    private static View withTag(View view, Object tag) {
        if (tag.equals(view.getTag())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withTag(((ViewGroup) view).getChildAt(i), tag);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String encoded(JSONObject json) throws Exception {
        return URLEncoder.encode(Base64.encodeToString(json.toString().getBytes("UTF-8"), Base64.NO_WRAP), "UTF-8");
    }

    private static PayTypeFragment openPayPage(Activity caller) throws Exception {
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(caller).getNextStartedActivity();
            if (started == null) {
                Thread.sleep(50);
            }
        }
        assertNotNull(started);
        assertEquals(CtripOrdinaryPayActivity.class.getName(), started.getComponent().getClassName());
        CtripOrdinaryPayActivity payActivity = Robolectric.buildActivity(CtripOrdinaryPayActivity.class, started).setup().get();
        Fragment page = null;
        for (int i = 0; i < 200 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page = payActivity.getSupportFragmentManager().findFragmentByTag("PayTypeFragment");
            if (page == null) {
                Thread.sleep(50);
            }
        }
        return (PayTypeFragment) page;
    }

    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static class NoCallBack implements ICtripPayCallBack {
        public void ctripPaySuccess(Activity activity, Bundle bundle) { }
        public boolean ctripPayFailed(Activity activity, Bundle bundle, int type, String message) { return false; }
        public void ctripPayCancel(Activity activity, int operateCode) { }
        public void thirdPayFail(Activity activity, Bundle bundle) { }
        public void thirdPayCancel(Activity activity, Bundle bundle) { }
        public void thirdPaySuccess(Activity activity, Bundle bundle) { }
    }
}
