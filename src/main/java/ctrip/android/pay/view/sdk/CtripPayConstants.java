/*
 * Holds the shared names and numbers of the payment SDK: string keys for entries in bundles and
 * result data, integer error codes, and integer status values. Keys are matched exactly as
 * written, so keys that differ only in case or underscores name different entries. Error codes
 * fall into blocks: 1001–1011 for ordinary-pay input checks, 513–516 plus a few small values for
 * overseas payment, 2001–2012 for fast-pay input checks, 2103–2119 for business failures, and
 * 11001–11003 for third-party steps.
 */
package ctrip.android.pay.view.sdk;

public class CtripPayConstants {

    /*********************error_code通用*************************/
    public final static String KEY_ERROR_MESSAGE = "errormessage";
    /**
     * The JSON literal further down holds a single field whose name equals KEY_ERROR_MESSAGE, so
     * looking up that key in it yields the text JSONException.
     */
    public final static String KEY_RESULT_CODE = "resultcode";
    // 通用异常
    public final static String EXCEPTION_TEXT = "系统繁忙，请稍后重试";
    // 由于网络等外部原因导致解析json构造json串失败，返回异常描述串，告知调用方支付sdk内部异常
    public final static String JSON_EXCEPTION_ERROR_JSON_STRING = "{\"errormessage\": \"JSONException\"}";


