package ctrip.android.personinfo.invoice.model;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;

/**
 * Result of an invoice title operation; inforID is the id of the added or changed title.
 */
public class CustomerInvoiceOperateResponse extends CtripBusinessBean {

    @SerializeField(index = 0, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
    public int result = 0;

    @SerializeField(index = 1, type = SerializeType.Dynamic, serverType = "", length = 0, format = "", require = false)
    public String resultMessage = "";

    @SerializeField(index = 2, type = SerializeType.Int20, serverType = "", length = 0, format = "", require = false)
    public long inforID = 0L;

    public CustomerInvoiceOperateResponse() {
        realServiceCode = "95004501";
    }
}
