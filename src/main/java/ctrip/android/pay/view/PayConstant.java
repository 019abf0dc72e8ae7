/*
 * Holds the payment module's shared constants: bit flags for card and payment kinds, numeric
 * result codes returned by submit, sign and code-scan flows, string keys for passing data between
 * pages and for stored rows, and pixel sizes for barcode and header layouts. Nested classes group
 * the codes of one flow, and several groups reuse the same numbers with different meanings, so a
 * code only makes sense next to the group it came from. Most fields are compile-time constants
 * that Java inlines into callers. The pixel sizes are instead read from the application's
 * resources when the class is first initialized.
 */
package ctrip.android.pay.view;

import ctrip.android.pay.R;
import ctrip.base.component.CtripBaseApplication;
import ctrip.foundation.FoundationContextHolder;

public class PayConstant {

    public static final int pay_failed = -1;
    /**
     * FOREIGN_CARD 2048, CREDIT_CARD 512 and DEPOSITE_CARD 1024 each take a separate bit, so a
     * card-kind int can combine them with | and test them with &; for example 512 | 2048 = 2560
     * holds both the credit and foreign flags.
     */
    public static final int FOREIGN_CARD = 0x1 << 11;//外卡; 2048
    public static final int CREDIT_CARD = 0x1 << 9;// 信用卡;
    public static final int DEPOSITE_CARD = 0x1 << 10;// 借记卡;

