/*
 * Routes person-info service requests by their numeric service code to a sender, which posts the
 * request through CtripBusiness.sendServer with the response class to parse into. Callers go
 * through the lazily created singleton and execCommand. For passenger, address and
 * common-passenger operations, the sender then inspects the parsed bean. When transport succeeded
 * but the bean reports failure, it rewrites the entity into an error with code 10001 and the
 * bean's message. Unknown service codes produce an error entity with code 91002 and no request is
 * sent.
 */
package ctrip.android.personinfo;

import ctrip.android.personinfo.address.model.CustomerAddressOperateResponse;
import ctrip.android.personinfo.address.model.CustomerAddressSearchResponse;
import ctrip.android.personinfo.invoice.model.CustomerInvoiceOperateResponse;
import ctrip.android.personinfo.invoice.model.CustomerInvoiceSearchResponse;
import ctrip.android.personinfo.passenger.model.CommonPassengerGetResponse;
import ctrip.android.personinfo.passenger.model.CommonPassengerSavRetResponse;
import ctrip.android.personinfo.passenger.model.CommonPassengerSaveResponse;
import ctrip.android.personinfo.passenger.model.CustomerPassengerOperateResponse;
import ctrip.android.personinfo.passenger.model.CustomerPassengerSearchResponse;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.sotp.CtripBusiness;

public class BusinessPersonInfo {
    /**
     * Created on the first getInstance call. The constructor is private, so every instance method
     * runs on this same object, which execCommand relies on when it calls through this field.
     */
    private static BusinessPersonInfo instance;

    private BusinessPersonInfo() {

    }

    public static BusinessPersonInfo getInstance() {
        if (instance == null) {
            instance = new BusinessPersonInfo();
        }

        return instance;
    }

    /**
     * Parses the service code from the request bean and dispatches to the matching sender, for
     * example "90000401" to getAddressSearch. A code that isn't a decimal integer makes parseInt
     * throw NumberFormatException before any request is sent.
     */
    public BusinessResponseEntity execCommand(BusinessRequestEntity requestEntity) {
        BusinessResponseEntity responseEntity;
        int realServiceCode = Integer.parseInt(requestEntity.getRequestBean().getRealServiceCode());
        switch (realServiceCode) {
            case 90000201:
                responseEntity = instance.getPassengerSearch(requestEntity);
                break;

            case 90000301:
                responseEntity = instance.getPassengerOperate(requestEntity);
                break;

            case 90000401:
                responseEntity = instance.getAddressSearch(requestEntity);
                break;

            case 90000501:
                responseEntity = instance.getAddressOperate(requestEntity);
                break;

            case 90000601:
                responseEntity = instance.getCommonPassengerGet(requestEntity);
                break;

            case 90000701:
                responseEntity = instance.getCommonPassengerSave(requestEntity);
                break;

            case 90000801:
                responseEntity = instance.getCommonPassengerSavRet(requestEntity);
                break;

            case 95004501:
                responseEntity = instance.getCustomerInvoiceOperate(requestEntity);
                break;

            case 95004601:
                responseEntity = instance.getCustomerInvoiceSearch(requestEntity);
                break;

            // Any other code, such as 90000901, gets the entity from
            // BusinessResponseEntity.getInstance() marked with state "1", error 91002 and that
            // error's mapped message, without contacting the server.
            default:
                responseEntity = BusinessResponseEntity.getInstance();
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(91002);
                responseEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(91002));
                break;
        }

