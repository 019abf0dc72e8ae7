/*
 * One entry of the payment list: display name, small tag text, type, logo, pay info data, a
 * loading flag, and a saved card index that defaults to -1. The PAY_TYPE constants run from 1 for
 * third party to 4 for common payment.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.business.ViewModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @description:支付模型
 */
public class PayListItemModel extends ViewModel{
	/**
     * 第三方/信用卡/储蓄卡/通用支付等付款方式
     */
	public String payName;
	/**
     * 小标签文字
     */
	public String payNameExtra;
	
	public int payType;

	public static final int PAY_TYPE_THIRD = 1; // 第三方
	public static final int PAY_TYPE_CREDIT = 2; // 信用卡
	public static final int PAY_TYPE_DEPOSIT = 3;//储蓄卡
	public static final int PAY_TYPE_COMMON = 4;//通用支付方式
	public PayLogo logo = new PayLogo();
	public PayInfoModel viewData;
	public boolean loading;//是否展示loading
	public int usedCardIndex = -1;//当前保存的常用卡
	/**
	 * Kept only in source, so the annotation has no effect at run time.
	 */
	@Retention(RetentionPolicy.SOURCE)
	public @interface PayType {} ;

}