    /**
     * These sizes are resolved once, during class initialization, through the application's
     * resources, so FoundationContextHolder.getApplication() must already return a non-null
     * application the first time any of them is read. getDimensionPixelOffset truncates the
     * dimension to an int, and the stored value is never refreshed afterwards.
     */
    public static final int QR_CODE_SIZE = FoundationContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.DP_144);

    public static final int CODE_128_WIDTH = FoundationContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.DP_304);
    public static final int CODE_128_HEIGHT = FoundationContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.DP_100);
    public static final int CODE_128_TEXT_SIZE = FoundationContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.DP_18);
    public static final int CODE128_TEXT_SPACE = FoundationContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.DP_15);
    /**
     * Total bitmap height stacks the bar height, the text size and the gap between them; if the
     * three resolve to 100, 18 and 15 pixels, the image is 133 pixels tall.
     */
    public static final int CODE_128_IMG_HEIGHT = CODE_128_HEIGHT + CODE_128_TEXT_SIZE + CODE128_TEXT_SPACE;


    /**
     * Reading a literal constant such as this one from another class does not initialize
     * PayConstant, because Java copies the value into the caller at compile time; only the
     * resource-based sizes trigger the resource lookups.
     */
    public static final String ENCRYPT_RANDOM_CODE = "encryptRandomCode";
    public static final String ROOT_CODE = "pay_main";
    public static final String PAY_BUS_TYPE = "9908";

    public static final int UPDATE_BANK_CARD_DATA_TO_DB = 0x10;

    public static final String PAY_ENTRY_RESULT_CODE_TAG = "PAY_ENTRY_RESULT_CODE_TAG";

    public class PayEType {
        /**
         * Distinct bits 1, 2, 4 and 128, so several kinds can be ORed into one int; WALLET | CARD
         * = 3 holds both.
         */
        public static final int WALLET = 0x1;
        public static final int CARD = 0x1 << 1;
        public static final int THIRD = 0x1 << 2;
        public static final int TAKESPAND = 0x1 << 7;
    }

    public class NoPayWayData {
        public static final String REQUEST_ID = "REQUEST_ID";
        public static final String BUZ_TYPE = "BUZ_TYPE";
        public static final String ORDER_ID = "ORDER_ID";
        public static final String ORDER_DESC = "ORDER_DESC";
        public static final String ERROR_CODE = "error_code";
    }

    public class ReadDeviceInfos {
        public static final int SUCCESS = 0;
        public static final int FAIL = 1;

        public static final String RESULT_CODE_KEY = "resultCode";
        public static final String DEVICE_GUID_KEY = "deviceGUID";
        public static final String SECRETKEY_GUID_KEY = "secretKeyGUID";
    }

    public class PayAuthCode {
        public static final int GENERAL_AUTH_CODE = 0x1 << 1;      //使用所有用户的可用支付方式
        public static final int FASTPAY_AUTH_CODE = 0x1 << 0;   //防刷单原则使用可用支付方式
        public static final int TRAVEL_PEOPLE_AUTH = 0x1 << 2;  //机酒乘机人没有绑定卡的权限，屏蔽增加银行卡入口
        /**
         * BANK_CARD_AUTH and ALI_PAY_AUTH reuse the values 1 and 2 of FASTPAY_AUTH_CODE and
         * GENERAL_AUTH_CODE, so they only make sense in a separate mask; an int with bit 1 set
         * cannot by itself say which of the two sets it belongs to.
         */
        public static final int BANK_CARD_AUTH = 0x1 << 0;      //是否支持新增银行卡
        public static final int ALI_PAY_AUTH = 0x1 << 1;
    }

    public class PasswordOrFingerVerify {
        public static final String BUSINESS_TYPE_KEY = "businessType";
        public static final String IS_BACKABLE_KEY = "isBackable";
        public static final String IS_SHOW_INPUT_PWD_BTN = "isShowInputPwdBtn";
        public static final String FINGER_TEXT = "fingerText";
        public static final String REASON_KEY = "reason";
        public static final String PASSWORD_TEXT = "passwordText";
        public static final String PASSWORD_KEY = "pwd";
        public static final String VERIFY_TYPE_KEY = "verifyType";
        public static final String RESULT_CODE_KEY = "resultCode";
        public static final String PLATFORM_KEY = "platform";
        /**
         * Constant expression copying PLATFORM_ANDROID, which is 2; because it is inlined, classes
         * compiled before a change to that value keep the old number until rebuilt.
         */
        public static final int PLATFORM_VALUE = PayConstant.PLATFORM_ANDROID;
        public static final String PASSWORD_REASON_KEY = "pwdreason";
        public static final String RESLUT_MESSAGE = "resultMessage";
        public static final String SCENE_KEY = "scene";
        public static final String SERVER_RESLUT_CODE = "serverResultCode";
        /**
         * PASSWORD_VERIFY and CONFIRM_TO_PAY are both 0, and FINGER_VERIFY and MINI_PAY_FAILED are
         * both 1, so these numbers cannot be told apart by value and must be read together with
         * the key they were stored under.
         */
        public static final int PASSWORD_VERIFY = 0;
        public static final int FINGER_VERIFY = 1;
        public static final int CONFIRM_TO_PAY = 0;
        public static final int CANCEL = 2;
        public static final int FORGET_PASSWORD = 3;
        public static final int MINI_PAY_FAILED = 1;
        public static final int CLICK_FORGET_PASSWORD = 4;
    }

    public class HybridToPayLogTrace {
        public static final String URL = "url";
        public static final String REQUEST_ID = "requestId";
        public static final String ORDER_ID = "orderId";
        public static final String BUS_TYPE = "businessType";
    }

    public class QRCodeResultCode {
        public static final int SUCCESS = 0;
        public static final int OPENED = 1505001;
        public static final int UNREAL_NAME = 1505002;
        public static final int NOT_SELF_CARD = 1505003;
        public static final int OPENED_ON_OTHER_DEVICE = 1505004;
        public static final int UNSET_PAY_PASSWORD = 1505005;
        public static final int VERIFY_PWD_OR_FINGER = 1505006;
        public static final int PWD_ERROR = 1505007;
        public static final int FAILED = 1505008;
        public static final int PWD_LOCKED = 1505009;
        public static final int HAS_PWD_AND_LOCKED = 1505014;
        public static final int FINGER_VERIFY_FAILED = 1505015;
    }

    public class QueryQRPAYResultCode {
        /**
         * The states run from 1 to 6 and none is 0, so an unset int field defaulting to 0 matches
         * no state.
         */
        public static final int SUBMITTED = 1;//已提交
        public static final int VERIFY_PWD_OR_FINGER = 2;//等待验证支付密码或指纹
        public static final int SUCCESS = 3;      //支付单据扫码支付成功
        public static final int FAILED = 4;
        public static final int NO_RESULT = 5;    //支付单据未扫码成功
        public static final int OFF_LOOPER = 6;    //停止轮询
    }

    public class ABtestExpCode {
        public static final String PAY_PB = "170321_pap_pbnew";//PB支付方式新老版本切换实验号
    }

    public class QRCodeTable {
        /**
         * Names of a stored table and its columns; renaming one without moving existing data stops
         * it matching rows already written under the old name.
         */
        public static final String TABLE_NAME = "pay_code";
        public static final String UID_COLUMN = "UID";
        public static final String RANDOM_CODE_COLUMN = "RandomCode";
        public static final String ALLOCATE_TIME_COLUMN = "AllocateTime";
    }

    public class PayWay {
        /**
         * Single-letter codes compared as strings, so case matters and "w" matches none of them.
         */
        public static final String WALLET_FULL = "W";//钱包全额
        public static final String BLEND = "M";//混合支付
        public static final String BANK_CARD = "B";//银行卡支付

    }

    public class QuickPayScene {
        public static final int DEFAULT_USE_WALLET = 1;//1：默认选中钱包支付（用户未勾掉钱包时
        public static final int WALLET_HAS_MONEY_NO_USE = 2;//2：钱包有钱不可用-用户主动勾掉钱包按钮后（不关心用户的选择,只针对于该场景）
        public static final int WALLET_FULL_PAYMENT = 3;//3：钱包全额支付（用户已勾选钱包，只需要支付密码）
        public static final int TICKET_FULL_DEDUCT_DELIVERYFEE = 4;//4：礼品卡全额抵扣运费支付（礼品卡+支付密码）
        public static final int TICKET_FULL_NONDEDUCT_DELIVERYFEE = 5;//5：礼品卡不全额抵扣运费支付（礼品卡+钱包或礼品卡+银行卡）
        public static final int WALLET_NO_MONEY = 6;//6：钱包无钱（开通快捷支付）
        public static final int WALLET_HAS_MONEY_NO_AVAILABLE = 7;//7：钱包有钱不可用
    }

    /**
     * Codes overlap across the three submit-result classes: 2 is passwordLocking here but failed
     * in FastPaySubmitResultCode, and 14 is WalletCashAmountNotEnough here but
     * savingsCardDebitFailed in PaySubmitResultCode. A code must be decoded with the class that
     * matches the request that produced it.
     */
    public class QuickPaySubmitResultCode {
        public static final int realTimePaySuccess = 8; //实时接口校验成功,支付成功
        public static final int fingerVerifyFailed = 9; //指纹支付失败
        public static final int passwordLocking = 2;    //输入密码已被锁定
        public static final int passwordIncorrect = 3;  //密码不正确
        public static final int orderAlreadySubmitted = 4; //订单已提交
        public static final int giftCardAmountNotEnough = 5;//礼品卡金额不足
        public static final int noPayPassword = 6;//未设置支付密码
        public static final int needToRiskControl = 16;//需要风控校验
        public static final int supplementRiskControlFailed = 17;//补充风控校验不通过
        public static final int payFailed = 15;//支付失败
        public static final int cardAmountNotEnough = 12;//卡余额不足
        public static final int WalletCashAmountNotEnough = 14;//钱包余额不足
    }

    public class FastPaySubmitResultCode {
        public static final int realTimePaySuccess = 8; //实时接口校验成功,支付成功
        public static final int fingerVerifyFailed = 9; //指纹支付失败
        public static final int failed = 2;
        public static final int passwordIncorrect = 3;  //密码不正确
        public static final int orderAlreadySubmitted = 4; //订单已提交
        public static final int giftCardAmountNotEnough = 5;//礼品卡金额不足
        public static final int payPasswordNotSet = 6;//未设置支付密码
        public static final int needToRiskControl = 16;//需要风控校验
        public static final int supplementRiskControlFailed = 17;//补充风控校验不通过
        public static final int cardAmountNotEnough = 12;//卡余额不足
        /**
         * 18 and 19 mean opening a withholding service here, while PaySubmitResultCode uses the
         * same numbers for two balance shortfalls.
         */
        public static final int needOpenWeChatWithHold = 18;//需要开通微信支付代扣服务（绑定微信和代扣流程）
        public static final int needOpenAliPayWithHold = 19;//需要开通支付宝代扣流程（绑定支付宝和代扣流程）
        public static final int needPasswordSubmit = 20;//快捷需要输密，走普通支付流程
        public static final int riskControlRefuse = 21;//风控拒绝支付
        public static final int needPasswordSubmitFailed = 22;

    }

    public class PaySubmitResultCode {
        /**
         * Shares 5, 8, 9, 16 and 17 with both quick-pay result classes with the same meanings;
         * other numbers differ between the classes.
         */
        public static final int realTimePaySuccess = 8; //实时接口校验成功,支付成功
        public static final int fingerVerifyFailed = 9; //指纹支付失败
        public static final int creditCardRiskControlFailed = 10; //信用卡风控失败
        public static final int payTypeNotAvailable = 11; //无可用支付方式
        public static final int cardNumberNotMatchBank = 13; //卡号与卡片银行号不匹配
        public static final int savingsCardDebitFailed = 14;//预存卡划扣失败
        public static final int giftCardAmountNotEnough = 5;//礼品卡金额不足
        public static final int usedCardDeleted = 6; //所用卡已被删除
        public static final int walletRiskControlFailed = 7;//钱包风控失败
        public static final int needToRiskControl = 16;//需要风控校验
        public static final int supplementRiskControlFailed = 17;//补充风控校验不通过
        public static final int takeSpendAmountNotEnough = 18;//拿去花余额不足
        public static final int IntegralAmountNotEnough = 19;//积分余额不足
    }

    public class SignResult {
        public static final int SIGN_SUCCESS = 0;  //签约成功
        public static final int SIGN_FAILED = 0x1 << 0;  //签约失败
        public static final int SIGNED = 0x1 << 1;  //已签约
        /**
         * SIGN_CANCEL is 2 | 1 = 3, holding the bits of both SIGNED and SIGN_FAILED, so (result &
         * SIGNED) != 0 is also true for a cancel. Sign results are therefore compared with ==, and
         * SIGN_SUCCESS at 0 has no bit at all.
         */
        public static final int SIGN_CANCEL = 0x1 << 1 | 0x1 << 0;  //取消签约
        public static final int SIGN_UNINSTALLED = 0x1 << 2;     //未安装
    }

    public class PayEntryRequestResultCode {
        public static final int REQUEST_FAILED = 1;//请求失败（调用接口失败，接口内部错误等）
        public static final int JUMP_NO_PAY_TYPE_PAGE = 2;//跳转不可用支付方式页面
        public static final int CBU_INTENTION_JUMP_FRONT_PAY_PAGE = 3;
        public static final int CBU_INTENTION_JUMP_ORDINARY_PAY_PAGE = 4;

    }

    /**
     * 用于页面间传递参数时存储的数据key
     */
    public class ActivityDataKey {
        //view数据
        public static final String VIEW_DATA = "View_Data";
        //额外数据（每个页面后面补充)
        public static final String EXTRA_DATA = "Extra_Data";
        //发送器的数据信息（传递给下个页面操作页面销毁的相关参数）
        public static final String SENDER_RESULT_MODEL = "sender_result_model";
        //FragmentClassName
        public static final String FRAGMENT_CLASS_NAME = "Fragment_Class_Name";
        //是否响应物理返回键（默认否）
        public static final String IS_KEYBACKABLE = "is_keybackable";
        //是否设置过动画（若设置过动画，销毁时同样需要销毁动画）
        public static final String WITHOUT_ANIMATION = "without_animation";
    }

    //签名值
    public static final String THIRD_PAY_SIGURATURE = "THIRD_PAY_SIGURATURE";
    //标志tag
    public static final String SET_PASSWORD_RESULT = "real_name_bind_card_result";
    public static final String REAL_NAME_BIND_CARD_TITLE = "real_name_bind_card_title";
    public static final String REAL_NAME_BIND_CARD_NUM = "real_name_bind_card_num";
    public static final String REAL_NAME_BIND_CARD_PWD = "real_name_bind_card_pwd";
    /**
     * Same string as SET_PASSWORD_RESULT, so both constants address one extra, and a value stored
     * under either is read back under the other.
     */
    public static final String REAL_NAME_BIND_CARD_RESULT = "real_name_bind_card_result";
    public static final String REAL_NAME_BIND_CARD_RECORD_ID = "real_name_bind_card_recard_id";

    public static final String FROM_BU = "BU_DIALOG_TAG";

    //添加新银行卡
    public static final int SELECT_DEBIT_CARD_NEW = 4180;     //国内借记卡
    public static final int SELECT_DEBIT_CARD_NEW_FOREIGN = 4192;//国际借记卡

    //快捷支付新增银行卡
    public static final String FAST_PAY_ADD_NEW_CARD = "FAST_PAY_ADD_NEW_CARD";

    //弹窗添加平台号
    public static final int PLATFORM_ANDROID = 0x1 << 1;

    //弹窗TAG
    public static final String TAG_AUTH_DIALOG = "tag_auth_dialog";
    public static final String TAG_MORE_MENU_DIALOG = "tag_more_menu_dialog";
    public static final String TAG_AD_DIALOG = "tag_ad_dialog";

    //快捷支付进度UI统一TAG
    public static final String QUICK_PAY_PROGRESS_TAG = "QUICK_PAY_PROGRESS_TAG";
    //普通支付跳转
    public static final String QUICK_PAY_TO_ORDINARY_PAY_INTENTION_TAG_VALUE = "QUICK_PAY_TO_ORDINARY_PAY_INTENTION_TAG_VALUE";

    public class BankCardExpireStatus {
        /**
         * Single bits 8, 4 and 16, kept apart from one another so each status stays
         * distinguishable.
         */
        public static final int HAS_EXPIRED = 0x1 << 3;
        public static final int WILL_EXPIRE = 0x1 << 2;
        public static final int EFFECTIVE_DATE_EXPIRE = 0x1 << 4;//只用于显示，因为一个银行卡只能出现一种状态
    }

    public class ShowCustomeView {
        public static final String TAG_CUSTOM_VIEW_UPDATE_PHONE_NUMBER = "update_phone_number";
        public static final String DIALOG_ID_CARD_LIST = "DIALOT_ID_CARD_LIST";
    }

    //platForm Android 填写2
    //支付方式
    public static final int WALLET_PAY = 0x1 << 0; //钱包
    /**
     * WALLET_PAY 1, UNION_PAY 2 and PAY_WXPAY 4 are bits, but PAY_ALPAY is 3 = 1 | 2, so these are
     * compared with ==; a mask test for UNION_PAY would also match 3.
     */
    public static final int UNION_PAY = 0x1 << 1; //银联
    public static final int PAY_ALPAY = 3;//支付宝
    public static final int PAY_WXPAY = 0x1 << 2;//微信支付

    //扫卡cardId相关
    public static final int WALLET_PAY_TYPE_TICKET = 1;
    public static final int WALLET_PAY_TYPE_MONEY = 2;



    //快捷支付相关
    public static final String FAST_PAY_ALIPAY_BRANDID = "AlipayQuick";
    public static final String FAST_PAY_WECHAT_BRANDID = "WechatQuick";
    public static final String FAST_PAY_SERVICE_CODE = "31002001";
    public static final String ORDINARY_PAY_SERVICE_CODE = "31000101";

    public static final boolean isSamsungPayCustomPackage = false;


    //---------------支付方式顶部区域尺寸相关------------------------------

    public static final int PAY_FRONT_TITLE_HEIGHT = FoundationContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.DP_50);
    /**
     * Same one-time resource lookup at class initialization as the barcode sizes above.
     */
    public static final int PAY_FRONT_CARD_ITEM_HEIGHT = FoundationContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.DP_64);
    public static final int PAY_FRONT_TOP_HEIGHT = FoundationContextHolder.getApplication().getResources().getDimensionPixelOffset(R.dimen.DP_155);

    //---------------------H5 付款码说明地址-----------------------------
    public static final String QRPAY_INSTRUCTIONS_TEST_URL = "https://secure.test.pay.example/webapp/wallet/paycodefaq";
    public static final String QRPAY_INSTRUCTIONS_PRO_URL = "https://secure.pay.example/webapp/wallet/paycodefaq";
    public static final String QRPAY_TAG = "QRPay_tag";

    //QQ支付Appid
    public static final String QQ_APPID = "YOUR_QQ_APP_ID";

    //建行页面
    public static final String CCB_MOBILE_KEY = "CCBPARAM";
    public static final String CCB_MOBILE_PACKAGE_NAME = "com.chinamworld.main";
    public static final String CCB_MOBILE_SUCCESS = "SUCCESS=Y";


    public static final String DB_FILE_NAME = "ctrip_payment.db";
    //从H5传来的CLASS_NAME字段
    public static final String CLASS_NAME = "CLASS_NAME";

    //--------------其他信息列表---------
    public static final int CARD_NUM_MAX_LENGTH = 23;

    //PayInfo中PayWay为0的时候则传这个字段 PayInfoCode
    public static final int PAY_CASH_TYPE = 0x1 << 4;
    /**
     * PAY_CASH_TYPE is 16 and PAY_GUARANTEE_TYPE is 64. PAY_WALLET_TYPE = 2 << 4 = 32,
     * PAY_OTHERFNCEXPAYWAY_TYPE = 2 << 6 = 128 and PAY_INTEGRAL_TYPE = 2 << 7 = 256 are built from
     * PLATFORM_ANDROID, so changing that platform value moves all three.
     */
    public static final int PAY_GUARANTEE_TYPE = 0x1 << 6;
    //PayInfo中的PayType 钱包传这个字段
    public static final int PAY_WALLET_TYPE = PLATFORM_ANDROID << 4;
    //PayInfo中PayType 机酒 传这个字段
    public static final int PAY_TRAVAL_TYPE = 1;
    //PayInfo中PayType 银行卡银联传 这个字段
    public static final int PAY_CREDIT_TYPE = 2;
    /**
     * PAY_CCARD and PAY_DEPOSIT_CARD reuse 1 and 2, the same numbers as PAY_TRAVAL_TYPE and
     * PAY_CREDIT_TYPE, so the value alone does not say which of these is meant.
     */
    public static final int PAY_CCARD = 1;//储蓄卡
    public static final int PAY_DEPOSIT_CARD = 2;//借记卡
    //PayInfo中PayType 第三方传这个字段
    public static final int PAY_THIRD_TYPE = 4;
    //PayInfo中PayType 机酒担保银行卡入传这个字段（包括广州）
    public static final int PAY_OTHERFNCEXPAYWAY_TYPE = PLATFORM_ANDROID << 6;
    //PayInfo中PayType int / PayInfo中PayWay int  code扫码支付传PAY_INTEGRAL_TYPE
    public static final int PAY_INTEGRAL_TYPE = PLATFORM_ANDROID << 7;    //积分
    public static final int PAY_INTEGRAL_GUARANTEE = 6;    //机酒积分担保

    /**
     * Plain ordinals rather than bits: 5 = 4 | 1 and 7 = 4 | 2 | 1 overlap the bit values above,
     * so these are compared with == and never combined.
     */
    public static final int PAY_CASH = 5;//现金支付
    public static final int PAY_BD_WALLET = 7;//百度钱包

    public static final int PAY_CCB_MOBILE = 10;//建行

    public static final int PAY_TAKE_SPEND = 12;            // 拿去花
    public static final String FAST_PAY_TAKE_SPEND_PAYMENT_WAYID = "LoanPay";      // 拿去花的paymentWayID

    public static final int PAY_QQ_WALLET = 13;             // QQ钱包   13
    public static final int PAY_SAMSUNG_PAY = 14;   //14 三星支付

    public class Sigult {
        public static final int SIGN_SUCCESS = 0;  //签约成功
    }


    //行程单支付方式预选
    public static final int PRE_SELECT_CARD = 0x1 << 0;//信用卡预选
    /**
     * Values 1 to 4 with 3 = 1 | 2, so each pre-selection is a single choice compared with ==, not
     * a combinable flag.
     */
    public static final int PRE_SELECT_WECHAT = 0x1 << 1;//微信预选
    public static final int PRE_SELECT_ALI = 3;//支付宝预选
    public static final int PRE_SELECT_TAKE_SPAND = 4;//拿去花预选

    /**
     * A string rather than an int, so it is compared with equals.
     */
    public static final String ALIPAY_EXCEPTION = "-1000";   // 支付宝app异常无法启动

}
