// Stand-in for the card BIN lookup of the app's payment servers (SOTP service 31001301, sent as
// protocol buffers), which no run or test may reach. Plain: it checks the card number the request
// carries (13 to 19 digits, Luhn check digit) and answers result 1 with its message for a wrong
// number; it knows no bank, so a well-formed number is answered as a BIN it does not support
// (result 2). Served by the SOTP stand-in server (SotpStandInServer) on 127.0.0.1.
package com.ctrip.standin.pay;

import com.ctrip.standin.sotp.SotpStandInServer;

import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.payment.QueryCardInfoByCardNoRequest;
import ctrip.android.pay.business.model.payment.QueryCardInfoByCardNoResponse;
import ctrip.business.handle.Serialize;

public class PaySotpServices {

    public static final String WRONG_NUMBER = "卡号有误，请核对后重新输入";
    public static final String UNSUPPORTED_BIN = "暂不支持该银行卡";

    /** Starts the SOTP stand-in server with the payment services and returns its port. */
    public static synchronized int start() throws Exception {
        SotpStandInServer.addService("31001301", true, (body, charset) -> cardInfo(
                (QueryCardInfoByCardNoRequest) Serialize.readMessage(body, QueryCardInfoByCardNoRequest.class)));
        return SotpStandInServer.start();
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
