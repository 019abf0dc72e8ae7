/*
 * Sends invoice title requests through the inherited Sender service and keeps a shared
 * InvoiceTitleManagerCacheBean in step with the server. Each public method builds a request, wraps
 * it in a BusinessRequestEntity, attaches a SenderCallBack and calls senderService. It then
 * returns the SenderResultModel made by createSenderResult. Fetching replaces the cached list and
 * count. Add, edit and delete all go through one private helper, whose callback records success or
 * the server message on the cache bean and then updates the cached list according to the operation
 * type. Failure callbacks return false and do not touch the cache bean.
 */
package ctrip.android.personinfo.invoice;

import ctrip.android.basebusiness.sotp.Sender;
import ctrip.android.basebusiness.sotp.SenderCallBack;
import ctrip.android.basebusiness.sotp.SenderTask;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.personinfo.invoice.model.CustomerInvoiceOperateRequest;
import ctrip.android.personinfo.invoice.model.CustomerInvoiceOperateResponse;
import ctrip.android.personinfo.invoice.model.CustomerInvoiceSearchRequest;
import ctrip.android.personinfo.invoice.model.CustomerInvoiceSearchResponse;
import ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.userinfo.CustomerUserInvoiceModel;
import ctrip.foundation.util.StringUtil;

/**
 * The type Ctrip invoice manager.
 */
public class CtripInvoiceManager extends Sender {

    /**
     * Created on the first getInstance call and reused by every later caller.
     */
    private static CtripInvoiceManager instance;