    /*********************通用key*************************/
    public final static String KEY_CALLER = "caller";
    public final static String KEY_PAY_TYPE = "paytype";
    public final static String KEY_OPERATE_CODE = "operatecode";
    public final static String KEY_EXTNO = "extno";
    /**
     * orderid here is the same string as FastPayResultKey.KEY_ORDERID, while KEY_BUSINESS_ORDER_ID
     * uses order_id and the refund block uses orderID; these are three different keys.
     */
    public final static String KEY_ORDER_ID = "orderid";
    public final static String KEY_REQUEST_ID = "requestid";
    public final static String KEY_CARD_INFO_ID = "cardInfoId";
    public final static String KEY_AUTO_PAY = "autoPay";
    public final static String KEY_AUTO_APPLY_BILL = "autoalybil";
    public final static String KEY_SUB_TYPE_BITMAP = "subTypeBitMap";
    public final static String KEY_BACK_TIP = "backTip";
    /**
     * The KEY_BUSINESS_ keys use lower case with underscores, so similarly named constants do not
     * share entries; for example KEY_BUSINESS_IS_REALTIME_PAY is is_realtimepay but
     * KEY_IS_REALTIME_PAY is isrealtimepay.
     */
    public final static String KEY_BUSINESS_ORDER_ID = "order_id";
    public final static String KEY_BUSINESS_ORDER_MAIN_AMOUNT = "order_main_amount";
    public final static String KEY_BUSINESS_ORDER_SLAVE_AMOUNT = "order_slave_amount";
    public final static String KEY_BUSINESS_ORDER_MAIN_CURRENCY = "order_main_currency";
    public final static String KEY_BUSINESS_ORDER_SLAVE_CURRENCY = "order_slave_currency";
    public final static String KEY_BUSINESS_RECALL_TYPE = "recall_type";
    public final static String KEY_BUSINESS_PAY_SOURCE_TYPE = "pay_source_type";
    public final static String KEY_BUSINESS_USE_TYPE = "usetype";
    /**
     * Same string as KEY_CALLER, so both constants address one entry.
     */
    public final static String KEY_BUSINESS_CALLER = "caller";
    public final static String KEY_BUSINESS_ORDER_EXTERNAL_NO = "order_external_no";
    public final static String KEY_BUSINESS_ORDER_TITLE = "order_title";
    public final static String KEY_BUSINESS_ORDER_SUBTITLE = "order_subtitle";
    public final static String KEY_BUSINESS_ORDER_SUMMARY = "order_summary";//订单信息
    public final static String KEY_BUSINESS_DEFAULT_PAY_TYPE = "default_pay_type";
    public final static String KEY_BUSINESS_RESTRICT_PAY_TYPE = "restrict_paytype";
    public final static String KEY_BUSINESS_RESTRICT_SUBPAY_TYPE = "restrict_subpaytype";
    public final static String KEY_BUSINESS_ACTIVITY_KEY = "activity_key";
    public final static String KEY_BUSINESS_ACTIVITY_MAXCOUNT = "activity_maxcount";
    public final static String KEY_BUSINESS_TRAVELER_INFO = "traveler_info";
    public final static String KEY_BUSINESS_PAY_DEADLINE = "paydeadline";
    public final static String KEY_BUSINESS_INVOICE_DELIVERYFEE = "invoice_deliveryfee";
    public final static String KEY_BUSINESS_LAST_GURANTEE_DAY = "lastguranteeday";
    public final static String KEY_BUSINESS_INVOICE_IS_NEED = "invoice_isneed";
    public final static String KEY_BUSINESS_IS_ABOARD_BOOKING = "is_aboard_booking";
    public final static String KEY_BUSINESS_CASH_RECEIVE_SITE = "cash_receive_site";
    public final static String KEY_BUSINESS_CASH_RECEIVER_RANCH = "cash_receiver_ranch";
    public final static String KEY_BUSINESS_IS_CARDRISK = "is_cardrisk";
    public final static String KEY_BUSINESS_ORDER_REQUEST_ID = "order_requestid";
    public final static String KEY_BUSINESS_ORDER_BUSINESS_TYPE = "order_businesstype";
    public final static String KEY_BUSINESS_IS_INTEGRAL_GURANTEE = "is_integralgurantee";
    public final static String KEY_BUSINESS_IS_REALTIME_PAY = "is_realtimepay";
    public final static String KEY_BUSINESS_INTEGRAL_GURANTEE_AMOUNT = "integral_guranteeamount";
    public final static String KEY_BUSINESS_IS_PREAUTH = "is_preauth";
    public final static String KEY_BUSINESS_IS_AUTO_APPLY_BILL = "is_autoapplybill";
    public final static String KEY_BUSINESS_INSTRUCTION_CREDITCARD = "instruction_creditcard";
    public final static String KEY_BUSINESS_SUBPAY_TYPE = "subpaytype";
    public final static String KEY_BUSINESS_QUNAR_EXTEND_INFO = "qunar_bus_type";
    public final static String KEY_BUSINESS_STAGE_COUNT_INFO = "qunar_stage_count";
    public final static String KEY_BUSINESS_RESTRIC_CARDNUMSEGMENTLIST = "restric_cardnumsegmentlist";
    public final static String KEY_BUSINESS_RESTRIC_PAYWAY_BLACKLIST = "restric_payway_blacklist";
    /**
     * The value ends in whiteList with a capital L, while its blacklist partner is all lower case;
     * lookups must match that case exactly.
     */
    public final static String KEY_BUSINESS_RESTRIC_PAYWAY_WHITELIST = "restric_payway_whiteList";
    public final static String KEY_BUSINESS_INVOICE_INCLUDE_IN_TOTALPRICE = "invoice_include_in_totalprice";
    public final static String KEY_BUS_TYPE = "bustype";
    public final static String KEY_OID = "oid";
    public final static String KEY_IS_REALTIME_PAY = "isrealtimepay";
    public final static String KEY_ODESC = "odesc";
    public final static String KEY_OAMOUNT = "oamount";
    public final static String KEY_CURRENCY = "currency";
    public final static String KEY_PAYEE = "payee";
    public final static String KEY_RECALL = "recall";
    public final static String KEY_SBACK = "sback";
    public final static String KEY_THIRD_RESULTINFO_PAY_ALIPAY_AUTH = "thirdResultInfo";
    public final static String KEY_IS_SUCCESS_PAY_ALIPAY_AUTH = "payResultCode";
    public final static String KEY_IS_NEED_INVOICE = "isNeedInvoice";
    public final static String KEY_INVOICE_DELIVERY_FEE = "invoiceDeliveryFee";
    public final static String KEY_INCLUDE_INTOTAL_PRICE = "includeInTotalPrice";
    public final static String KEY_PAY_TYPE_BITMAP = "payTypeBitMap";
    /**
     * Same string as FastPayResultKey.KEY_USE_TRAVEL_MONEY, and KEY_IS_NOT_NEED_DELIVERY matches
     * FastPayResultKey.KEY_NOT_NEED_DELIVERY, so these keys and the fast-pay result keys name the
     * same entries.
     */
    public final static String KEY_IS_USE_TRAVEL_MONEY = "isUseTravelMoney";
    public final static String KEY_IS_NEED_CARD_RISK = "isneedcardrisk";
    public final static String KEY_CUSTOM_TITLE = "custom_title";
    public final static String KEY_IS_NOT_NEED_DELIVERY = "isNotNeedDelivery";
    public final static String KEY_PAY_TITLE = "payTitle";
    public final static String KEY_PAY_SUB_TITLE = "paySubTitle";
    public final static String KEY_PAYMENT_NOTIFY_URL = "paymentNotifyUrl";
    public final static String KEY_PAY_CATEGORY = "payCategory";
    public final static String KEY_BUSINESS_PAY_SORT = "paySort";
    /**
     * Unlike the other keys, this value is upper case with underscores, the same text as the
     * constant's own name.
     */
    public final static String KEY_IS_NOT_FINISH_PAY_PAGE = "IS_NOT_FINISH_PAY_PAGE";//支付后不销毁页面
    /**
     * Differs from KEY_PAYMENT_NOTIFY_URL only by letter case, which makes it a separate key.
     */
    public final static String KEY_PAYMENT_NOTIFY_URL_FOR_HYBRID = "paymentnotifyurl";
    public static final String KEY_PAY_REMIND = "pay_remind";    //温馨提示

