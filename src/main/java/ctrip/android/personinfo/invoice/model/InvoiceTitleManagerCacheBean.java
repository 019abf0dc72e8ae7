package ctrip.android.personinfo.invoice.model;

import java.util.ArrayList;

import ctrip.android.basebusiness.pagedata.PageCacheBean;
import ctrip.business.userinfo.CustomerUserInvoiceModel;

/**
 * Page data of the invoice title list: the titles, their count, the last search and the outcome
 * of the last operation (result holds the server's message when it failed).
 */
public class InvoiceTitleManagerCacheBean extends PageCacheBean {
    public ArrayList<CustomerUserInvoiceModel> invoiceTitleList = new ArrayList<CustomerUserInvoiceModel>();
    public int recordCount = 0;
    public CustomerInvoiceSearchRequest lastRequest;
    public boolean isExecuteSuccess = false;
    public String result = "";

    /**
     * The edited title replaces the entry with the same id and moves to the top of the list.
     */
    public void sortInvoiceTitleList(long inforID, CustomerUserInvoiceModel invoiceModel) {
        deleteInvoiceTitleFromList(inforID);
        invoiceModel.inforID = inforID;
        invoiceTitleList.add(0, invoiceModel);
    }

    public void deleteInvoiceTitleFromList(long inforID) {
        for (int i = invoiceTitleList.size() - 1; i >= 0; i--) {
            if (invoiceTitleList.get(i).inforID == inforID) {
                invoiceTitleList.remove(i);
            }
        }
    }
}