    /**
     * Private, so getInstance is the only way to obtain the manager.
     */
    private CtripInvoiceManager() {

    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static CtripInvoiceManager getInstance() {
        if (instance == null)
            instance = new CtripInvoiceManager();
        return instance;
    }

    /**
     * Send get invoice title list sender result model.
     *
     * @param cachebean the cachebean
     * @return the sender result model
     */
    public SenderResultModel sendGetInvoiceTitleList(InvoiceTitleManagerCacheBean cachebean) {

    	// Captured as final so the anonymous callback below can write into the caller's cache
    	// bean.
    	final InvoiceTitleManagerCacheBean finalCachebean = cachebean;
        SenderResultModel sender = createSenderResult("sendGetInvoiceTitleList");
        CustomerInvoiceSearchRequest request = new CustomerInvoiceSearchRequest();

        // Recorded on the cache bean before sending, so the request is available there whether or
        // not the call succeeds.
        cachebean.lastRequest = request;

        // request type : ctrip real bean
        BusinessRequestEntity requestAction = BusinessRequestEntity
                .getInstance();
        requestAction.setRequestBean(request);

        // add callback for business result
        SenderCallBack callback = new SenderCallBack() {

            @Override
            public boolean senderSuccess(SenderTask task, int senderIndex) {

                // A task can carry several entities; senderIndex picks the response that belongs
                // to this request.
                BusinessResponseEntity myResonseTask = task
                        .getResponseEntityArr()[senderIndex];
                CustomerInvoiceSearchResponse response = (CustomerInvoiceSearchResponse) myResonseTask
                        .getResponseBean();

                // The server's list replaces the cached list wholesale instead of being merged
                // into it.
                finalCachebean.invoiceTitleList = response.invoiceList;
                finalCachebean.recordCount = response.recordCount;

                // Returning true reports the response as handled once the cache bean is filled.
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int senderIndex) {

                // Returning false leaves the previously cached list and count in place.
                return false;
            }

        };

        senderService(sender, callback, requestAction);
        return sender;
    }

    /**
     * Send add invoice title sender result model.
     *
     * @param cachebean    the cachebean
     * @param invoiceModel the invoice model
     * @return the sender result model
     */
    public SenderResultModel sendAddInvoiceTitle(
            InvoiceTitleManagerCacheBean cachebean,
            final CustomerUserInvoiceModel invoiceModel) {

    	final InvoiceTitleManagerCacheBean finalCachebean = cachebean;
        SenderResultModel sender = createSenderResult("sendAddInvoiceTitle");
        // Copies the nine editable fields from the caller's model into an Add request. The same
        // model object goes to the helper, which may later change it and insert it into the cached
        // list.
        final CustomerInvoiceOperateRequest request = new CustomerInvoiceOperateRequest();
        request.operateType = BasicOperateTypeEnum.Add;
        request.title = invoiceModel.title;
        request.infoID = invoiceModel.inforID;
        request.titleType = invoiceModel.titleType;
        request.taxpayerNumber = invoiceModel.taxpayerNumber;
        request.socialCreditCode = invoiceModel.socialCreditCode;
        request.companyAddress = invoiceModel.companyAddress;
        request.companyTelephone = invoiceModel.companyTelephone;
        request.bankName = invoiceModel.bankName;
        request.bankAccount = invoiceModel.bankAccount;
        return sendMessageStateSettingService(finalCachebean, request,
                sender, invoiceModel);
    }

    /**
     * Send edit invoice title sender result model.
     *
     * @param cachebean    the cachebean
     * @param invoiceModel the invoice model
     * @return the sender result model
     */
    public SenderResultModel sendEditInvoiceTitle(
            InvoiceTitleManagerCacheBean cachebean,
            final CustomerUserInvoiceModel invoiceModel) {

    	final InvoiceTitleManagerCacheBean finalCachebean = cachebean;
        SenderResultModel sender = createSenderResult("sendAddInvoiceTitle");
        final CustomerInvoiceOperateRequest request = new CustomerInvoiceOperateRequest();
        // Copies the same fields as an add but marks the request Update, so the helper's callback
        // passes the model to sortInvoiceTitleList instead of inserting it.
        request.operateType = BasicOperateTypeEnum.Update;
        request.title = invoiceModel.title;
        request.infoID = invoiceModel.inforID;
        request.titleType = invoiceModel.titleType;
        request.taxpayerNumber = invoiceModel.taxpayerNumber;

        request.socialCreditCode = invoiceModel.socialCreditCode;
        request.companyAddress = invoiceModel.companyAddress;

        request.companyTelephone = invoiceModel.companyTelephone;

        request.bankName = invoiceModel.bankName;
        request.bankAccount = invoiceModel.bankAccount;

        return sendMessageStateSettingService(finalCachebean, request,
                sender, invoiceModel);

    }

    /**
     * Send delete invoice title sender result model.
     *
     * @param cachebean the cachebean
     * @param infoID    the invoice info id
     * @return the sender result model
     */
    public SenderResultModel sendDeleteInvoiceTitle(
            InvoiceTitleManagerCacheBean cachebean, final long infoID) {

    	final InvoiceTitleManagerCacheBean finalCachebean = cachebean;
        SenderResultModel sender = createSenderResult("sendAddInvoiceTitle");
        // Deleting needs only the id, so no model is passed and the helper's title stays empty.
        CustomerInvoiceOperateRequest request = new CustomerInvoiceOperateRequest();
        request.operateType = BasicOperateTypeEnum.Delete;
        request.infoID = infoID;
        return sendMessageStateSettingService(finalCachebean, request,
                sender, null);

    }

    /**
     * send message
     *
     * @param cachebean    the cachebean
     * @param request      the request
     * @param sender       the sender
     * @param invoiceModel the invoice model
     * @return sender result model
     */
    private SenderResultModel sendMessageStateSettingService(
            InvoiceTitleManagerCacheBean cachebean,
            final CustomerInvoiceOperateRequest request,
            SenderResultModel sender, final CustomerUserInvoiceModel invoiceModel) {

    	final InvoiceTitleManagerCacheBean finalCachebean = cachebean;
        // Empty for deletes; for adds and edits it holds the model's title at send time, captured
        // as final for the callback.
        String title = "";
        if (invoiceModel != null)
            title = invoiceModel.title;
        // request type : ctrip real bean
        BusinessRequestEntity requestAction = BusinessRequestEntity
                .getInstance();
        requestAction.setRequestBean(request);

        final String finalTitle = title;
        // add callback for business result
        SenderCallBack callback = new SenderCallBack() {
            @Override
            public boolean senderSuccess(SenderTask task, int senderIndex) {

                // 1. set cache data
                BusinessResponseEntity myResonseTask = task
                        .getResponseEntityArr()[senderIndex];
                CustomerInvoiceOperateResponse response = (CustomerInvoiceOperateResponse) myResonseTask
                        .getResponseBean();

                BusinessRequestEntity myRequestEntityArr = task
                        .getRequestEntityArr()[senderIndex];
                // Read back from the task entity at senderIndex; its operateType decides which
                // list update runs below.
                CustomerInvoiceOperateRequest request = (CustomerInvoiceOperateRequest) myRequestEntityArr
                        .getRequestBean();

                //set cache bean execute status
                finalCachebean.isExecuteSuccess = true;
                finalCachebean.result = "";

                // A result of 0 means success and clears the message. Any other value stores the
                // server's resultMessage and marks the operation failed, which leaves the cached
                // list unchanged.
                if (response.result == 0) {
                    finalCachebean.result = "";
                    finalCachebean.isExecuteSuccess = true;
                } else {
                    finalCachebean.result = response.resultMessage;
                    finalCachebean.isExecuteSuccess = false;
                }

                //handler invoice title list
                if (finalCachebean.isExecuteSuccess) {
                    // On edit, titleType and taxpayerNumber are upper-cased in the caller's model
                    // (for example, "abc123" becomes "ABC123"). sortInvoiceTitleList then receives
                    // the model along with the id the server returned.
                    if (request.operateType == BasicOperateTypeEnum.Update) {
                        if (!StringUtil.emptyOrNull(invoiceModel.titleType)) {
                            invoiceModel.titleType = invoiceModel.titleType
                                    .toUpperCase();
                        }
                        if (!StringUtil.emptyOrNull(invoiceModel.taxpayerNumber)) {
                            invoiceModel.taxpayerNumber = invoiceModel.taxpayerNumber
                                    .toUpperCase();
                        }
                        finalCachebean.sortInvoiceTitleList(response.inforID,
                                invoiceModel);
                    } else if (request.operateType == BasicOperateTypeEnum.Delete) {
                        // Delete uses only the response id; invoiceModel is null here and is not
                        // touched.
                        finalCachebean.deleteInvoiceTitleFromList(response.inforID);
                    } else if (request.operateType == BasicOperateTypeEnum.Add
                            && finalTitle != "") {
                        // On add, the model takes the server-assigned id and is upper-cased as in
                        // an edit. It is then inserted at index 0, so the new title comes first in
                        // the cached list.
                        invoiceModel.inforID = response.inforID;
                        if (!StringUtil.emptyOrNull(invoiceModel.titleType)) {
                            invoiceModel.titleType = invoiceModel.titleType
                                    .toUpperCase();
                        }
                        if (!StringUtil.emptyOrNull(invoiceModel.taxpayerNumber)) {
                            invoiceModel.taxpayerNumber = invoiceModel.taxpayerNumber
                                    .toUpperCase();
                        }
                        finalCachebean.invoiceTitleList.add(0, invoiceModel);
                    }
                }
                // The callback returns true for any response it receives, including a nonzero
                // server result. Whether the operation itself succeeded is read from
                // isExecuteSuccess and result on the cache bean.
                return true;
            }

            @Override
            public boolean senderFail(SenderTask task, int senderIndex) {
                return false;
            }

        };

        // The callbacks above run when the Sender reports this request's outcome; the
        // SenderResultModel returned is the one the public method passed in.
        senderService(sender, callback, requestAction);
        return sender;

    }
}