    /**
     * 退款
     */
    public final static String KEY_REFUND_PARAM_ORDERID = "orderID";
    /**
     * Refund keys have their own spellings: orderID and externalNO are not the same keys as
     * orderid and extno above.
     */
    public final static String KEY_REFUND_PARAM_BUZTYPE = "businesstype";
    public final static String KEY_REFUND_PARAM_EXTNO = "externalNO";
    public final static String KEY_REFUND_PARAM_BILLNO = "billNO";


    //fastPay结果集key
    public static interface FastPayResultKey {
        /**
         * Fields of an interface are implicitly public, static and final, so these behave like the
         * class constants. KEY_BILLNO is billNo, which is distinct from the refund key billNO.
         */
        public final static String KEY_ORDERID = "orderid";
        public final static String KEY_BILLNO = "billNo";
        public final static String KEY_USE_TRAVEL_MONEY = "isUseTravelMoney";
        public final static String KEY_NOT_NEED_DELIVERY = "isNotNeedDelivery";
    }

    //国内订单结果集中desc 回调，intime为2时表示成功
    public final static String KEY_RESULT_DESC_INTIME = "intime";
    /**
     * Held as the string 2 rather than an int, so checking the intime entry against it needs
     * string equality, not an int comparison.
     */
    public final static String VALUE_RESULT_DESC_INTIME_TRUE = "2";


    /**********错误码-海外*************/
    //调用方的Bundle为空时提示
    public final static int ORDINARY_PAY_ERROR_VALUE_ORDER_ID = 1001;
    //调用方，bustype未传时提示
    public final static int ORDINARY_PAY_ERROR_VALUE_BUS_TYPE = 1002;
    //调用方，requestid为空是提示
    public final static int ORDINARY_PAY_ERROR_VALUE_REQUEST_ID = 1003;
    //调用方，fromUrl为空是提示
    public final static int ORDINARY_PAY_ERROR_VALUE_FROM_URL = 1004;
    //调用方，sback为空是提示
    public final static int ORDINARY_PAY_ERROR_VALUE_SBACK = 1005;
    //调用方，eback为空是提示
    public final static int ORDINARY_PAY_ERROR_VALUE_EBACK = 1006;
    //调用方，title为空是提示
    public final static int ORDINARY_PAY_ERROR_VALUE_TITLE = 1007;
    //调用方，amount为空是提示
    public final static int ORDINARY_PAY_ERROR_VALUE_AMOUNT = 1008;
    //调用方，token为空提示
    public final static int ORDINARY_PAY_ERROR_VALUE_TOKEN = 1009;
    //调用方，token解密出来为空提示
    public final static int ORDINARY_PAY_VALUE_TOKEN_DECODE_FAILED = 1010;
    //调用方，extend解密出来为空提示
    public final static int ORDINARY_PAY_VALUE_EXTEND_DECODE_FAILED = 1011;

