/*
 * Callback contract for address-list UI actions. Add and edit hand over the address model, and
 * delete hands over only the address's index.
 */
package ctrip.android.personinfo.address.view;

import ctrip.android.personinfo.address.model.CustomerAddressItemModel;

public interface OnAddressOperateInterface {
	public void onAddressAddClicked(CustomerAddressItemModel addressModel);
	public void onAddressEditClicked(CustomerAddressItemModel addressModel);
	public void onAddressDelectClicked(int addressIndex);
}
