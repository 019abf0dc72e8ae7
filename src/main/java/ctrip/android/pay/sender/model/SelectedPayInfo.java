/*
 * Holds the payment choices already made: entity and pay type codes, the selected card, wallet and
 * third-party models, the cash and third-party amounts, and the installment model. Each model and
 * amount starts as a new empty instance rather than null, so readers can use their fields without
 * a null check unless someone assigns null. cardStaus starts at -1, which counts as non-zero and
 * therefore not normal.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.pay.business.model.payment.model.BindCardInformationModel;
import ctrip.android.pay.business.model.payment.model.BindWalletInformationModel;
import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.business.model.payment.model.ThirdPayInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

/**
 * 该数据结果，存储目前已选择的支付方式列表所有的信息。银行卡，钱包，第三方支付（借贷记，钱包，第三方的选择的信息同理）
 *
 */
public class SelectedPayInfo extends ViewModel{
	
	/**
	 * 支付实体类型
	 */
	public int payEType;
	
	/**
	 * 存储借记卡，信用卡，钱包，第三方的选择信息，相关的由其他的PaymentEntityType 决定
	 */
	public int selectPayType;
	
	/**
	 * 存储借记卡，信用卡，钱包的选择信息
	 */
	public BindCardInformationModel selectedCard = new BindCardInformationModel();
	
	/**
	 * 缓存上次选中的钱包券号
	 */
	public BindWalletInformationModel selectedWallet = new BindWalletInformationModel(); 
	
	public ThirdPayInformationModel selectedThird = new ThirdPayInformationModel();
	
	/**
	 * 用户使用的快钱的数额
	 */
	public PriceType cardAmount = new PriceType();//快钱值
	
	/**
	 * 用户使用的第三方的数额。注意没有第三方时，这个值一直为0
	 */
	public PriceType thirdPayAmount = new PriceType();//第三方值

	/**
	 * 分期的model
	 */
	public FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel = new FinanceExtendPayWayInformationModel();
	
	/**
	 * 选中卡的状态
	 * 0      正常
	 * 不为0   有问题，有问题则不等此值，从PaymetnChoiceModle的card model中拿status一并传入本地
	 */
	public int cardStaus = -1;

}
