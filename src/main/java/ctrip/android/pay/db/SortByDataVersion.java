/*
 * Orders bank info models by ascending dataVersion when sorting.
 */
package ctrip.android.pay.db;

import ctrip.android.pay.business.model.payment.model.BaseBankInfoModel;

import java.util.Comparator;

/**
 * 
 * Sorts bank info models by ascending data version
 * 
 */
public class SortByDataVersion implements Comparator<BaseBankInfoModel> {

	@Override
	public int compare(BaseBankInfoModel bankModel1, BaseBankInfoModel bankModel2) {
		// For example, versions 3 and 5 give -1, so 3 sorts first; a null model throws
		// NullPointerException.
		if (bankModel1.dataVersion < bankModel2.dataVersion) {
			return -1;
		} else if (bankModel1.dataVersion == bankModel2.dataVersion) {
			return 0;
		} else {
			return 1;
		}

	}
}
