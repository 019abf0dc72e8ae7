/*
 * Callback a caller registers to learn when an address list load ends.
 */
package ctrip.android.personinfo.address;

import ctrip.business.BusinessResponseEntity;

public interface GetAddressListInterface {

	public void GetAddressFinished(boolean isSuccess, BusinessResponseEntity responseEntity);

}
