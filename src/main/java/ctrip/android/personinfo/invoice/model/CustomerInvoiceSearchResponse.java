package ctrip.android.personinfo.invoice.model;

import java.util.ArrayList;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.annotation.SerializeField;
import ctrip.business.handle.annotation.SerializeType;
import ctrip.business.userinfo.CustomerUserInvoiceModel;

/**
 * The member's invoice titles and their count.
 */
public class CustomerInvoiceSearchResponse extends CtripBusinessBean {

    @SerializeField(index = 0, type = SerializeType.Default, serverType = "Int32", length = 10, format = "", require = false)
    public int recordCount = 0;

    @SerializeField(index = 1, type = SerializeType.List, serverType = "CustomerUserInvoice", length = 0, format = "", require = false)
    public ArrayList<CustomerUserInvoiceModel> invoiceList = new ArrayList<CustomerUserInvoiceModel>();

    public CustomerInvoiceSearchResponse() {
        realServiceCode = "95004601";
    }
}
