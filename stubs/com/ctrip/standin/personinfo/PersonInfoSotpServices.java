// Stand-in for the app's person info services (passengers 90000601/90000801, addresses
// 90000401/90000501, invoice titles 95004601/95004501), which no run or test may reach. Plain: it
// keeps what the app adds, changes or deletes and lists it back; served by the SOTP stand-in
// server (SotpStandInServer) on 127.0.0.1.
package com.ctrip.standin.personinfo;

import com.ctrip.standin.sotp.SotpStandInServer;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.address.model.CustomerAddressOperateRequest;
import ctrip.android.personinfo.address.model.CustomerAddressOperateResponse;
import ctrip.android.personinfo.address.model.CustomerAddressSearchResponse;
import ctrip.android.personinfo.invoice.model.CustomerInvoiceOperateRequest;
import ctrip.android.personinfo.invoice.model.CustomerInvoiceOperateResponse;
import ctrip.android.personinfo.invoice.model.CustomerInvoiceSearchResponse;
import ctrip.android.personinfo.passenger.model.CommonPassengerGetResponse;
import ctrip.android.personinfo.passenger.model.CommonPassengerInfoGetItemModel;
import ctrip.android.personinfo.passenger.model.CommonPassengerSavRetRequest;
import ctrip.android.personinfo.passenger.model.CommonPassengerSavRetResponse;
import ctrip.business.enumclass.BasicOperateTypeEnum;
import ctrip.business.userinfo.CustomerUserInvoiceModel;

public class PersonInfoSotpServices {

    private static final List<CustomerUserInvoiceModel> invoices = new ArrayList<>();
    private static final List<CustomerAddressItemModel> addresses = new ArrayList<>();
    private static final List<CommonPassengerInfoGetItemModel> passengers = new ArrayList<>();
    private static int nextId = 1;

    /** Starts the SOTP stand-in server with the person info services and returns its port. */
    public static synchronized int start() throws Exception {
        SotpStandInServer.addService("95004601", request -> invoiceList());
        SotpStandInServer.addService("95004501", request -> invoiceOperate(request.read(CustomerInvoiceOperateRequest.class)));
        SotpStandInServer.addService("90000401", request -> addressList());
        SotpStandInServer.addService("90000501", request -> addressOperate(request.read(CustomerAddressOperateRequest.class)));
        SotpStandInServer.addService("90000601", request -> passengerList());
        SotpStandInServer.addService("90000801", request -> passengerSave(request.read(CommonPassengerSavRetRequest.class)));
        return SotpStandInServer.start();
    }

    /** Forgets everything the app stored. */
    public static synchronized void clear() {
        invoices.clear();
        addresses.clear();
        passengers.clear();
    }

    static synchronized CustomerInvoiceSearchResponse invoiceList() {
        CustomerInvoiceSearchResponse response = new CustomerInvoiceSearchResponse();
        response.invoiceList.addAll(invoices);
        response.recordCount = invoices.size();
        return response;
    }

    static synchronized CustomerInvoiceOperateResponse invoiceOperate(CustomerInvoiceOperateRequest request) {
        CustomerInvoiceOperateResponse response = new CustomerInvoiceOperateResponse();
        if (request.operateType != BasicOperateTypeEnum.Delete && request.title.trim().length() == 0) {
            response.result = 1;
            response.resultMessage = "发票抬头不能为空";
            return response;
        }
        long id = request.operateType == BasicOperateTypeEnum.Add ? nextId++ : request.infoID;
        removeInvoice(id);
        if (request.operateType != BasicOperateTypeEnum.Delete) {
            CustomerUserInvoiceModel model = new CustomerUserInvoiceModel();
            model.inforID = id;
            model.title = request.title;
            model.titleType = request.titleType;
            model.taxpayerNumber = request.taxpayerNumber;
            model.socialCreditCode = request.socialCreditCode;
            model.companyAddress = request.companyAddress;
            model.companyTelephone = request.companyTelephone;
            model.bankName = request.bankName;
            model.bankAccount = request.bankAccount;
            invoices.add(0, model);
        }
        response.inforID = id;
        return response;
    }

    private static void removeInvoice(long id) {
        for (int i = invoices.size() - 1; i >= 0; i--) {
            if (invoices.get(i).inforID == id) {
                invoices.remove(i);
            }
        }
    }

    static synchronized CustomerAddressSearchResponse addressList() {
        CustomerAddressSearchResponse response = new CustomerAddressSearchResponse();
        response.addressItemList.addAll(addresses);
        response.addressTotal = addresses.size();
        return response;
    }

    /** operateType 1 adds, 2 deletes, any other changes (AddressSender sends 4); an address needs its recipient. */
    public static synchronized CustomerAddressOperateResponse addressOperate(CustomerAddressOperateRequest request) {
        CustomerAddressOperateResponse response = new CustomerAddressOperateResponse();
        if (request.operateType != 2 && request.recipient.trim().length() == 0) {
            response.resultMessage = "收件人不能为空";
            return response;
        }
        int id = request.operateType == 1 ? nextId++ : request.inforID;
        for (int i = addresses.size() - 1; i >= 0; i--) {
            if (addresses.get(i).inforID == id) {
                addresses.remove(i);
            }
        }
        if (request.operateType != 2) {
            CustomerAddressItemModel model = new CustomerAddressItemModel();
            model.inforID = id;
            model.recipient = request.recipient;
            model.mobilephone = request.mobilephone;
            model.postCode = request.postCode;
            model.provinceID = request.provinceID;
            model.provinceName = request.provinceName;
            model.cityID = request.cityID;
            model.cityName = request.cityName;
            model.cantonID = request.cantonID;
            model.cantonName = request.cantonName;
            model.address = request.address;
            addresses.add(0, model);
        }
        response.inforID = id;
        response.result = true;
        return response;
    }

    static synchronized CommonPassengerGetResponse passengerList() {
        CommonPassengerGetResponse response = new CommonPassengerGetResponse();
        response.result = "0";
        response.commonPassengerInfoGetItemList.addAll(passengers);
        response.passengerCount = passengers.size();
        return response;
    }

    /** Saves (id 0 adds) or deletes (isDelete 1) one passenger; a passenger needs a name. */
    public static synchronized CommonPassengerSavRetResponse passengerSave(CommonPassengerSavRetRequest request) {
        CommonPassengerSavRetResponse response = new CommonPassengerSavRetResponse();
        boolean named = request.nameCN.trim().length() > 0 || request.eNLastName.trim().length() > 0;
        if (request.isDelete != 1 && !named) {
            response.result = "1";
            response.errMessage = "姓名不能为空";
            return response;
        }
        int id = request.id == 0 ? nextId++ : request.id;
        for (int i = passengers.size() - 1; i >= 0; i--) {
            if (passengers.get(i).id == id) {
                passengers.remove(i);
            }
        }
        if (request.isDelete != 1) {
            CommonPassengerInfoGetItemModel model = new CommonPassengerInfoGetItemModel();
            model.id = id;
            model.passengerType = request.passengerType;
            model.nameCN = request.nameCN;
            model.eNFirstName = request.eNFirstName;
            model.eNLastName = request.eNLastName;
            model.birthday = request.birthday;
            model.gender = request.gender;
            model.mobilePhone = request.mobilePhone;
            passengers.add(model);
        }
        response.result = "0";
        response.commonPassengerInfoBackItemModel.id = id;
        return response;
    }
}
