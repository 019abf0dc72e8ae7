// Stand-in for the payment services of the app's servers, which no run or test may reach. The
// payment module asks its own mock server ("MockServer/appserver", the address set in its
// BaffleConfig for test environments) with the service code in the query; this answers that
// code on the local stand-in server. Unknown codes fail (HTTP 500), so nothing falls through to the real
// servers. A billing stand-in: every submit is refused as unpaid unless a test's own call sets answerPaid.
package com.ctrip.standin.pay;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ctrip.standin.StandInServer;

import java.io.IOException;

public class PayMockServer {

    /** The user id the app sends; the mock server keeps no per-user data. */
    public static final String USER_ID = "standin";

    /** Whether a submit is answered as paid; only a test's own call sets it. */
    private static volatile boolean paid;

    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    /** Starts the stand-in server with the payment services and returns its port. */
    public static synchronized int start() throws IOException {
        int port = StandInServer.start();
        StandInServer.addService("appserver", PayMockServer::answer);
        return port;
    }

    static JSONObject answer(String path, JSONObject request) {
        String code = request.getString("servicecode");
        if ("31000101".equals(code)) {
            return payList();
        }
        if ("31000102".equals(code)) {
            return payInfo();
        }
        if ("31000301".equals(code) || "31000303".equals(code)) {
            return submit();
        }
        if ("31002001".equals(code)) {
            return bindPayList();
        }
        if ("31002002".equals(code)) {
            return submit();
        }
        throw new IllegalArgumentException("no payment service " + code);
    }

    /** The pay list answer wrapped the way the pay-info service (31000102) carries it. */
    private static JSONObject payInfo() {
        JSONObject answer = new JSONObject();
        answer.put("resultCode", 0);
        answer.put("resultMessage", "");
        answer.put("mappingServiceCode", "31000101");
        JSONObject list = payList();
        JSONArray settings = new JSONArray();
        JSONObject setting = new JSONObject();
        setting.put("itemType", 1);
        setting.put("itemValue", "");
        settings.add(setting);
        list.put("payDisplaySettingsList", settings);
        answer.put("responseInfo101Model", list);
        return answer;
    }

    /** The ways to pay: bank cards (credit and debit), Alipay, WeChat Pay and one gift card. */
    private static JSONObject payList() {
        JSONObject answer = new JSONObject();
        answer.put("result", 0);
        answer.put("resultMessage", "");
        // 1 gift card, 2 cards, 4 third party; 512 credit cards, 1024 debit cards.
        answer.put("payEType", 1 | 2 | 4 | 512 | 1024);
        JSONArray third = new JSONArray();
        third.add(thirdParty("EB_MobileAlipay", "ALIPAY", 4));
        third.add(thirdParty("WechatScanCode", "WECHAT", 8));
        answer.put("thirdPartyList", third);
        answer.put("creditCardList", new JSONArray());
        JSONObject ticket = new JSONObject();
        ticket.put("paymentWayID", "TravelMoney");
        ticket.put("ticketAmount", price(5000));
        JSONArray tickets = new JSONArray();
        JSONObject card = new JSONObject();
        card.put("ticketEType", "X");
        card.put("ticketID", "GC001");
        card.put("availableAmount", price(5000));
        card.put("ticketStatus", 0);
        card.put("brandId", "GiftCard");
        card.put("brandType", "Ticket");
        card.put("channelId", "1");
        tickets.add(card);
        ticket.put("travelTicketList", tickets);
        answer.put("ticketInfoModel", ticket);
        return answer;
    }

    private static JSONObject thirdParty(String paymentWayId, String typeCode, int typeId) {
        JSONObject third = new JSONObject();
        third.put("paymentWayID", paymentWayId);
        third.put("brandId", paymentWayId);
        third.put("brandType", "Third");
        third.put("channelId", "1");
        third.put("thirdTypeID", typeId);
        third.put("thirdTypeCode", typeCode);
        third.put("thirdTypeStatus", 0);
        third.put("thirdSwitchTxt", "");
        return third;
    }

    /** A submitted order is accepted; the third party then has to be paid. */
    /** A submit: refused as unpaid, or (set by a test) accepted with a new bill number. */
    private static JSONObject submit() {
        JSONObject answer = new JSONObject();
        answer.put("result", paid ? 0 : 1);
        answer.put("resultMessage", paid ? "" : "未支付");
        if (paid) {
            answer.put("billNo", "B" + System.currentTimeMillis());
        }
        return answer;
    }

    /** The user's quick pay setting: code 7 (a pay way is bound), paid by default through Alipay. */
    private static JSONObject bindPayList() {
        JSONObject answer = new JSONObject();
        answer.put("resultCode", 7);
        answer.put("resultMessage", "");
        JSONObject basic = new JSONObject();
        basic.put("defaultPayType", 3);
        answer.put("basicListResInfoModel", basic);
        JSONArray third = new JSONArray();
        third.add(thirdParty("EB_MobileAlipay", "ALIPAY", 4));
        answer.put("thirdPayList", third);
        return answer;
    }


    private static JSONObject price(long cents) {
        JSONObject price = new JSONObject();
        price.put("priceValue", cents);
        return price;
    }
}
