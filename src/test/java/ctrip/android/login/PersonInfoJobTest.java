package ctrip.android.login;

import android.app.Application;

import com.ctrip.standin.StandInServer;
import com.ctrip.standin.personinfo.PersonInfoSotpServices;
import com.ctrip.standin.sotp.SotpStandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.bus.Bus;
import ctrip.android.personinfo.DownloaderStateEnum;
import ctrip.android.personinfo.OperateStateEnum;
import ctrip.android.personinfo.R;
import ctrip.android.personinfo.address.AddressVarify;
import ctrip.android.personinfo.address.CtripAddressManager;
import ctrip.android.personinfo.address.model.CustomerAddressItemModel;
import ctrip.android.personinfo.address.model.CustomerAddressOperateRequest;
import ctrip.android.personinfo.address.model.CustomerAddressSearchResponse;
import ctrip.android.personinfo.invoice.CtripInvoiceManager;
import ctrip.android.personinfo.invoice.model.InvoiceTitleManagerCacheBean;
import ctrip.android.personinfo.passenger.CtripPassengerManager;
import ctrip.android.personinfo.passenger.model.CommonPassengerGetResponse;
import ctrip.android.personinfo.passenger.model.CommonPassengerInfoGetItemModel;
import ctrip.android.personinfo.passenger.model.CommonPassengerSavRetRequest;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.login.User;
import ctrip.business.userinfo.CustomerUserInvoiceModel;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * For a logged-in member the passenger, address and invoice title lists load from
 * the person info stand-in through the personinfo Bus host and the managers; an address without
 * its recipient is refused by the address check.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoJobTest {

    @Before
    public void setUp() throws Exception {
        LoginTestSupport.startApp();
        PersonInfoSotpServices.clear();
        Bus.callData(null, "login/logOut");
        Bus.callData(null, "login/sendLogin", "13800002222", "secret88");
        assertTrue(LoginTestSupport.await(() -> CtripLoginManager.isMemberLogin()));
    }

    @Test
    public void passengerAddressAndInvoiceListsLoadFromTheServer() throws Exception {
        CommonPassengerSavRetRequest passenger = new CommonPassengerSavRetRequest();
        passenger.nameCN = "张三";
        passenger.mobilePhone = "13800002222";
        PersonInfoSotpServices.passengerSave(passenger);
        CustomerAddressOperateRequest address = new CustomerAddressOperateRequest();
        address.operateType = 1; // an add, as AddressSender sends it
        address.recipient = "张三";
        address.cityName = "上海";
        address.address = "长宁路 1 号";
        PersonInfoSotpServices.addressOperate(address);

        Bus.callData(null, "personinfo/download_passenger", false);
        Bus.callData(null, "personinfo/address_download", false);
        assertTrue(LoginTestSupport.await(() -> CtripPassengerManager.getInstance().getPassengerList().size() == 1
                && CtripAddressManager.getInstance().getAddressList().size() == 1));
        assertEquals("张三", CtripPassengerManager.getInstance().getPassengerList().get(0).nameCN);
        assertEquals("长宁路 1 号", CtripAddressManager.getInstance().getAddressList().get(0).address);

        final InvoiceTitleManagerCacheBean invoices = new InvoiceTitleManagerCacheBean();
        CustomerUserInvoiceModel title = new CustomerUserInvoiceModel();
        title.title = "示例科技有限公司";
        title.taxpayerNumber = "91310000ab";
        CtripInvoiceManager.getInstance().sendAddInvoiceTitle(invoices, title);
        assertTrue(LoginTestSupport.await(() -> invoices.isExecuteSuccess));
        InvoiceTitleManagerCacheBean loaded = new InvoiceTitleManagerCacheBean();
        CtripInvoiceManager.getInstance().sendGetInvoiceTitleList(loaded);
        assertTrue(LoginTestSupport.await(() -> loaded.recordCount == 1));
        assertEquals("示例科技有限公司", loaded.invoiceTitleList.get(0).title);
        assertEquals("91310000AB", invoices.invoiceTitleList.get(0).taxpayerNumber);
    }

    @Test
    public void firstRequestSavesA20DigitClientIdOnceAndTheAbRequestFollows() throws Exception {
        Bus.callData(null, "personinfo/download_passenger", false);
        assertTrue(LoginTestSupport.await(() -> ClientID.isClientID20Format(ClientID.getClientID())));
        assertTrue(ClientID.getClientID(), ClientID.getClientID().matches("\\d{20}"));
        assertTrue("A/B results asked", LoginTestSupport.await(() -> StandInServer.received().stream()
                .anyMatch(path -> path.endsWith("/getABTestData.json"))));
        int asked = Collections.frequency(SotpStandInServer.received(), "95000501");
        int requests = SotpStandInServer.received().size();
        Bus.callData(null, "personinfo/address_download", false);
        assertTrue(LoginTestSupport.await(() -> SotpStandInServer.received().size() > requests));
        assertEquals(asked, Collections.frequency(SotpStandInServer.received(), "95000501"));
    }

    @Test
    public void listsAskedForTheUserBeforeAnAccountSwitchAreNotKeptForTheNextUser() throws Exception {
        // the lists asked for the first user are answered only after the next user has his own
        final CountDownLatch switched = new CountDownLatch(1);
        final AtomicBoolean addressHeld = new AtomicBoolean();
        final AtomicBoolean passengerHeld = new AtomicBoolean();
        SotpStandInServer.addService("90000401", request -> {
            CustomerAddressSearchResponse response = new CustomerAddressSearchResponse();
            if (addressHeld.compareAndSet(false, true)) {
                switched.await();
                CustomerAddressItemModel address = new CustomerAddressItemModel();
                address.address = "前一位用户的地址";
                response.addressItemList.add(address);
            }
            return response;
        });
        SotpStandInServer.addService("90000601", request -> {
            CommonPassengerGetResponse response = new CommonPassengerGetResponse();
            response.result = "0";
            if (passengerHeld.compareAndSet(false, true)) {
                switched.await();
                CommonPassengerInfoGetItemModel passenger = new CommonPassengerInfoGetItemModel();
                passenger.nameCN = "前一位用户";
                response.commonPassengerInfoGetItemList.add(passenger);
                response.passengerCount = 1;
            }
            return response;
        });
        try {
            Bus.callData(null, "personinfo/download_passenger", false);
            Bus.callData(null, "personinfo/address_download", false);
            assertTrue(LoginTestSupport.await(() -> addressHeld.get() && passengerHeld.get()));
            Bus.callData(null, "login/logOut");
            Bus.callData(null, "login/sendLogin", "13800005555", "secret88");
            assertTrue(LoginTestSupport.await(() -> "13800005555".equals(User.getUserID())));
            Bus.callData(null, "personinfo/download_passenger", false);
            Bus.callData(null, "personinfo/address_download", false);
            assertTrue(LoginTestSupport.await(() -> CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoadingSuccess
                    && CtripPassengerManager.getInstance().getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoadingSuccess));
            switched.countDown();
            assertTrue(LoginTestSupport.await(() -> CtripAddressManager.getInstance().getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoadingFail
                    && (CtripPassengerManager.getInstance().getLoadingState(OperateStateEnum.Read, null) == DownloaderStateEnum.isLoadingFail
                    || CtripPassengerManager.getInstance().getPassengerList().size() > 0)));
            assertEquals(0, CtripAddressManager.getInstance().getAddressList().size());
            assertEquals(0, CtripPassengerManager.getInstance().getPassengerList().size());
        } finally {
            switched.countDown();
            PersonInfoSotpServices.start();
        }
    }

    @Test
    public void anAddressWithoutRecipientIsRefused() {
        CustomerAddressItemModel address = new CustomerAddressItemModel();
        address.provinceName = "上海";
        address.cityName = "上海";
        address.cantonName = "长宁区";
        address.address = "长宁路 1 号";
        address.mobilephone = "13800002222";
        address.postCode = "200050";
        assertEquals(R.string.error_receiver_missing, AddressVarify.isAddressDataValidate(address));
        address.recipient = "张三丰";
        address.postCode = "2000";
        assertEquals(R.string.error_postcode_missing, AddressVarify.isAddressDataValidate(address));
    }
}
