/*
 * Reply to SMS creation with a result code, a message and a reference ID, all required and
 * serialized by index only. The constructor sets the code shared with the SMS requests, and
 * clone() is a plain super.clone().
 */
package ctrip.android.pay.business.model.payment;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

public class PaymentSmsCreateResponse extends CtripBusinessBean implements Cloneable {

    /**
     * The format text gives 0 for success and 1 for failure, so the default 0 is the success code.
     */
    @SerializeField(index = 0, length = 0, type = SerializeType.Int4, format = "0 = 成功 1 = 失败", require = true)
    public int result = 0;

    @SerializeField(index = 1, length = 0, type = SerializeType.Dynamic, require = true)
    public String resultMessage = "";

    @SerializeField(index = 2, length = 0, type = SerializeType.Dynamic, require = true)
    public String referenceID = "";

    public PaymentSmsCreateResponse() {
        realServiceCode = "31000401";
    }

    public PaymentSmsCreateResponse clone() {
        PaymentSmsCreateResponse cloneObject = null;
        try {
            cloneObject = (PaymentSmsCreateResponse) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // null comes back if super.clone() threw.
        return cloneObject;
    }

}
