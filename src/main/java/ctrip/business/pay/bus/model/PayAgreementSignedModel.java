/*
 * Data for signing a payment agreement: business type, brand id, and the returned order id.
 */
package ctrip.business.pay.bus.model;

import ctrip.business.ViewModel;

public class PayAgreementSignedModel extends ViewModel {
    /**
     * 业务类型
     * */
    public int busType;
    /**
     * 业务ID  (opSubBusType)
     * */
    public String brandId;
    /**
     * 签约回来的交易号
     */
    public long orderId;
}
