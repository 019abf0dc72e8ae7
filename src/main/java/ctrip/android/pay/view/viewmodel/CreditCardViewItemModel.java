/*
 * Describes one payment card: its type and category, last four digits, DCC and limit amounts, ID
 * type lists and input control sets for add, check and update. Expiry date and card number are
 * private and normalised by their setters. The other getters derive display text from those two
 * fields and from the card category. clone copies the input control sets so a copy can change them
 * apart from the original.
 */
package ctrip.android.pay.view.viewmodel;

import android.text.TextUtils;

import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.view.PayUtil;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * @description:信用卡model
 */
public class CreditCardViewItemModel extends ViewModel implements Cloneable {

	private static final long serialVersionUID = -1918329400498179298L;
	
	public int cardTypeId = 0;// 卡类型ID
	public int cardTypeMain = 0;// 卡大类主要是信用卡 储蓄卡的判断
	public String cardTypeName = "";// 卡名字
	public String cardTypeNameOrgin = "";// 卡名字
	public String paymentWayID = "";// 支付方式ID
	public String last4Code = "";// 卡号后四位
	public int cardStatusBitMap = 0;
	public boolean isOverSea = false;
	public boolean isCardOrganization = false;
	public boolean isPhoneUnModify = false;// 手机号码是否可修改
	public boolean isSupportPreAuth = false;// 是否支持预授权
	public boolean isHaveForeignCardCharge = false;
	public boolean isSupportDCC = false;
	public String dccCurrency = "";// 该卡的DCC支持币种
	public PriceType dccAmount = new PriceType();
	public String dccExchange = "";
	public int cardInfoId = 0;// 每笔绑卡成功后的信息ID
	public CreditCardExpiredEnum expiredStatus = CreditCardExpiredEnum.NORMAL;
	public PayWayViewModel payWayViewModel = new PayWayViewModel();// 信用卡图标和名字等model

	public String bindID = "";
	public String debitCardCode = "";// 用于IFrame储蓄卡扩展字段//服务端字段:IExtCode
	public PaymentCardTypeCategoryEnum cardTypeCategory = PaymentCardTypeCategoryEnum.NULL;
	public String phoneNO = "";
	public String PhoneNONew = "";
	
	public boolean isNeedRiskCtrl = false;//风控
	/**
	 * 服务字段:inputCtrl_Add>InputCtrl_Add.PayCardInputCtrlViewModel
	 */
	public PayCardInputCtrlViewModel inputCtrl_Add = new PayCardInputCtrlViewModel();
	public PayCardInputCtrlViewModel inputCtrl_Check = new PayCardInputCtrlViewModel();
	public PayCardInputCtrlViewModel inputCtrl_Update = new PayCardInputCtrlViewModel();
	
	public String referenceID = "";// 关联号
	public String activityDesc = "";//信用卡返现活动描述：AccountActivityDes
	public enum CreditCardExpiredEnum {
		EXPIRED, GOINGEXPIRED, NORMAL
	}
	
	private String expireDate = "";//有效期:yyyyMMdd
	private String cardNum = "";//银行卡号
	//最大交易限额金额对象
	public PriceType maxPayLimitAmount = new PriceType();
	/**
	 * These three ID type lists start null, not empty, so readers must test for null.
	 */
	public String mIdCardTypeList = null;//证件类型id列表
	public String mIdCardTypeListForBillAddr = null;//用于账单制地址证件类型id列表
	public String mAvailableIdCardTypeList = null;//可用的证件选项id列表，- 服务器id
	public long mCardNoRefID = 0;
	public boolean isCardSwitch = false;//是否支持潜在用户营销
	public String cardSwitchTxt = "";//潜在用户营销弹框标题
	
	public String getExpireDate() {
		return expireDate;
	}

	/**
	 * Null becomes "" and slashes are dropped. "05/27" turns into "0527" and then "20270501".
	 * Lengths 6, 7 and 9 or more go through StringUtil.subString with 6 and get "01" added. Other
	 * lengths, including 8, are stored as they are.
	 */
	public void setExpireDate(String expireDate) {
		if(expireDate == null){
			expireDate = "";
		}
		expireDate = expireDate.replace("/", "");
		int len = expireDate.length();
		if (len == 4) {
			expireDate = "20" + expireDate.substring(2) + expireDate.substring(0, 2)
					+ "01";
		} else if (len >= 6 && len != 8) {
			expireDate = StringUtil.subString(expireDate, 6) + "01";
		}
		this.expireDate = expireDate;
	}

