package ctrip.android.pay.view.viewmodel;

import ctrip.business.ViewModel;

import java.util.Calendar;

/**
 * 
 * verifyBankCardInfo 验证银行卡所需的信息
 */
public class VerifyBankCardInfosModel extends ViewModel {

    /**
     * 担保时间类型 -- 酒店特殊处理
     */
    public Calendar lastGuranteeDay = null;

    /**
     * 是否国际机票
     */
    public boolean isAboardBooking = false;

    /**
     * 比对页面与服务器端ID
     */
    public int useEType = 0;

    /**
     * 电话校正表达式 -- 酒店特殊处理
     */
    public String phoneRegularExpression = "";

    // --验证码
    /**
     * 订单
     */
    public long orderID = 0;

    /**
     * 请求ID
     */
    public String requestID = "";

    /**
     * 业务类型
     */
    public int busType;

    // 信息
    /**
     * 是否需要到期日期
     */
    public boolean isNeedExpireDate = false;

    /**
     * 是否需要Cvv
     */
    public boolean isNeedCvv = false;

    /**
     * 是否需要持卡人
     */
    public boolean isNeedCardHolder = false;

    /**
     * 是否需要证件类型
     */
    public boolean isNeedIdType = false;

    /**
     * 是否需要证件号
     */
    public boolean isNeedIdCardNumber = false;

    /**
     * 是否需要手机
     */
    public boolean isNeedMobilePhone = false;

    /**
     * 是否需要验证码
     */
    public boolean isNeedPhoneVerifyCode = false;

}
