/*
 * Holds bank card details typed by a user; only the expiry date is private, so every write passes
 * through its normalising setter.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.personinfo.idcard.IDCardChildModel;
import ctrip.business.ViewModel;
import ctrip.foundation.util.StringUtil;

/**
 * @description:银行卡
 */
public class BankCardInfosViewPageModel extends ViewModel{
	public String cVV2 = "";//cvv2
	private String expireDate = "";//有效期:YYYYMMDD
	public String cardHolder = "";//姓名
	public IDCardChildModel idCard = null;//证件信息
	public String mobilephone = "";//预留手机号
	public String referenceID = "";//关联号
	public String verifyCode = "";//验证码
	public int cardStatus = -1;//用于保存当前卡片状态
	public void setExpireDate(String expireDate) {
		if(expireDate == null){
			expireDate = "";
		}
		expireDate = expireDate.replace("/", "");
		int len = expireDate.length();
		// Slashes are gone, so four digits read as MMYY: "12/25" becomes "1225", then
		// "20"+"25"+"12"+"01" gives "20251201".
		if(len == 4){
			expireDate = "20" + expireDate.substring(2) + expireDate.substring(0, 2)
							+  "01";
		}else if(len >= 6 && len != 8){
			 expireDate = StringUtil.subString(expireDate,6) + "01";
		}
		this.expireDate = expireDate;
	}
	public String getExpireDate() {
		return expireDate;
	}
	
}
