/*
 * Plain view model carrying requestID and orderID, with no serializer annotations and no clone.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.ViewModel;

public class CommonGetAliInfoRequest extends ViewModel {

    public String requestID = "";
    public long orderID = 0;
}
