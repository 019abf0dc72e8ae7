/*
 * Holds the card lookup reply, starting with a result code whose format text lists 0 Success, 1
 * wrong card number, 2 unsupported card BIN and 3 bank channel unavailable. It also carries a list
 * of result messages, the matched card information list and a credit card list. Fields use indexes
 * 0 to 3 and tags 1 to 4, and all three lists are REPEATED. Clone swaps each list for the result
 * of BusinessListUtil.cloneList.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.android.pay.business.model.basicModel.BasicItemSettingModel;
import ctrip.android.pay.business.model.payment.model.CardInformationModel;
import ctrip.android.pay.business.model.payment.model.CreditCardModel;
import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 根据卡号返回卡信息
 */
public class QueryCardInfoByCardNoResponse extends CtripBusinessBean implements Cloneable {

	/**
	 * 请求的结果
	 */
	@SerializeField(format = "0 = Success = 成功;1 = Fail = 卡号错误;2=UnSuportBin=不支持此卡Bin;3=银行通道不可用", index = 0, length = 0, require = true, serverType = "", type = SerializeType.Int4)
	@ProtoBufferField(label = ProtoBufferField.Label.OPTIONAL, tag = 1, type = ProtoBufferField.Datatype.INT32)
	public int result = 0;

	/**
	 * 结果错误信息
	 */
	@SerializeField(format = "", index = 1, length = 0, require = false, serverType = "BasicItemSetting", type = SerializeType.List)
	@ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 2, type = ProtoBufferField.Datatype.MESSAGE)
	public ArrayList<BasicItemSettingModel> resultMessageList = new ArrayList<BasicItemSettingModel>();

	/**
	 * 查询结果(卡信息列表)
	 */
	@SerializeField(format = "", index = 2, length = 0, require = false, serverType = "CardInformation", type = SerializeType.List)
	@ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 3, type = ProtoBufferField.Datatype.MESSAGE)
	public ArrayList<CardInformationModel> cardInfoList = new ArrayList<CardInformationModel>();

	/**
	 * CreditCard
	 */
	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "CreditCard", type = SerializeType.List)
	@ProtoBufferField(label = ProtoBufferField.Label.REPEATED, tag = 4, type = ProtoBufferField.Datatype.MESSAGE)
	public ArrayList<CreditCardModel> creditCardList = new ArrayList<CreditCardModel>();


	/**
	 * result defaults to 0 (Success) and the lists start empty, so a response that has not been
	 * filled in looks like a successful lookup that matched no card.
	 */
	public QueryCardInfoByCardNoResponse() {
		// QueryCardInfoByCardNoRequest sets the identical code.
		realServiceCode = "31001301";
	}

	@Override
	public QueryCardInfoByCardNoResponse clone() {
		// This stays null if super.clone throws.
		QueryCardInfoByCardNoResponse cloneObject = null;
		try {
			// The lists are replaced in a fixed order: messages, then card info, then credit
			// cards. If a later cloneList throws, the lists already swapped belong to the copy,
			// and the remaining ones still point at this instance's lists.
			cloneObject = (QueryCardInfoByCardNoResponse) super.clone();
			ArrayList<BasicItemSettingModel> cloneResultMessageList = BusinessListUtil.cloneList(resultMessageList);
			cloneObject.resultMessageList = cloneResultMessageList;
			ArrayList<CardInformationModel> cloneCardInfoList = BusinessListUtil.cloneList(cardInfoList);
			cloneObject.cardInfoList = cloneCardInfoList;
			ArrayList<CreditCardModel> cloneCreditCardList = BusinessListUtil.cloneList(creditCardList);
			cloneObject.creditCardList = cloneCreditCardList;
		} catch (Exception e) {
				// The exception is only printed, so a partly copied object or null flows back to
				// the caller.
				e.printStackTrace();
		}
		return cloneObject;
	}
}
