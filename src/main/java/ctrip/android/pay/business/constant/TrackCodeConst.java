/*
 * Collects, as public constants, the event-tracking code strings for the account-balance back
 * flow, the front payment-way page and the card-binding page. The back-flow codes come in three
 * parallel sets that differ only by suffix: the plain code, the same code ending in _new, and a
 * front code that appends _1 to the _new code. So c_pay_payway_back_cancel,
 * c_pay_payway_back_cancel_new and c_pay_payway_back_cancel_new_1 describe the same action. Every
 * front payment-page and card-binding code ends in _new. The class holds only static constants,
 * and @Keep asks code shrinkers to keep it and its member names.
 */
package ctrip.android.pay.business.constant;

import android.support.annotation.Keep;

/**
 * 埋点相关
 */
@Keep
public class TrackCodeConst {

   // 账户余额页面---返回键取消--按钮。
   public static final String CODE_PAY_WAY_BACK_CANCEL = "c_pay_payway_back_cancel";
   // 账户余额页面--- 点击返回，弹出放弃支付方式选择提示框--按钮。
   public static final String CODE_PAY_WAY_BACK_ALERT = "pay_payway_back_alert";
   // 账户余额页面--- 点击返回键，放弃支付方式继续选择--按钮。
   public static final String CODE_PAY_WAY_BACK_CONTINUE = "c_pay_payway_back_continue";

   // 账户余额页面---返回键取消--按钮。
   public static final String CODE_PAY_WAY_BACK_CANCEL_NEW = "c_pay_payway_back_cancel_new";
   // 账户余额页面--- 点击返回，弹出放弃支付方式选择提示框--按钮。
   public static final String CODE_PAY_WAY_BACK_ALERT_NEW = "pay_payway_back_alert_new";
   // 账户余额页面--- 点击返回键，放弃支付方式继续选择--按钮。
   public static final String CODE_PAY_WAY_BACK_CONTINUE_NEW = "c_pay_payway_back_continue_new";

   // front--- 账户余额页面---返回键取消--按钮。
   public static final String FRONT_CODE_PAY_WAY_BACK_CANCEL_NEW = "c_pay_payway_back_cancel_new_1";
   // front--- 账户余额页面--- 点击返回，弹出放弃支付方式选择提示框--按钮。
   public static final String FRONT_CODE_PAY_WAY_BACK_ALERT_NEW = "pay_payway_back_alert_new_1";
   // front--- 账户余额页面--- 点击返回键，放弃支付方式继续选择--按钮。
   public static final String FRONT_CODE_PAY_WAY_BACK_CONTINUE_NEW = "c_pay_payway_back_continue_new_1";

   // 1 front--- 支付方式页面，点击“手机号”空白处--按钮。
   public static final String CODE_FRONT_PAY_CHANGE_MOBILE = "c_pay_payway_tel_new";
   // 2 front--- 支付方式页面，点击“获取短信验证码”--按钮。
   public static final String CODE_FRONT_PAY_FETCH_SMS = "c_pay_payway_sms_new";
   // 3 front--- 支付方式页面，点击“支付方式”空白处--按钮。
   public static final String CODE_FRONT_PAY_CHANGE_PAYMENT = "c_pay_payway_change_new";
   // 4 front--- 支付方式页面，点击“返回”--按钮。
   public static final String CODE_FRONT_PAY_TYPE_BACK = "c_pay_payway_back_new";
   // 5 front--- 支付方式页面--app
   public static final String CODE_FRONT_PAY_TYPE = "widget_pay_main_new";
   /**
    * Payment-way type code listed with the front payment-page set; unlike the five codes above it,
    * it carries no sequence number.
    */
   public static final String CODE_FRONT_PAY_TYPE_ID_TYPE = "c_pay_payway_type_new";

   // 1 front--- 绑卡输入卡号时，获取卡bin，后端无法返回且本地未命中，弹出提示框 - app
   public static final String CODE_FRONT_PAY_BIND_CARD_ERROR = "c_pay_error_bin1_new";
   // 2 front--- 绑卡页面，点击“卡号” 后面的“X”， - app
   public static final String CODE_FRONT_PAY_BIND_CLEAR_TEXT = "c_pay_bin_cancel_new";
   // 4 front--- 绑卡页面，点击“返回” -按钮
   public static final String CODE_FRONT_PAY_BIND_BACK_NEW = "c_pay_bin_back_new";
   // 5 front--- 绑卡页面，绑卡时，如果卡bin查询卡不可用 - app
   public static final String CODE_FRONT_PAY_BIND_CARD_UNAVAILABLE = "c_pay_error_bin2_new";
   // 6 front--- 绑卡页面，绑卡时，如果卡bin查询是维护状态 - app
   public static final String CODE_FRONT_PAY_BANK_MAINTENANCE_NEW = "c_pay_bank_maintenance_new";
   // 7 front--- 绑卡页面，app启动拿到绑卡标识 - APP
   public static final String CODE_FRONT_PAY_BIND_NEW = "pay_bin_new";

}
