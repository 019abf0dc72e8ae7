package ctrip.android.pay;

import android.app.Application;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import ctrip.android.pay.business.model.payment.model.PayTypeTravelTicketModel;
import ctrip.android.pay.sender.Baffle.JsonUtil;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.sender.model.TravelTicketPaymentModel;
import ctrip.android.pay.view.PayDateTypeTextWatcher;
import ctrip.android.pay.view.PayErrorInfo;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.sdk.quickpay.QuickFingerPayPresenter;
import ctrip.android.pay.view.utils.BankCardUtil;
import ctrip.android.pay.view.viewmodel.BankCardExtraModel;
import ctrip.android.pay.view.viewmodel.PayOrderModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Amount formatting and the card and ID checks the pay pages run before a card is submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void amountsInCentsShowAsYuanWithTheCurrencySign() {
        assertEquals("123.45", PayUtil.toDecimalString(12345L));
        assertEquals("0.05", PayUtil.toDecimalString(5L));
        assertEquals(app.getString(R.string.pay_rmb) + "1.00", PayUtil.toDecimalStringWithRMB(100L));
        assertEquals("1,234,567.50", PayUtil.parsePriceWithSeparatorToCent("1234567.5"));
        assertEquals("12", PayUtil.toStringWithoutDecimal("12.00"));
        assertEquals(1230L, PayUtil.formatY2F("12.3"));
        assertEquals(0L, PayUtil.formatY2F("abc"));
        // without decimals the price rounds up to whole yuan
        assertEquals(12400L, PayUtil.formatPriceByDecimalDemand(12345L, false));
        assertEquals(12345L, PayUtil.formatPriceByDecimalDemand(12345L, true));
        // yuan shows its sign, other currencies their code
        assertEquals(app.getString(R.string.pay_rmb), PayUtil.formatCNYCurrency("CNY"));
        assertEquals("USD", PayUtil.formatCNYCurrency("USD"));
    }

    @Test
    public void chineseIdNumberNeedsItsCheckDigit() {
        assertEquals(-1, PayUtil.checkIdCardNo(1, "11010519491231002X").errorInfoResId);
        assertEquals(-1, PayUtil.checkIdCardNo(1, "110105 19491231 002x").errorInfoResId);
        assertEquals(R.string.pay_input_idcard_num, PayUtil.checkIdCardNo(1, "110105194912310021").errorInfoResId);
        assertEquals(R.string.error_user_id_card_number_missing, PayUtil.checkIdCardNo(1, "").errorInfoResId);
        PayErrorInfo noType = PayUtil.checkIdCardNo(0, "11010519491231002X");
        assertEquals(PayErrorInfo.CARD_TYPE, noType.errorType);
        assertEquals(R.string.error_user_id_card_type_missing, noType.errorInfoResId);
        // other ID types carry no check digit
        assertEquals(-1, PayUtil.checkIdCardNo(2, "E12345678").errorInfoResId);
    }

    @Test
    public void cvvHasThreeDigitsFourOnAmexAndExpiryIsARealMonthNotBeforeTheGuaranteeDay() {
        assertEquals(-1, PayUtil.checkCvvNo("123", false, PayErrorInfo.CVV, 1).errorInfoResId);
        assertEquals(R.string.error_cvv2, PayUtil.checkCvvNo("12", false, PayErrorInfo.CVV, 1).errorInfoResId);
        assertEquals(-1, PayUtil.checkCvvNo("1234", false, PayErrorInfo.CVV, 4).errorInfoResId);
        assertEquals(R.string.error_cvv5, PayUtil.checkCvvNo("123", false, PayErrorInfo.CVV, 4).errorInfoResId);
        assertEquals(R.string.error_cvv1, PayUtil.checkCvvNo("", false, PayErrorInfo.CVV, 1).errorInfoResId);
        Calendar now = Calendar.getInstance();
        String nextYear = String.format("%02d", (now.get(Calendar.YEAR) + 1) % 100);
        String lastYear = String.format("%02d", (now.get(Calendar.YEAR) - 1) % 100);
        PayOrderModel order = new PayOrderModel();
        assertEquals(-1, PayUtil.checkExpireDate(order, "12/" + nextYear, false).errorInfoResId);
        assertEquals(R.string.error_no_validity_date, PayUtil.checkExpireDate(order, "13/" + nextYear, false).errorInfoResId);
        assertEquals(R.string.error_no_validity_date, PayUtil.checkExpireDate(order, "12/" + lastYear, false).errorInfoResId);
        Calendar guaranteeDay = Calendar.getInstance();
        guaranteeDay.add(Calendar.YEAR, 2);
        order.lastGuranteeDay = guaranteeDay;
        assertEquals(R.string.error_no_validity_date, PayUtil.checkExpireDate(order, "12/" + nextYear, false).errorInfoResId);
    }

    @Test
    public void aWrongEntryGivesItsMessage() {
        BankCardExtraModel extra = new BankCardExtraModel();
        assertEquals(app.getString(R.string.pay_incorrect_phone_no_other),
                BankCardUtil.checkCardItemValue(19, "12345", new PayOrderModel(), extra, 0, 0));
        assertEquals(app.getString(R.string.pay_input_idcard_num),
                BankCardUtil.checkCardItemValue(17, "110105194912310021", new PayOrderModel(), extra, 1, 0));
        assertEquals("", BankCardUtil.checkCardItemValue(18, "123456", new PayOrderModel(), extra, 0, 0));
    }

    @Test
    public void expiryFieldWritesTheMonthAndDropsWrongMonthsAndYears() {
        EditText editText = new EditText(app);
        editText.addTextChangedListener(new PayDateTypeTextWatcher(editText));
        editText.setText("5");
        assertEquals("05/", editText.getText().toString());
        editText.setText("13");
        assertEquals("1", editText.getText().toString());
        String lastYear = String.format("%02d", (Calendar.getInstance().get(Calendar.YEAR) - 1) % 100);
        editText.setText("12/" + lastYear);
        assertEquals(("12/" + lastYear).substring(0, 4), editText.getText().toString());
    }

    @Test
    public void aCopiedGiftCardDoesNotChangeTheFeeOfTheOriginal() {
        PayTypeTravelTicketModel card = new PayTypeTravelTicketModel();
        card.availableAmount.priceValue = 100000L;
        card.needFee = 1;
        card.feeRate = 100;
        TravelTicketPaymentModel original = new TravelTicketPaymentModel();
        original.setUpWithProtoModel(card, true);
        assertEquals(0L, original.pay(10000L));
        TravelTicketPaymentModel copy = original.clone();
        copy.cancelPay();
        assertEquals(100L, original.getServiceFeePrice().priceValue);
        assertEquals(10000L, original.getOrderPayAmount().priceValue);
    }

    @Test
    public void aPriceWrittenAsJsonIsReadBack() {
        PayTypeTravelTicketModel card = new PayTypeTravelTicketModel();
        card.availableAmount.priceValue = 12800L;
        PayTypeTravelTicketModel back = JsonUtil.jsonObject2Object(JsonUtil.object2JsonObject(card), PayTypeTravelTicketModel.class);
        assertEquals(12800L, back.availableAmount.priceValue);
    }

    @Test
    public void theFingerprintHintOfAWalletOnlyPaymentShowsTheTotal() {
        FastPayCacheBean bean = new FastPayCacheBean();
        bean.orderInfoModel.mainOrderAmount.priceValue = 12800L;
        QuickFingerPayPresenter presenter = new QuickFingerPayPresenter(app, bean, null, null);
        String hint = presenter.getFormatedBankInfo("钱包支付{0}元", bean, 17, app);
        assertEquals("钱包支付" + PayUtil.parsePriceWithSeparatorToCent("128") + "元", hint);
    }
}