    /**********海外支付错误码**********/
    public final static int CALL_BACK_IS_NULL = 513;
    /**
     * These codes continue CALL_BACK_IS_NULL (513) as the run 513–516. PAY_FAIL (101) and
     * PAY_NONSUPPORT (3) are far smaller and are not part of that run.
     */
    public final static int INVALID_OPERATE_CODE = 514;
    public final static int JSON_ERROR = 515;
    public final static int UNKNOWN_CALLER = 516;
    public final static int PAY_FAIL = 101;
    public final static int PAY_NONSUPPORT = 3;
    //支付状态
    public final static int CREDIT_CARD_PAY_SUCCESS = 0;
    /**
     * Success is 0 and failure is 1 here. The bind-result and card-state pairs below reuse 0 and
     * 1, so a bare 0 cannot tell which of the three pairs it belongs to.
     */
    public final static int CREDIT_CARD_PAY_FAILED = 1;
    //绑定状态
    public final static int BIND_CARD_SUCCESS = 0;
    public final static int BIND_CARD_FAILED = 1;
    //卡状态
    public final static int CARD_BINDED = 0;
    public final static int CARD_NOT_BINDED = 1;
    //用户环境标记
    public final static int VALUE_CALLER_NATIVE = 1;
    /**
     * Caller kinds are 1, 2 and 3. The values 2 and 3 also equal FAST_PAY_CANCEL and
     * PAY_NONSUPPORT, so a number alone does not say which constant it matches without knowing
     * what it describes.
     */
    public final static int VALUE_CALLER_HYBRID = 2;
    public final static int VALUE_CALLER_CRN = 3;
    //支付失败业务错误码
    public final static int CARD_BINDED_BUT_UNAVAILABLE = 2104;
    /**
     * The business failure codes are declared out of numeric order and span 2103 to 2119; no
     * constant here uses 2109, 2110 or 2113.
     */
    public final static int ACCOUNT_FROZEN = 2103;
    public final static int ACCOUNT_HAS_NO_PAY_PASSWORD = 2105;
    public final static int SERVER_REPONSE_ERROR = 2106;
    public final static int GET_ACCOUNT_INFO_SUCCESS = 2107;
    public final static int GET_ACCOUNT_INFO_FAILED = 2108;
    public final static int WAIT_BIND_CARD_RESULT = 2112;
    public final static int WAIT_JUMP_TO_SET_FORGOTTEN_PASSWORD_RESULT = 2114;
    public final static int PAY_PASSWORD_LOCKED = 2111;
    public final static int WAIT_FOR_WALLET_SET_RESULT = 2116;
    public final static int WAIT_FORM_OPEN_WE_CHAT_RESULT = 2117;
    public final static int WAIT_FORM_OPEN_ALI_PAY_RESULT = 2119;
    public final static int NO_AVAILABLE_PAY_METHODS = 2118;
    public final static int GIFT_CARD_IS_NOT_ENOUGH = 2115;
    //fastPay错误码对应提样常量
    public final static int FAST_PAY_ERROR_VALUE_REQUEST_ID = 2001;//调用方，requestid为空提示
    public final static int FAST_PAY_ERROR_VALUE_PAY_TYPE = 2002;//调用方，paytype为空提示
    public final static int FAST_PAY_ERROR_VALUE_PAYEE = 2003;//调用方，payee为空提示
    public final static int FAST_PAY_ERROR_VALUE_BUS_TYPE = 2004;//调用方，bustype为空提示
    public final static int FAST_PAY_ERROR_VALUE_SBACK = 2005;//调用方，sback为空提示
    public final static int FAST_PAY_ERROR_VALUE_RECALL = 2006;//调用方，recall为空提示
    public final static int FAST_PAY_ERROR_VALUE_SCENE = 2007;//调用方，payScence为空提示
    public final static int FAST_PAY_ERROR_VALUE_VERIFY_TYPE = 2008;//调用方，verifyType为空提示
    public final static int FAST_PAY_ERROR_VALUE_PASSWORD = 2009;//调用方，password为空提示
    public final static int FAST_PAY_ERROR_VALUE_TOKEN = 2010;//调用方，token为空提示
    public final static int FAST_PAY_ERROR_VALUE_STATUS = 2011;//调用方，status为空提示
    public final static int FAST_PAY_ERROR_VALUE_OAMOUNT = 2012;//调用方，oamount为空提示
    //ThirdPay错误码对应提样常量
    public final static int GO_WALLET_AND_BIND_CARD = 11002;
    /**
     * Third-party codes are declared out of order; GET_BIND_CARD_STATUS below is the lowest, at
     * 11001.
     */
    public final static int INPUT_PASSWORD_AND_COMMIT_PAY = 11003;
    public final static int GET_BIND_CARD_STATUS = 11001;
    //fastpay返回code对应常量
    public final static int FAST_PAY_CANCEL = 2;//支付取消
}
