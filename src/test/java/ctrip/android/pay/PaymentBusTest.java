package ctrip.android.pay;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.text.SpannableString;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import ctrip.android.bus.Bus;
import ctrip.android.pay.view.commonview.BankCardView;
import ctrip.android.pay.view.commonview.PayView;
import ctrip.android.pay.view.hybrid.H5PayPlugin;
import ctrip.android.pay.view.qrcode.QRPayCodeInvalidView;
import ctrip.android.pay.view.sdk.fastpay.FastPayActivity;
import ctrip.android.pay.view.viewmodel.BankCardInputItemModel;
import ctrip.android.pay.view.viewmodel.BankCardModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.view.h5.view.H5Fragment;
import ctrip.business.pay.bus.CtripPayProxy;
import ctrip.business.pay.bus.initpay.IOnPayCallBack;
import ctrip.business.pay.bus.model.PayOrderAdditionalInfoModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The payment entry points other modules reach through the Bus ("payment/*").
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentBusTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static JSONObject token(long orderId, String amount) throws Exception {
        JSONObject token = new JSONObject();
        if (orderId > 0) {
            token.put("oid", orderId);
        }
        token.put("bustype", 8);
        token.put("requestid", "R1");
        token.put("title", "Car rental");
        token.put("amount", amount);
        token.put("currency", "CNY");
        return token;
    }

    @Test
    public void aPayRequestWithoutOrderIdOrAmountIsRefused() throws Exception {
        JSONObject extend = new JSONObject();
        assertEquals("", Bus.callData(app, "payment/verifyPayParam", extend, token(1001L, "128.50"), ""));
        assertEquals("1", Bus.callData(app, "payment/verifyPayParam", extend, token(0L, "128.50"), ""));
        assertEquals("9", Bus.callData(app, "payment/verifyPayParam", extend, token(1001L, "a lot"), ""));
        assertEquals("Pay Param Error", Bus.callData(app, "payment/verifyPayParam", "not json"));
    }

    @Test
    public void thePayBundleCarriesTheOrder() throws Exception {
        Bundle bundle = (Bundle) Bus.callData(app, "payment/buildPayBundle", new JSONObject(), token(1001L, "128.50"), new JSONObject());
        assertEquals(1001L, bundle.getLong("order_id"));
        assertEquals(12850L, bundle.getLong("order_main_amount"));
        assertEquals("CNY", bundle.getString("order_main_currency"));
        assertEquals(8, bundle.getInt("order_businesstype"));
        assertNull(Bus.callData(app, "payment/initCtripPay", bundle));
    }

    @Test
    public void theOrderSummaryTipsSurviveTheParcelOfThePayPageState() throws Exception {
        JSONObject tips = new JSONObject();
        tips.put("KOrderTipsTitle", "取车须知");
        tips.put("KOrderTipsContent", "请携带身份证和驾驶证");
        JSONObject summary = new JSONObject();
        summary.put("requestid", "R1");
        summary.put("KOrderTips", tips);
        summary.put("KOrderDetail", new JSONArray());
        Bundle bundle = (Bundle) Bus.callData(app, "payment/buildPayBundle", new JSONObject(), token(1001L, "128.50"), summary);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(bundle);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        PayOrderAdditionalInfoModel model = (PayOrderAdditionalInfoModel) restored.getSerializable("order_summary");
        assertEquals("取车须知", model.getDescriptionTitle().toString());
        assertEquals("请携带身份证和驾驶证", model.getDescriptionContent().toString());
    }

    @Test
    public void fastPayOpensTheFastPayPage() throws Exception {
        JSONObject info = new JSONObject();
        info.put("oid", 1002L);
        info.put("requestid", "R2");
        info.put("odesc", "Car rental");
        info.put("currency", "CNY");
        info.put("oamount", "8800");
        info.put("bustype", 8);
        info.put("paytype", 1);
        info.put("payee", 1);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        CtripPayProxy.initFastPay(info.toString(), 11001, 1, new IOnPayCallBack() {
            @Override
            public boolean onResult(Activity activity, String result) {
                return false;
            }
        }).commit(caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(FastPayActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theH5PayPluginIsAttachedToTheWebViewOfAPage() {
        WebView webView = new WebView(app);
        assertNull(Bus.callData(app, "payment/H5PayPlugin", webView));
        Object plugin = Bus.callData(app, "payment/H5PayPlugin", webView, new H5Fragment());
        assertTrue(plugin instanceof H5PayPlugin);
        assertSame(plugin, shadowOf(webView).getJavascriptInterface(H5PayPlugin.TAG));
    }

    @Test
    public void theNewCardFormWithACardNumberIsBuilt() {
        BankCardModel model = new BankCardModel();
        model.selectCardModel = new CreditCardViewItemModel();
        model.bankCardInputItemModel = new BankCardInputItemModel();
        model.bankCardInputItemModel.isNeedBankCardNO = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BankCardView form = new BankCardView(activity, model, null);
        assertTrue(form.getChildCount() > 0);
    }

    @Test
    public void aPayViewWithoutTitleTakesASpannedTitleLater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayView payView = new PayView(activity, new View(activity), 0, false);
        payView.setTopTitle(new SpannableString("支付 ¥128"));
        ArrayList<View> found = new ArrayList<>();
        payView.findViewsWithText(found, "支付 ¥128", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void theInvalidCodeViewShowsTheTextItIsGivenEachTime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QRPayCodeInvalidView invalidView = new QRPayCodeInvalidView(activity);
        View.OnClickListener refresh = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
        invalidView.setContent("付款码生成失败", "付款码生成失败，请点击重试", refresh);
        invalidView.setContent("付款码已失效", "付款码已失效，请点击刷新", refresh);
        TextView title = (TextView) invalidView.getView().findViewById(R.id.pay_qrpay_invalid_title_tv);
        assertEquals("付款码已失效", title.getText().toString());
    }
}
