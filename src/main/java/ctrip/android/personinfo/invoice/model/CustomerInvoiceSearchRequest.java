package ctrip.android.personinfo.invoice.model;

import ctrip.business.CtripBusinessBean;

/**
 * Asks for the invoice titles of the logged-in member (95004601).
 */
public class CustomerInvoiceSearchRequest extends CtripBusinessBean {

    public CustomerInvoiceSearchRequest() {
        realServiceCode = "95004601";
    }
}
