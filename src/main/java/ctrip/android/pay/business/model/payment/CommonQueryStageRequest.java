/*
 * Plain view model holding the parameters of a stage query, with no serializer annotations or
 * clone.
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;

public class CommonQueryStageRequest extends ViewModel {
    public int businessEType = 0;
    public String requestID = "";
    public long orderID = 0;
    public String orderDesc = "";
    public String payCurrency = "";
    /**
     * Starts as a new PriceType, so payBalance is not null unless a caller reassigns it.
     */
    public PriceType payBalance = new PriceType();
    public int payType = 0;
    public String qunarExtendInfo = "";
    /**
     * Defaults to -1, unlike the other numeric fields here, which start at 0.
     */
    public int stageCount = -1;
}
