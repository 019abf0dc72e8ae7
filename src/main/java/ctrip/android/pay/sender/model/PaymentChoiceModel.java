/*
 * Holds the lists behind a payment choice screen: bound cards, supported pay types, third-party
 * entries, texts, and credit and debit card tables, plus restriction flags. The lookup helpers
 * scan lists linearly and return the first match. getCardTypeName uses isRestrictOneCard to ask
 * whether payment is restricted to exactly one card of the requested kind. If so, it formats that
 * card's type name with formatBankValueContent. Otherwise, it returns the generic credit or
 * deposit string.
 */
package ctrip.android.pay.sender.model;

import android.content.Context;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.android.pay.view.viewmodel.CreditCardViewItemModel;
import ctrip.android.pay.view.viewmodel.TextItemModel;
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 支付列表Model
 * 
 */
public class PaymentChoiceModel extends ViewModel {

	// sender需要
	/**
	 * 存储 已绑定的 卡列表
	 */
	public ArrayList<CreditCardViewItemModel> bankListOfUsed = new ArrayList<>();
	/**
	 * 还需支付的金额
	 */
	public PriceType stillNeedToPay = new PriceType();
	/**
	 * 支持的支付方式
	 */
	public List<Integer> supportPayList = new ArrayList<>();
	/**
	 * 支持的第三方列表
	 */
	public ArrayList<ThirdPayViewModel> thirdPayViewModels = new ArrayList<>();
	public HashMap<String, String> cardTypeId2ResourceIdMap = new HashMap<String, String>();

	// view需要
	public List<TextItemModel> textList = new ArrayList<>();
	/**
	 * Read by isRestrictOneCard and getCardTypeName; when restricted, the card at index 0 supplies
	 * the displayed name.
	 */
	public ArrayList<CardTableModel> bankListOfCredit = new ArrayList<>();//信用卡列表
	public ArrayList<CardTableModel> bankListOfDebit = new ArrayList<>();//借记卡列表
	
	/**
	 * Gate for isRestrictOneCard; when false, getCardTypeName always returns the generic label.
	 */
	public boolean isPayRestrict = false;//支付限制
	/**
	 * When true, a credit list holding a single card still does not count as restricted to one
	 * card.
	 */
	public boolean isCreditCardMore = false;
	public boolean isDebitCardMore = false;
	
	/**
	 * Appends the guarantee string to the card kind in formatBankValueContent.
	 */
	public boolean isGuarantee = false;
	

	/**
	 * 根据支付类型拿到第三方的Model
	 * 
	 * @param supportPayType
	 * @return ThirdPayViewModel
	 */
	public ThirdPayViewModel getThirdPayViewModel(int supportPayType) {
		// Returns the first entry whose tag equals supportPayType, or null when none matches.
		// thirdPayViewModels must not be null.
		ThirdPayViewModel thirdPayViewModel = null;
		for (ThirdPayViewModel thirdPayToLoop : thirdPayViewModels) {
			if (thirdPayToLoop.tag == supportPayType){
				thirdPayViewModel = thirdPayToLoop;
				break;
			}
		}
		return thirdPayViewModel;
	}

	/**
	 * 从textItemModel中拿到想要的文本。包括各个页面的bannar
	 * 
	 * @param key
	 * @return
	 */
	public String getStringFromTextList(String key) {
		// key must be non-null because key.equals is called on it. Returns "" when the list is
		// null, empty or has no match; otherwise returns the first matching item's Value, which
		// may itself be null.
		String value = "";
		if (textList != null && textList.size() > 0) {
			for (TextItemModel tmp : textList) {
				if (key.equals(tmp.Key)) {
					value = tmp.Value;
					break;
				}
			}
		}
		return value;
	}
	
	/**
	 * 根据卡支付类型拿到id
	 * 逻辑说明：
	 * 1.限制卡（具体规则由后台决定）
	 *   1.1 限制借记卡，可以展示银行卡名称
	 *   1.2 限制信用卡，可以展示银行卡名称
	 * 2.其他情况，返回大类名称
	 * @param isCreditCard
	 * @return
	 */
	public String getCardTypeName(Context context, boolean isCreditCard) {
		String name = "";
		// For example, with isPayRestrict true, isCreditCardMore false and one credit card, the
		// card's name is formatted. With two credit cards, the generic pay_creditcard string is
		// returned.
		if(isRestrictOneCard(isCreditCard)) {
			// List elements are read through their CreditCardViewItemModel supertype.
			ArrayList<CardTableModel> modelList = isCreditCard ? bankListOfCredit : bankListOfDebit;
			CreditCardViewItemModel model = null;
			if (!CommonUtil.isListEmpty(modelList)) {
				model = modelList.get(0);
			}

			// A missing card or an empty card name falls back to the generic label and skips
			// formatting.
			if (model == null || StringUtil.isEmpty(model.cardTypeName)) {
				if (isCreditCard/*信用卡*/) {
					return context.getString(R.string.pay_creditcard);
				} else {
					return context.getString(R.string.pay_deposit);
				}
			}

			name = model.cardTypeName;
			return formatBankValueContent(context, name , isCreditCard);
		} 
		if (isCreditCard/*信用卡*/) {
			name = context.getString(R.string.pay_creditcard);
		} else {
			name = context.getString(R.string.pay_deposit);
		}
		return name;
	}

	/**
	 * 是否限制一张卡
	 * 逻辑说明：
	 * 1.支付限制，为true时，才有卡名称可以拿，
	 * 2.限制信用卡，且只有一张信用卡，则为true
	 * 3.限制借记卡，且只有一张借记卡，则为true
	 * @param isCredit
	 * @return
	 */
	private boolean isRestrictOneCard(boolean isCredit) {
		// Needs isPayRestrict true, the matching "more" flag false, and PayUtil.isSizeOne true for
		// the matching list. Any other combination returns false.
		boolean isRestrictOneCard = false;
		if(isPayRestrict) {
			if (isCredit/*信用卡*/) {
				if (!isCreditCardMore && PayUtil.isSizeOne(bankListOfCredit)) {
					isRestrictOneCard = true;
				}
			} else {
				if (!isDebitCardMore && PayUtil.isSizeOne(bankListOfDebit)) {
					isRestrictOneCard = true;
				}
			}
		}
		return isRestrictOneCard;
	}
	
	//格式化显示 招商银行借记卡（马上到账）
	private String formatBankValueContent(Context context, String value, boolean isCreditCard) {
		// An empty value returns "". Otherwise the pay_new_bank_card_text format receives the bank
		// name first and the card kind second, with the guarantee suffix added when isGuarantee is
		// set.
		String result = "";
		if (StringUtil.isEmpty(value)) {
			return result;
		}
		String depositText;
		if (isCreditCard/*信用卡*/) {
			depositText = context.getString(R.string.pay_creditcard);
		} else {
			depositText = context.getString(R.string.pay_deposit);
		}
		if (isGuarantee) {
			depositText = depositText + context.getString(R.string.pay_gurantee);
		}
		result = String.format(context.getString(R.string.pay_new_bank_card_text), value, depositText);
		return result;
	}
}
