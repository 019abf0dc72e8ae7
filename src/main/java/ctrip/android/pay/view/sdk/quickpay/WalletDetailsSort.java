/*
 * Orders wallet detail models by walletSubPayType, ascending. Equal types compare as equal, so a
 * stable sort such as Collections.sort keeps their input order.
 */
package ctrip.android.pay.view.sdk.quickpay;

import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;

import java.util.Comparator;

public class WalletDetailsSort implements Comparator<WalletDetailInformationModel> {

	@Override
	public int compare(WalletDetailInformationModel lhs,
			WalletDetailInformationModel rhs) {
		return lhs.walletSubPayType < rhs.walletSubPayType ? -1 : (lhs.walletSubPayType == rhs.walletSubPayType ? 0 : 1);
	}

}
