// Stand-in for the app's payment servers over SOTP, which no run or test may reach. The pay list,
// pay info (31000101/31000102), submit (31000301/31000303) and quick pay (31002001/31002002) get
// the answers of the payment mock server (PayMockServer), read into the service's bean by the pay
// module's own mock-answer reader (JsonUtil). The card BIN lookup (31001301) checks the card number
// the request carries (13 to 19 digits, Luhn check digit) and answers result 1 with its message for
// a wrong number; it knows no bank, so a well-formed number is answered as a BIN it does not
// support (result 2). Served by the SOTP stand-in server (SotpStandInServer) on 127.0.0.1.
package com.ctrip.standin.pay;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.standin.sotp.SotpStandInServer;

import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.payment.BindPayListSearchResponse;
import ctrip.android.pay.business.model.payment.BindPaySubmitResponse;
import ctrip.android.pay.business.model.payment.PayListSearchResponse;
import ctrip.android.pay.business.model.payment.PaymentListSearchResponse;
import ctrip.android.pay.business.model.payment.PaymentSubmitSearchResponse;
import ctrip.android.pay.business.model.payment.PaymentSubmitSearchV3Response;
import ctrip.android.pay.business.model.payment.QueryCardInfoByCardNoRequest;
import ctrip.android.pay.business.model.payment.QueryCardInfoByCardNoResponse;
import ctrip.android.pay.sender.Baffle.JsonUtil;
import ctrip.business.CtripBusinessBean;

public class PaySotpServices {

    public static final String WRONG_NUMBER = "卡号有误，请核对后重新输入";
    public static final String UNSUPPORTED_BIN = "暂不支持该银行卡";

    /** Starts the SOTP stand-in server with the payment services and returns its port. */
    public static synchronized int start() throws Exception {
        PayMockServer.start(); // the same answers at the mock-server address, for a tester who turns it on
        SotpStandInServer.addService("31001301", request -> cardInfo(request.read(QueryCardInfoByCardNoRequest.class)));
        SotpStandInServer.addService("31000101", request -> mockAnswer(request.code, PaymentListSearchResponse.class));
        SotpStandInServer.addService("31000102", request -> mockAnswer(request.code, PayListSearchResponse.class));
        SotpStandInServer.addService("31000301", request -> mockAnswer(request.code, PaymentSubmitSearchResponse.class));
        SotpStandInServer.addService("31000303", request -> mockAnswer(request.code, PaymentSubmitSearchV3Response.class));
        SotpStandInServer.addService("31002001", request -> mockAnswer(request.code, BindPayListSearchResponse.class));
        SotpStandInServer.addService("31002002", request -> mockAnswer(request.code, BindPaySubmitResponse.class));
        return SotpStandInServer.start();
    }

    private static CtripBusinessBean mockAnswer(String code, Class<? extends CtripBusinessBean> type) throws Exception {
        JSONObject request = new JSONObject();
        request.put("servicecode", code);
        return JsonUtil.jsonObject2Object(new org.json.JSONObject(PayMockServer.answer("", request).toJSONString()), type);
    }

    static QueryCardInfoByCardNoResponse cardInfo(QueryCardInfoByCardNoRequest request) {
        QueryCardInfoByCardNoResponse response = new QueryCardInfoByCardNoResponse();
        boolean valid = validNumber(request.cardNumber);
        response.result = valid ? 2 : 1;
        BasicItemSettingModel message = new BasicItemSettingModel();
        message.itemType = response.result;
        message.itemValue = valid ? UNSUPPORTED_BIN : WRONG_NUMBER;
        response.resultMessageList.add(message);
        return response;
    }

    private static boolean validNumber(String number) {
        if (number == null || !number.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
