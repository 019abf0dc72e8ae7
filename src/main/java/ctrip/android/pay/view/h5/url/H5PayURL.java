/*
 * Builds the address of a hybrid H5 page from an ordinal of eH5PayURLType. Tip pages are built
 * under the "payment2" module, while card-binding, password and transaction-list pages are built
 * under the "wallet" module. An optional suffix is then appended to the end.
 */
package ctrip.android.pay.view.h5.url;

import android.text.TextUtils;

import ctrip.android.view.h5.url.H5URL;

/**
 * 
 * 说明： H5 URL 枚举类 和 对应的 URL生成器
 * 
 */
public class H5PayURL
{

	public enum eH5PayURLType
	{
		H5PayURLType_None,
		H5PayURLType_Credit_Security_Tip, /*信用卡安全提示（持卡人协议）*/
		H5PayURLType_Cvv2_Help, /* 如何查看CVV2(银联卡) */
		H5PayURLType_Cvv2_AMEX_Help, /* 如何查看CVV2(AE卡) */
		H5PayURLType_Card_Expire_Tip, /* 卡有效期：卡到期提示 */
		H5PayURLType_Used_Card_Agreement, /*常用信用卡服务协议*/
		H5PayURLType_FastPay_Standard_BindCard_Process, /*快钱非即时绑卡标准流程页*/
		H5PayURLType_FastPay_Set_Password, //密码设置页。
		H5PayURLType_RealName_BindCard, //实名认证页
		H5PayURLType_Trad_List //交易记录
	}
	
	public static final String SOURCE_NATIVE_PAY = "11";

	/**
	 * Same as the two-argument form with an empty suffix, so nothing is appended.
	 */
	public static String makeUrl(int urlTypes)
	{
		return makeUrl(urlTypes, "");
	}

	/**
	 * 
	 * 说明：生成url
	 * 
	 * @param urlTypes
	 * @param param
	 *            追加到url末尾的参数
	 * @return
	 */
	public static String makeUrl(int urlTypes, String param)
	{

		// The int is used as an ordinal into the ten enum values, so only 0 to 9 are valid; any
		// other value throws ArrayIndexOutOfBoundsException. For example, 2 selects
		// H5PayURLType_Cvv2_Help.
		eH5PayURLType urlType = eH5PayURLType.values()[urlTypes];

		StringBuilder urlStr = new StringBuilder();
		// Both module roots are fetched for every type, and "index.html" is appended straight
		// after the chosen root.
		String payPath = H5URL.getHybridModuleURL("payment2");
		String walletPath = H5URL.getHybridModuleURL("wallet");
		switch (urlType)
		{

		// The five tip pages share one route and differ only in pathid; Cvv2_Help, for example,
		// yields payPath + "index.html#paytips?pathid=tips_2".
		case H5PayURLType_Credit_Security_Tip:
		{
			urlStr.append(payPath).append("index.html").append("#paytips?").append("pathid=tips_1");

		}
			break;
		case H5PayURLType_Cvv2_Help:
		{
			urlStr.append(payPath).append("index.html").append("#paytips?").append("pathid=tips_2");
		}
			break;
		case H5PayURLType_Cvv2_AMEX_Help:
		{
			urlStr.append(payPath).append("index.html").append("#paytips?").append("pathid=tips_5");
		}
			break;
		case H5PayURLType_Card_Expire_Tip:
		{
			urlStr.append(payPath).append("index.html").append("#paytips?").append("pathid=tips_3");
		}
			break;
		case H5PayURLType_Used_Card_Agreement:
		{
			urlStr.append(payPath).append("index.html").append("#paytips?").append("pathid=tips_4");
		}
			break;
		// These two types fall through to the same card-management page.
		case H5PayURLType_FastPay_Standard_BindCard_Process:
		case H5PayURLType_RealName_BindCard:
		{
			urlStr.append(walletPath).append("index.html").append("#walletmanicard");
		}
		break;
		case H5PayURLType_FastPay_Set_Password:
		{
			urlStr.append(walletPath).append("index.html").append("#setpaypassword");
		}
		break;
		case H5PayURLType_Trad_List:
		{
			urlStr.append(walletPath).append("index.html").append("#paycodetrlist");
		}
		break;
		// H5PayURLType_None lands here and leaves the builder empty, so the result is just the
		// suffix, or "".
		default:
			break;
		}
		// The suffix is appended as is, with no separator added, so the caller must include any
		// "&" or "?" it needs.
		if (!TextUtils.isEmpty(param)) {
			urlStr.append(param);
		}
		return urlStr.toString();
	}
	
	
}
