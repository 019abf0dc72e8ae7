/*
 * Callback that reports a finished passenger-list fetch, with network availability and the
 * response.
 */
package ctrip.android.personinfo.passenger;

import ctrip.business.BusinessResponseEntity;

public interface GetPassengerListInterface {
	public void GetPassengerFinished(boolean networkEnable, BusinessResponseEntity getPassengerListResponse);
}
