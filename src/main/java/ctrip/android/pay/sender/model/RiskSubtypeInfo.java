/*
 * Records one risk check's inputs and outcome: the pay type, entered code, reference ID, password,
 * pass flag, and the bank card or bound card involved.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.pay.business.model.enumclass.BasicPayTypeEnum;
import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

/**
 * 风控校验结果集
 */
public class RiskSubtypeInfo extends ViewModel implements Cloneable {
	
	public BasicPayTypeEnum risk_PayType = null;
	
	public String verifyCodeFromInput = "";

	public String referenceID = "";
	
	public String password = "";

	/**
	 * Defaults to false, so a fresh instance counts as not passed until it is set.
	 */
	public boolean riskCtrlPassed = false;
	
	public CreditCardViewItemModel selectBankCard = null;

	//根据 第三方支付的获取到的银行卡
	public BindCardInformationModel bindCardInformationModel = null;

	/**
	 * 初始化model。深拷贝。后续新增的变量，注意深拷贝
	 */
	@Override
	public RiskSubtypeInfo clone() {
		RiskSubtypeInfo cloneModel = null;
		try {
			// Shallow copy: selectBankCard and bindCardInformationModel stay shared with the copy.
			// Failure logs and returns null.
			cloneModel  = (RiskSubtypeInfo)super.clone();
		} catch (Exception e) {
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}
}