	public String getExpireDateFormatToShow() {
		String result = expireDate;
		// Only an eight character value is reformatted: month from positions 4 to 5, year from 2
		// to 3, so "20270501" shows as "05/27". Anything else, empty included, comes back as
		// stored.
		if(!StringUtil.emptyOrNull(result) && result.length() == 8){
			result = result.substring(4,6) + "/" + expireDate.substring(2,4);
		}
		return result;
	}
	
	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		// Spaces are stripped, so "6222 0000 1234" is stored as "622200001234"; a null argument
		// throws NullPointerException.
		this.cardNum = cardNum.replace(" ", "");
	}

	public String getCardNumToShow(boolean isNewCard) {
		// An empty or null number gives "" without calling PayUtil; otherwise the new card flag is
		// passed on to PayUtil's formatting.
		if(TextUtils.isEmpty(cardNum)) return "";
		return  PayUtil.getCardNumToShow(cardNum,isNewCard);
	}

	/**
	 * 获取带卡类型后缀的卡名及卡号后两位（eg:建设银行 储蓄卡(xx)）
	 * @return
	 */
	public String getNameAndLast2CardNum() {
		// getShowCardName always adds a type word, so the name is never empty; the bracketed
		// digits are added only when the number is longer than two characters, giving for example
		// "建设银行 储蓄卡(34)".
		String name = getShowCardName();
		if(!TextUtils.isEmpty(name)){
			String endNum = getLast2CardNum();
			if(!TextUtils.isEmpty(endNum)){
				name = name + "(" + endNum + ")";
			}
		}
		return name;
	}

	/**
	 * 获取卡类型及卡号后两位（eg: 信用卡(xx)）
	 * @return
	 */
	public String getCardTypeNameAndLast2CardNum() {
		// Same pattern with only the type word, so the result starts with a space, for example "
		// 信用卡(34)".
		String name = getCardTypeName();
		if(!TextUtils.isEmpty(name)){
			String endNum = getLast2CardNum();
			if(!TextUtils.isEmpty(endNum)){
				name = name + "(" + endNum + ")";
			}
		}
		return name;
	}
	
	private String getCardTypeName() {
		// Only CCY and CCD count as credit cards; every other category, NULL included, is shown as
		// a debit card.
		return cardTypeCategory == PaymentCardTypeCategoryEnum.CCY || cardTypeCategory == PaymentCardTypeCategoryEnum.CCD
				? " 信用卡" : " 储蓄卡" ;
	}
	
	/**
	 * 获取带卡类型后缀的卡名（eg:建设银行 储蓄卡）
	 * @return
	 */
	public String getShowCardName(){
		return cardTypeCategory == PaymentCardTypeCategoryEnum.CCY || cardTypeCategory == PaymentCardTypeCategoryEnum.CCD
				? cardTypeName + " 信用卡" : cardTypeName  + " 储蓄卡";
	}
	
	/**
	 * 获取卡号后两位
	 * @return
	 */
	public String getLast2CardNum(){
		String result = "";
		// Needs more than two characters, so a number "12" gives "" rather than "12".
		if (!TextUtils.isEmpty(cardNum) && cardNum.length() > 2){
			result = cardNum.substring(cardNum.length() - 2);
		}
		return result;
	}
	
	@Override
	public CreditCardViewItemModel clone() {
		CreditCardViewItemModel ret = null;
		try {
			// The three input control sets are cloned so the copy can edit them without touching
			// the original; other reference fields are not copied here. On an exception it logs
			// and returns whatever ret holds, which is null if super.clone failed.
			ret = (CreditCardViewItemModel) super.clone();
			if (inputCtrl_Add != null)
				ret.inputCtrl_Add = inputCtrl_Add.clone();
			if (inputCtrl_Check != null)
				ret.inputCtrl_Check = inputCtrl_Check.clone();
			if (inputCtrl_Update != null)
				ret.inputCtrl_Update = inputCtrl_Update.clone();
		} catch (Exception e) {
			LogUtil.d("Exception", e);
		}
		return ret;
	}
	
}
