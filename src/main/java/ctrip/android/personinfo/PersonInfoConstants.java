/*
 * Groups integer codes for business types, such as hotel, train and flight, and for selection
 * requests, plus one string marker used for non-member passenger records.
 */
package ctrip.android.personinfo;

public class PersonInfoConstants {

    public static final int BUSINESS_USER_SELF = 145;

    public static final int BUSINESS_ADDRESS_EDITFOR_DISPATCH = 121;

    public static final int BUSINESS_DEBIT = 137;

    public static final int BUSINESS_CREDIT = 148; // 信用住

    public static final int BUSINESS_USER = 149;

    public static final int BUSINESS_TRAIN = 150; // 火车票

    public static final int BUSINESS_GLOBAL = 152;

    public static final int BUSINESS_FLIGHT = 153; // 机票

    public static final int BUSINESS_OVERSEAS_HOTEL = 302;

    public static final int BUSINESS_HOTEL = 301;//酒店

    public static final int BUSINESS_HOTEL_XH = 303;//信用住

    /**
     * Selection request codes are written in hexadecimal and kept apart from the decimal
     * business-type codes.
     */
    public static final int SELECT_TRAIN_DEPART_CITY = 0x1019;

    public static final int SELECT_HOTEL_HOT_CITY = 0x1023;

    public static final int SELECT_SINGLE_HOTEL_CALENDAR = 0x2005;//酒店日历

    public static final String SPEACIAL_ID_FOR_NONMEMBER_TO_RECORD = "Ctrip&NonMember%Record";//针对非会员，添加乘机人时要维护的常量


}
