/*
 * Holds one card page's state: the chosen saved card, holder, ID, CVV, SMS code, issuing country
 * and bank, bill address, and whether the page adds, checks or updates a card.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.business.ViewModel;
import ctrip.foundation.util.LogUtil;

/**
 * @description:界面使用的model，不建议用于业务
 */
public class CreditCardViewPageModel extends ViewModel implements Cloneable {

	private static final long serialVersionUID = -5003609338114745921L;

	public CreditCardViewItemModel selectCreditCard = new CreditCardViewItemModel();//选中的档案卡
	public String cardHolderName = "";// 持卡人
	public IDCardChildModel idCard = new IDCardChildModel();// 证件
	public String cvvNo = "";//CVV号
	public boolean saveAsUsedCard = false;// 保存常用卡/默认false     服务字段SaveCard:true-false
	
	public boolean isNewCard = false;
	public String verifyNo = "";//短信验证码
	public String cardBankCountry = "";//信用卡开卡国家
	public String cardBank = "";//信用卡开卡银行
	public BillAddressViewModel billAddress = new BillAddressViewModel();//账单地址
	
	/**
	 * Has no default, so it stays null until a page sets it.
	 */
	public PayCardOperateEnum operateEnum;//添加/查询/更新卡信息等场景的枚举信息

	public enum PayCardOperateEnum {
		ADD, CHECK, UPDATE//添加绑卡/查询卡信息/更新卡信息
	}

	@Override
	public CreditCardViewPageModel clone() {
		CreditCardViewPageModel ret = null;
		try {
			ret = (CreditCardViewPageModel) super.clone();
			// The ID card and selected card are deep copied, and a null in the original becomes a
			// new empty object in the copy. billAddress is not copied here, so both objects share
			// it.
			IDCardChildModel idMod = new IDCardChildModel();
			if (idCard != null)
				idMod = idCard.clone();
			ret.idCard = idMod;
			CreditCardViewItemModel selectCard = new CreditCardViewItemModel();
			if (selectCreditCard != null) {
				selectCard = selectCreditCard.clone();
			}
			ret.selectCreditCard = selectCard;
		} catch (Exception e) {
			LogUtil.d("Exception", e);
		}
		return ret;
	}
}