        return responseEntity;
    }

    /**
     * The invoice, passenger-search and address-search senders return the sendServer result
     * untouched, so a bean-level failure stays inside the bean.
     */
    public BusinessResponseEntity getCustomerInvoiceOperate(BusinessRequestEntity requestEntity) {
        return CtripBusiness.sendServer(requestEntity, CustomerInvoiceOperateResponse.class);
    }

    public BusinessResponseEntity getCustomerInvoiceSearch(BusinessRequestEntity requestEntity) {
        return CtripBusiness.sendServer(requestEntity, CustomerInvoiceSearchResponse.class);
    }

    public BusinessResponseEntity getPassengerSearch(BusinessRequestEntity requestEntity) {
        return CtripBusiness.sendServer(requestEntity, CustomerPassengerSearchResponse.class);
    }

    public BusinessResponseEntity getPassengerOperate(BusinessRequestEntity requestEntity) {
        BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, CustomerPassengerOperateResponse.class);
        CustomerPassengerOperateResponse bean = (CustomerPassengerOperateResponse) responseEntity.getResponseBean();
        // Only state "0" is rewritten. A transport success whose bean has result false becomes
        // state "1" with error 10001 and the bean's resultMessage, so callers that check only the
        // state still see the failure. Any other state passes through as sendServer returned it.
        if (responseEntity.getResponseState().equals("0") && !bean.result) {
            responseEntity.setResponseState("1");
            responseEntity.setErrorCode(10001);
            responseEntity.setErrorInfo(bean.resultMessage);
        }

        return responseEntity;
    }

    public BusinessResponseEntity getAddressSearch(BusinessRequestEntity requestEntity) {
        return CtripBusiness.sendServer(requestEntity, CustomerAddressSearchResponse.class);
    }

    public BusinessResponseEntity getAddressOperate(BusinessRequestEntity requestEntity) {
        BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, CustomerAddressOperateResponse.class);
        CustomerAddressOperateResponse bean = (CustomerAddressOperateResponse) responseEntity.getResponseBean();
        // Same rewrite as getPassengerOperate, using the address operation bean's result flag and
        // resultMessage.
        if (responseEntity.getResponseState().equals("0") && !bean.result) {
            responseEntity.setResponseState("1");
            responseEntity.setErrorCode(10001);
            responseEntity.setErrorInfo(bean.resultMessage);
        }

        return responseEntity;
    }

    public BusinessResponseEntity getCommonPassengerGet(BusinessRequestEntity requestEntity) {
        BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, CommonPassengerGetResponse.class);
        CommonPassengerGetResponse bean = (CommonPassengerGetResponse) responseEntity.getResponseBean();
        // Here result is a string and only "0" counts as success. For example, state "0" with
        // result "2" becomes state "1", error 10001 and the bean's errMessage.
        if (responseEntity.getResponseState().equals("0") && !bean.result.equals("0")) {
            responseEntity.setResponseState("1");
            responseEntity.setErrorCode(10001);
            responseEntity.setErrorInfo(bean.errMessage);
        }

        return responseEntity;
    }

    public BusinessResponseEntity getCommonPassengerSave(BusinessRequestEntity requestEntity) {
        BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, CommonPassengerSaveResponse.class);
        CommonPassengerSaveResponse bean = (CommonPassengerSaveResponse) responseEntity.getResponseBean();
        // Same string-result rule as getCommonPassengerGet, with errMessage as the error text.
        if (responseEntity.getResponseState().equals("0") && !bean.result.equals("0")) {
            responseEntity.setResponseState("1");
            responseEntity.setErrorCode(10001);
            responseEntity.setErrorInfo(bean.errMessage);
        }

        return responseEntity;
    }

    public BusinessResponseEntity getCommonPassengerSavRet(BusinessRequestEntity requestEntity) {
        BusinessResponseEntity responseEntity = CtripBusiness.sendServer(requestEntity, CommonPassengerSavRetResponse.class);
        CommonPassengerSavRetResponse bean = (CommonPassengerSavRetResponse) responseEntity.getResponseBean();
        if (responseEntity.getResponseState().equals("0") && !bean.result.equals("0")) {
            responseEntity.setResponseState("1");
            responseEntity.setErrorCode(10001);
            // Unlike the other two common-passenger senders, this one sets the error text to the
            // non-"0" result string itself.
            responseEntity.setErrorInfo(bean.result);
        }

        return responseEntity;
    }
}
