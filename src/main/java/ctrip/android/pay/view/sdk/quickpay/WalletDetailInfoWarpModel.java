/*
 * Wraps one wallet sub-item's detail model with display flags and amounts. It decodes
 * walletSubStatus as a bit field: the bit with value 1 marks the item available, and the bit with
 * value 4 marks it checked. The available amount is copied from the sub-amount's price value. The
 * used amount starts at zero and is left for callers to set.
 */
package ctrip.android.pay.view.sdk.quickpay;

import ctrip.android.pay.business.model.payment.model.WalletDetailInformationModel;
import ctrip.business.ViewModel;

public class WalletDetailInfoWarpModel extends ViewModel {
	//子订单可用
	public final static int WALLET_STATUS_AVAILABLE = 1;
	//子订单可选择
	public final static int WALLET_STATUS_CHECK = 4;
	
	//子订单Y／X／Z／W
	public final static int WALLET_TYPE_Y = 1;
	public final static int WALLET_TYPE_X = 2;
	public final static int WALLET_TYPE_Z = 3;
	public final static int WALLET_TYPE_W = 4;
	
	public WalletDetailInformationModel mWalletDetailInformationModel;
	public boolean mIsAvailable = false; // 是否可用
	public boolean mIsChecked = false; // 是否已选
	public long mUseMoney = 0;
	public long mAvailableMoney = 0;
	
	public WalletDetailInfoWarpModel(WalletDetailInformationModel walletDetailInformationModel) {
		this.mWalletDetailInformationModel = walletDetailInformationModel;
		init();
	}

	private void init(){
		// Example: a status of 5 (1|4) is available and checked, while 4 is checked only. The
		// wrapped model and its walletSubAmount must be non-null.
		mIsAvailable = ((mWalletDetailInformationModel.walletSubStatus & WALLET_STATUS_AVAILABLE) == WALLET_STATUS_AVAILABLE);
		mIsChecked = ((mWalletDetailInformationModel.walletSubStatus & WALLET_STATUS_CHECK) == WALLET_STATUS_CHECK);
		mAvailableMoney = mWalletDetailInformationModel.walletSubAmount.priceValue;
	}

}
