/*
 * Holds the state of a payment submission. There are flags and PriceType amounts for each funding
 * source: travel money, wallet, points, cash, installments, third party and bank card. It also
 * holds fees, order info, a bill number and the result. clone starts from a shallow super.clone,
 * then gives the copy its own orderInfoModel and cardViewPageModel through their clone methods.
 * Every other reference field stays shared between the original and the copy.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.pay.business.model.enumclass.BasicBusinessTypeEnum;
import ctrip.android.pay.business.model.payment.model.ThirdPartyInformationModel;
import ctrip.android.pay.view.component.PayResult;
import ctrip.android.pay.view.viewmodel.CreditCardViewPageModel;
import ctrip.android.pay.view.viewmodel.TakeSpendStageViewPageModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

/**
 * 支付主页面ViewModel
 * 
 */
public class OrderSubmitPaymentModel extends ViewModel implements Cloneable{

	private static final long serialVersionUID = -5597748409059856769L;

	// 出行基础数据
	public int businessTypeEnum = BasicBusinessTypeEnum.NULL.getValue();

	// 账户部分
	// 是否使用出行基础货币
	/**
	 * 是否使用出行基础货币
	 */
	public boolean isUseTravelMoney = false;
	// 出行基础货币消费金额
	/**
	 * 出行基础货币消费金额
	 */
	public PriceType travelMoneyOfUsed = new PriceType();
	// 出行基础货币密码
	/**
	 * 出行基础货币密码
	 */
	public String travelMoneyOfPassword = "";
	// 钱包支付宽带密码
	public String takeSpendOfPassword = "";
	// 出行货币支付方式ID
	/**
	 * 出行货币支付方式ID
	 */
	public String travelMoneyOfPaymentWayID = "";
	// 是否使用钱包（可能带有钱包密码）
	/**
	 * 是否使用钱包（可能带有钱包密码）
	 */
	public boolean isUseWallet = false;
	// 使用钱包抵用金额
	/**
	 * 使用钱包抵用金额
	 */
	public PriceType walletMoneyOfUsed = new PriceType();
	// 是否使用积分
	/**
	 * 是否使用积分
	 */
	public boolean isUseIntegral = false;
	// 使用积分抵用金额
	/**
	 * 使用积分抵用金额
	 */
	public PriceType integralMoneyOfUsed = new PriceType();
	// 外卡手续费
	/**
	 * 外卡手续费
	 */
	public PriceType foreignCardFee = new PriceType();
	// 服务费
	/**
	 * 服务费
	 */
	public PriceType serviceFree = new PriceType();
	// 第三方部分
	// 是否使用快钱支付（正常逻辑，currentUseCash = isUseSinglePayment）
	/**
	 * 是否使用快钱支付（正常逻辑，currentUseCash = isUseSinglePayment）
	 */
	public boolean isUseCash = false;
	// 是否使用钱包消费分期（正常逻辑，currentUseCash = isUseSinglePayment）
	/**
	 * 是否使用钱包消费分期（正常逻辑，currentUseCash = isUseSinglePayment）
	 */
	public boolean isUseTakeSpend = false;
	// 当前携程支付选中的分期选项
	/**
	 * 当前携程支付选中的分期选项
	 */
	public TakeSpendStageViewPageModel takeSpendStageViewPageModel = new TakeSpendStageViewPageModel();
	// 获取getPayOrderInfo协议返回的订单信息
	/**
	 * 获取getPayOrderInfo协议返回的订单信息
	 */
	public PayOrderInfoViewModel orderInfoModel = new PayOrderInfoViewModel();
	// 是否使用第三方
	/**
	 * 是否使用第三方
	 */
	public boolean isUseThirdPay = false;
	// 选择的第三方Type
	/**
	 * 选择的第三方Type
	 */
	public int selectThirdPayType = 0;
	// 第三方信息Model
	/**
	 * 第三方信息Model
	 */
	public ThirdPartyInformationModel thirdPayInfo = new ThirdPartyInformationModel();
	// 银行卡部分
	// 是否使用银行卡
	/**
	 * 是否使用银行卡
	 */
	public boolean isUseCreditCard = false;
	/**
	 * Card page state. clone replaces it with cardViewPageModel.clone(), so the copy can change
	 * the card state independently.
	 */
	public CreditCardViewPageModel cardViewPageModel = new CreditCardViewPageModel();
	// 增加流水号，相关events需要
	/**
	 * 增加流水号 ， 相关events需要
	 */
	public String billNO = "";
	// 增加opPayAdapter的bitmap，用于clone
	/**
	 * 增加opPayAdapter的bitmap，用于clone
	 */
	public int opAdapterBitMap = 0;
	
	public boolean isUseIntegralGuarantee = false;
	
	// 支付结果页
	public PayResult payResult;
	/**
	 * 不需要配送的标识
	 */
	public boolean isNotNeedDelivery;

	/**
	 * 初始化model。深拷贝。后续新增的变量，注意深拷贝
	 */
	@Override
	public OrderSubmitPaymentModel clone() {
		OrderSubmitPaymentModel cloneModel = null;
		try {
			// Only the two nested models are re-cloned after this. Setting
			// walletMoneyOfUsed.priceValue on the copy therefore also changes it on the original,
			// because the same PriceType object is shared.
			cloneModel = (OrderSubmitPaymentModel) super.clone();
			// The null checks let clone still succeed after either nested model has been set to
			// null; the copy then keeps null too.
			if (orderInfoModel != null) {
				cloneModel.orderInfoModel = orderInfoModel.clone();
			}
			if (cardViewPageModel != null) {
				cloneModel.cardViewPageModel = cardViewPageModel.clone();
			}
		} catch (Exception e) {
			// Any failure is only logged, and the caller receives null.
			LogUtil.d("Exception", e);
		}
		return cloneModel;
	}
}
