/*
 * Works out which phone number the app treats as its service line, and maps business page codes to
 * two-digit codes. getCallNumber first tries a number cached in a static field, then a number from
 * the remote mobile config read by getABTestNumber, then the channel telephone from ChannelUtil.
 * The service-number checks compare a dialled number against that result. getBizCode reads a
 * static map that stays empty until initVoipHashMapIfNeed fills it, so that call must come first.
 * getTelNumberStr takes its own route, asking the Bus framework and falling back to the channel
 * telephone.
 */
package ctrip.android.call.manager;

import android.content.Context;
import android.text.TextUtils;

import ctrip.android.bus.Bus;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.business.util.ChannelUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class CallNumberManager {
    public static int bShowTrainAndBus = 1;
    /**
     * Caches the config-supplied number across calls. Only getCallNumber writes it, and it is
     * stored untrimmed, so every return trims it again. While the config has no number it stays
     * null or empty, so each getCallNumber call queries the config again.
     */
    private static String callNumber = null;
    public static final String DEFAULT_CHANNEL = "000";
    public static final String DEFAULT_BIZ_CODE = "00";
    public static final String CUSTOMER_SPECAIL_BIZ_NAME = "CUSTOMER_SPECIAL";
    public static final String TEST_CTRIP_NO = "02100000000";
    public static final String HK_CTRIP_NO = "30000000";
    public static final String OVERSEA_CTRIP_NO = "+862100000000";
    /**
     * Keyed by the page-code constants declared below, with two-digit business codes as values. It
     * is static and shared by every caller, and empty until initVoipHashMapIfNeed runs.
     */
    private static HashMap<String, String> bizCodeMap = new HashMap<>();
    /**
     * Fills the map only while it is empty, so repeated calls do nothing and never overwrite
     * entries. Codes are not unique: the train and bus keys both map to "84", so a code cannot be
     * turned back into a single key.
     */
    public static void initVoipHashMapIfNeed(){
        if(bizCodeMap.isEmpty()){
            bizCodeMap.put(CTCall_Hotel,"09");
            bizCodeMap.put(CTCall_Hotel_InlandHotel,"10");
            bizCodeMap.put(CTCall_Hotel_OverseasHotel,"08");
            bizCodeMap.put(CTCall_InlandFligh,"20");
            bizCodeMap.put(CTCall_IntlFlight,"30");
            bizCodeMap.put(CTCall_Vacation,"40");
            bizCodeMap.put(CTCall_Vacation_FlightAndHotel,"41");
            bizCodeMap.put(CTCall_Vacation_FlightAndHotel_Overseas,"71");
            bizCodeMap.put(CTCall_Vacation_FlightAndHotel_Inland,"72");
            bizCodeMap.put(CTCall_Vacation_FlightAndHotel_SelfDriving,"73");
            bizCodeMap.put(CTCall_Vacation_PackageTour,"42");
            bizCodeMap.put(CTCall_Vacation_PackageTour_Excursion,"76");
            bizCodeMap.put(CTCall_Vacation_Ticket,"43");
            bizCodeMap.put(CTCall_Vacation_Cruise,"44");
            bizCodeMap.put(CTCall_Vacation_StudyTour,"45");
            bizCodeMap.put(CTCall_CustomerService_VacationCustom,"47");
            bizCodeMap.put(CTCall_Car,"50");
            bizCodeMap.put(CTCall_Car_InlandSelfDriving,"51");
            bizCodeMap.put(CTCall_Car_InlandSpecialCar,"52");
            bizCodeMap.put(CTCall_Car_OverseasSelfDriving,"53");
            bizCodeMap.put(CTCall_Car_OverseasSpecialCar,"54");
            bizCodeMap.put(CTCall_GiftCard,"70");
            bizCodeMap.put(CTCall_CustomerService,"80");
            bizCodeMap.put(CustomerService_Member,"81");
            bizCodeMap.put(CTCall_CustomerService_Complaint,"82");
            bizCodeMap.put(CTCall_CustomerService_Promotion,"83");
            bizCodeMap.put(CTCall_CustomerService_Train,"84");
            bizCodeMap.put(CTCall_CustomerService_Bus,"84");
            bizCodeMap.put(CTCall_Order,"90");
            bizCodeMap.put(CTCall_Order_Hotel,"91");
            bizCodeMap.put(CTCall_Order_InlandFlight,"92");
            bizCodeMap.put(CTCall_Order_InlandFlight_SearchAndChange,"11");
            bizCodeMap.put(CTCall_Order_InlandFlight_Refund,"12");
            bizCodeMap.put(CTCall_Order_InlandFlight_Alter,"13");
            bizCodeMap.put(CTCall_Order_IntlFlight,"93");
            bizCodeMap.put(CTCall_Order_Vacation,"94");
            bizCodeMap.put(CTCall_Order_Vacation_FlightAndHotel,"21");
            bizCodeMap.put(CTCall_Order_Vacation_FlightAndHotel_Overseas,"01");
            bizCodeMap.put(CTCall_Order_Vacation_FlightAndHotel_Inland,"02");
            bizCodeMap.put(CTCall_Order_Vacation_PackageTour,"22");
            bizCodeMap.put(CTCall_Order_Vacation_Ticket,"23");
            bizCodeMap.put(CTCall_Order_Vacation_Cruise,"24");
            bizCodeMap.put(CTCall_Order_Vacation_StudyTour,"25");
            bizCodeMap.put(CTCall_Order_Car,"95");
            bizCodeMap.put(CTCall_Order_Car_InlandSelfDriving,"31");
            bizCodeMap.put(CTCall_Order_Car_InlandSpecialCar,"32");
            bizCodeMap.put(CTCall_Order_Car_OverseasSelfDriving,"33");
            bizCodeMap.put(CTCall_Order_Car_OverseasSpecialCar,"34");
            bizCodeMap.put(CTCall_Order_Vacation_Visa,"26");
            bizCodeMap.put(CTCall_Vacation_Visa,"46");
        }
    }

    /**
     * These page-code strings are the keys for bizCodeMap lookups. The
     * Order_Vacation_PackageTour_Overseas and Order_Vacation_PackageTour_Inland keys further down
     * have no map entry, so getBizCode returns null for them.
     */
    public static final String CTCall_Hotel = "Hotel";
    public static final String CTCall_Hotel_InlandHotel = "Hotel_InlandHotel"; //国内酒店
    public static final String CTCall_Hotel_OverseasHotel = "Hotel_OverseasHotel";//香港与国际酒店
    public static final String CTCall_InlandFligh = "InlandFligh";//国内机票
    public static final String CTCall_IntlFlight = "IntlFlight";//国际机票
    public static final String CTCall_Vacation = "Vacation";//度假产品
    public static final String CTCall_Vacation_FlightAndHotel = "Vacation_FlightAndHotel";//度假产品机票+酒店
    public static final String CTCall_Vacation_FlightAndHotel_Overseas = "Vacation_FlightAndHotel_Overseas";//香港与国际机票度假
    public static final String CTCall_Vacation_FlightAndHotel_Inland = "Vacation_FlightAndHotel_Inland";//国内机票度假
    public static final String CTCall_Vacation_FlightAndHotel_SelfDriving = "Vacation_FlightAndHotel_SelfDriving";//自由行（一票）度假
    public static final String CTCall_Vacation_PackageTour = "Vacation_PackageTour";//跟团游度假
    public static final String CTCall_Vacation_PackageTour_Excursion = "Vacation_PackageTour_Excursion";//自营组团度假
    public static final String CTCall_Vacation_Ticket = "Vacation_Ticket";//门票度假
    public static final String CTCall_Vacation_Cruise = "Vacation_Cruise";//邮轮度假
    public static final String CTCall_Vacation_StudyTour = "Vacation_StudyTour";//游学度假
    public static final String CTCall_CustomerService_VacationCustom = "Vacation_Custom";//度假销售部
    public static final String CTCall_Car = "Car";//用车
    public static final String CTCall_Car_InlandSelfDriving = "Car_InlandSelfDriving";//国内自驾
    public static final String CTCall_Car_InlandSpecialCar = "Car_InlandSpecialCar";//国内专车
    public static final String CTCall_Car_OverseasSelfDriving = "Car_OverseasSelfDriving" ;//国际自驾
    public static final String CTCall_Car_OverseasSpecialCar = "Car_OverseasSpecialCar" ;//国际专车
    public static final String CTCall_GiftCard = "GiftCard";//旅游金卡
    public static final String CTCall_CustomerService = "CustomerService" ;
    public static final String CustomerService_Member = "CustomerService_Member" ;//会员电话
    public static final String CTCall_CustomerService_Complaint = "CustomerService_Complaint" ;//投诉经理
    public static final String CTCall_CustomerService_Promotion = "CustomerService_Promotion" ;//订购问题
    public static final String CTCall_CustomerService_Train = "CustomerService_Train" ;//火车票和汽车票
    public static final String CTCall_CustomerService_Bus = "CustomerService_Bus" ;//汽车票
    public static final String CTCall_Order = "Order" ;//订单
    public static final String CTCall_Order_Hotel = "Order_Hotel" ;//订单酒店
    public static final String CTCall_Order_InlandFlight = "Order_InlandFlight" ;//订单国内机票
    public static final String CTCall_Order_InlandFlight_SearchAndChange = "Order_InlandFlight_SearchAndChange" ;//订单国内机票查询
    public static final String CTCall_Order_InlandFlight_Refund = "Order_InlandFlight_Refund" ;//订单国内机票退票
    public static final String CTCall_Order_InlandFlight_Alter = "Order_InlandFlight_Alter" ;//订单国内机票改签
    public static final String CTCall_Order_IntlFlight = "Order_IntlFlight" ;//订单国际机票
    public static final String CTCall_Order_Vacation = "Order_Vacation" ;//订单度假
    public static final String CTCall_Order_Vacation_FlightAndHotel = "Order_Vacation_FlightAndHotel" ;//订单度假自由行
    public static final String CTCall_Order_Vacation_FlightAndHotel_Overseas = "Order_Vacation_FlightAndHotel_Overseas" ;//订单香港与国际度假
    public static final String CTCall_Order_Vacation_FlightAndHotel_Inland = "Order_Vacation_FlightAndHotel_Inland" ;//订单国内度假
    public static final String CTCall_Order_Vacation_PackageTour = "Order_Vacation_PackageTour" ;//订单跟团游、自营组团
    public static final String CTCall_Order_Vacation_PackageTour_Overseas = "Order_Vacation_PackageTour_Overseas" ;//订单香港与国际跟团游、自营组团
    public static final String CTCall_Order_Vacation_PackageTour_Inland = "Order_Vacation_PackageTour_Inland" ;//订单国内跟团游、自营组团
    public static final String CTCall_Order_Vacation_Ticket = "Order_Vacation_Ticket" ;//订单门票度假
    public static final String CTCall_Order_Vacation_Cruise = "Order_Vacation_Cruise" ;//订单邮轮度假
    public static final String CTCall_Order_Vacation_StudyTour = "Order_Vacation_StudyTour" ;//订单游学度假
    public static final String CTCall_Order_Vacation_Visa = "Order_Vacation_Visa" ;//订单签证
    public static final String CTCall_Vacation_Visa = "Vacation_Visa" ;//签证客服
    public static final String CTCall_Order_Car = "Order_Car" ;//订单用车
    public static final String CTCall_Order_Car_InlandSelfDriving = "Order_Car_InlandSelfDriving" ;//国内自驾订单用车
    public static final String CTCall_Order_Car_InlandSpecialCar = "Order_Car_InlandSpecialCar" ;//国内专车订单用车
    public static final String CTCall_Order_Car_OverseasSelfDriving = "Order_Car_OverseasSelfDriving" ;//国际自驾订单用车
    public static final String CTCall_Order_Car_OverseasSpecialCar = "Order_Car_OverseasSpecialCar" ;//国际专车订单用车

    // 是否为携程电话
    public static boolean isCtripServiceNumber(Context context, String number) {
        // A null or empty number counts as the service number. Otherwise the match is an exact
        // String.equals against the trimmed result of getCallNumber, so a number carrying
        // surrounding spaces does not match. If getCallNumber yields null, the comparison is
        // false.
        return TextUtils.isEmpty(number) || number.equals(getCallNumber(context));
    }

    /**
     * Delegates unchanged to the service-number check above and returns exactly its answer.
     */
    public static boolean isStraightChannel(Context context, String number){
        return isCtripServiceNumber(context, number);
    }

    /**
     * Delegates through isStraightChannel, so all three checks give the same answer for the same
     * arguments.
     */
    public static boolean isChannelEnabled(Context context, String number){
        return isStraightChannel(context, number);
    }

    public static String getABTestNumber(){
        String newABNumber = null;
        // Looks up the remote config category by name. If no model or no JSON comes back,
        // newABNumber stays null and the method returns null.
        CtripMobileConfigManager.CtripMobileConfigModel configModel = CtripMobileConfigManager.getMobileConfigModelByCategory("GetCtripCallNumberForA");
        if (configModel != null) {
            JSONObject resultJson = configModel.configJSON();
            if (resultJson != null) {
                // optString returns an empty string rather than null when the key is absent, so
                // callers must check for emptiness, not only for null.
                newABNumber = resultJson.optString("givenNumber");
            }
        }
        // Logged at debug level on every call, including when the value is null or empty.
        LogUtil.d("new ABTest config number:" + newABNumber);
        return newABNumber;
    }

    public static String getBizCode(String bizPageCode){

        // Null or empty input returns an empty string, while an unmapped key returns null, so
        // callers see two different "no code" results. Example: getBizCode("Hotel") gives "09"
        // after initVoipHashMapIfNeed has run, but null before it.
        if(StringUtil.isEmpty(bizPageCode)){
            return "";
        }
        return bizCodeMap.get(bizPageCode);

    }

    /**
     * This uses the application context from FoundationContextHolder rather than a caller-supplied
     * context.
     */
    public static String getVoipChannelNumber(){
        return ChannelUtil.getVoipChannel(FoundationContextHolder.getApplication().getApplicationContext());
    }

    /**
     * Three-step lookup: the cached field, then the config number, then the channel telephone.
     * Because the config step writes into the cache, the first non-empty config value is kept for
     * the life of the process.
     */
    public static String getCallNumber(Context context) {
        // A cached non-empty value wins and is trimmed on the way out. For example, a cached " 123
        // " is returned as "123".
        if (!TextUtils.isEmpty(callNumber)) {
            return callNumber.trim();
        } else {
            // Stores the config result in the cache even when it is null or empty. Only a
            // non-empty result lets later calls skip the config lookup.
            callNumber = getABTestNumber();
            if (!TextUtils.isEmpty(callNumber)) {
                return callNumber.trim();
            } else {
                // This fallback is not cached, so it is recomputed on every call while the config
                // supplies nothing.
                return ChannelUtil.getChannelTelephone(context);
            }
        }
    }

    /**
     * 通过Bus框架获取当前联系电话
     */
    public static String getTelNumberStr() {
        // Takes the context from FoundationContextHolder.context, whereas getVoipChannelNumber
        // goes through FoundationContextHolder.getApplication.
        Context sApplication = FoundationContextHolder.context.getApplicationContext();
        // The Bus result is cast to String, so a non-String result would throw ClassCastException
        // here, while a null result passes through to the check below.
        String phoneNum = (String) Bus.callData(sApplication, "call/getNumber");
        // Falls back to the same channel telephone as the last step of getCallNumber, but without
        // consulting the cached field or the remote config.
        if(StringUtil.emptyOrNull(phoneNum)) {
            phoneNum = ChannelUtil.getChannelTelephone(sApplication);
        }
        return phoneNum;
    }
}
