/*
 * Pairs a selected payment type with the chosen card. It can be built empty or from both values.
 * clone also clones the card, so the copy's card can be changed separately.
 */
package ctrip.android.pay.sender.model;

import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.business.ViewModel;

/**
 * 支付方式选择必要信息 
 * 包括支付类型和选择的卡
 * 
 *
 */
@SuppressWarnings("serial")
public class PayInfoModel extends ViewModel implements Cloneable{
	
	/**
	 * Starts with type 0 and no card.
	 */
	public PayInfoModel(){
		this.selectPayType = 0;
		this.selectCardModel = null;
	}
	
	/**
	 * Stores the given card reference as is; only clone makes a separate card.
	 */
	public PayInfoModel(int selectPayType, CreditCardViewItemModel selectCardModel){
		this.selectPayType = selectPayType;
		this.selectCardModel = selectCardModel;
	}
	
	/**
	 * 支付类别
	 */
	public int selectPayType;
	/**
	 * 选择的卡
	 */
	public CreditCardViewItemModel selectCardModel;
	/**
	 * 初始化model。深拷贝。后续新增的变量，注意深拷贝
	 */
	@Override
	public PayInfoModel clone() {
		PayInfoModel cloneModel = null;
		try {
			cloneModel = (PayInfoModel)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// The card is cloned only when super.clone succeeded and a card is set. On
		// CloneNotSupportedException the stack trace is printed and null is returned.
		if(cloneModel!=null && selectCardModel!=null){
			cloneModel.selectCardModel = selectCardModel.clone();
		}
		return cloneModel;
	}
	
}
