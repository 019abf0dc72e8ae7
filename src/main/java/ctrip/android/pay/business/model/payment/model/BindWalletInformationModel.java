/*
 * Holds basic wallet data for binding: status, total amount, pay type and a list of wallet
 * details. It mirrors BindPayWalletInformationModel but has no verifyCode, so the detail list sits
 * at index 3 and tag 4 here rather than 4 and 5. walletStatus also lists 4 for default-selected.
 * The clone gives the copy its own detail list.
 */
package ctrip.android.pay.business.model.payment.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.PriceType;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.handle.protobuf.ProtoBufferField;
import ctrip.business.handle.protobuf.ProtoBufferField.Datatype;
import ctrip.business.handle.protobuf.ProtoBufferField.Label;
import ctrip.business.util.BusinessListUtil;

import java.util.ArrayList;

/**
 * 携程绑卡钱包的基本信息 注意该类属于传输类请勿对齐进行混淆压缩
 */
public class BindWalletInformationModel extends CtripBusinessBean implements Cloneable {

	// 数字	M	10	钱包状态
	/**
	 * 钱包状态
	 */
	@SerializeField(format = "1=可用;2=不可用;4=默认选中", index = 0, length = 0, require = true, serverType = "" , type = SerializeType.Int10)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 1, type = Datatype.INT32)
	public int walletStatus = 0;
	
	// 价格	M	19	钱包总金额
	/**
	 * 钱包总金额
	 */
	@SerializeField(format = "", index = 1, length = 0, require = true, serverType = "" , type = SerializeType.Price)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 2, type = Datatype.Price)
	public PriceType walletAmount = new PriceType();
	
	// 数字	M	4	钱包支付类型
	/**
	 * 钱包支付类型
	 */
	@SerializeField(format = "1=礼品卡;2=钱包余额;", index = 2, length = 0, require = true, serverType = "" , type = SerializeType.Int4)
	@ProtoBufferField(label = Label.OPTIONAL, tag = 3, type = Datatype.INT32)
	public int walletPayType = 0;
	
	/**
	 * 钱包详情列表集合
	 */
	@SerializeField(format = "", index = 3, length = 0, require = true, serverType = "WalletDetailInformation" , type = SerializeType.List)
	@ProtoBufferField(label = Label.REPEATED, tag = 4, type = Datatype.MESSAGE)
	public ArrayList<WalletDetailInformationModel> walletDetailsList = new ArrayList();
	
	/**
	 * Sets service code 31002001, the same value as BindReqInformationModel.
	 */
	public BindWalletInformationModel() {
		this.realServiceCode = "31002001";
	}

	/**
	 * Copies through super.clone, then replaces walletDetailsList with a list from
	 * BusinessListUtil.cloneList; no other field is replaced.
	 */
	@Override
	public BindWalletInformationModel clone() {
		BindWalletInformationModel cloneObject = null;
		try {
			cloneObject = (BindWalletInformationModel)super.clone();
			ArrayList<WalletDetailInformationModel> cloneWalletDetailsList = BusinessListUtil.cloneList(walletDetailsList);
			cloneObject.walletDetailsList = cloneWalletDetailsList;
		}catch(Exception e){
			// If super.clone throws, null comes back. If cloneList throws, the copy keeps the list
			// super.clone gave it.
			e.printStackTrace();
		}
		return cloneObject;
	}

}
