package ctrip.android.login;

import android.app.Application;

import com.ctrip.jkcar.base.BusInit;
import com.ctrip.standin.login.LoginHttpServices;
import com.ctrip.standin.login.LoginSotpServer;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import ctrip.android.basebusiness.sotp.ISOTPBusiness;
import ctrip.android.basebusiness.sotp.SOTPConfig;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.bus.BusManager;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.common.sotp.SOTPBusinessHandler;
import ctrip.business.CtripBusinessBean;
import ctrip.business.comm.CommConfig;
import ctrip.foundation.FoundationContextHolder;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the app's start (BaseLibsInit) gives the login module: its context, the Bus hosts of BusInit,
 * the SOTP business handler and the SOTP and HTTP settings, here pointed at the stand-in servers on
 * 127.0.0.1.
 */
final class LoginTestSupport {

    private LoginTestSupport() {
    }

    static void startApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setApplication(app);
        FoundationContextHolder.setContext(app);
        BusManager.init(new BusInit());
        SOTPConfig.instance().config(new ISOTPBusiness() {
            @Override
            public BusinessResponseEntity excuteData(BusinessRequestEntity request) {
                return SOTPBusinessHandler.excuteData(request);
            }

            @Override
            public void putResponseModel(String business, ResponseModel responseModel) {
                SOTPBusinessHandler.putResponseModel(business, responseModel);
            }

            @Override
            public boolean isHttpToTcpEnabled() {
                return false;
            }

            @Override
            public List<String> getHttpToTcpBlackList() {
                return Collections.emptyList();
            }

            @Override
            public List<String> getHttpToTcpWhiteList() {
                return null;
            }
        });
        LoginHttpServices.start();
        int port = LoginSotpServer.start();
        CommConfig.getInstance().setCommConfigSource(new LocalConfigSource(port));
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static boolean await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The app's SOTP settings in its test environment, with the stand-in's address. */
    private static class LocalConfigSource implements CommConfig.ICommConfigSource {
        private final int port;

        LocalConfigSource(int port) {
            this.port = port;
        }

        public void antiBot() { }
        public String loadCookie() { return ""; }
        public void saveCookie(String aCookie) { }
        public String getClientID() { return "12345678901234567890"; }
        public void saveClientID(String aClientID) { }
        public void startNetDiagnose(String aIPPort) { }
        public void forceUpdate(String aURL) { }
        public String getClientIDCreateByClient() { return ""; }
        public boolean isCurrentNewClientID() { return true; }
        public String getDeviceID() { return "device"; }
        public String getUserID() { return ""; }
        public ArrayList<Integer> getShortPorts() { return new ArrayList<Integer>(Arrays.asList(port)); }
        public int getHotShortPort() { return port; }
        public int getLongPort() { return port; }
        public boolean isTcpHeadV6Enable() { return false; }
        public ArrayList<String> getServerIPList(String aBussinessCode) { return getAllServerIPList(); }
        public String getDefaultServerIP() { return "127.0.0.1"; }
        public ArrayList<String> getAllServerIPList() { return new ArrayList<String>(Arrays.asList("127.0.0.1")); }
        public String getLanguage() { return "01"; }
        public CommConfig.EnvTypeEnum getCurrentEnvType() { return CommConfig.EnvTypeEnum.ENV_TYPE_TEST; }
        public String getSpecialIP(String aBussinessCode) { return "127.0.0.1"; }
        public int getSpecialPort(String aBussinessCode) { return port; }
        public String getTestIP(String aBussinessCode) { return "127.0.0.1"; }
        public int getTestPort(String aBussinessCode) { return port; }
        public String getSourceID() { return "8892"; }
        public String getVersion() { return "707.010"; }
        public String getValidExtSourceStr() { return ""; }
        public String getSystemCode() { return "32"; }
        public String getLoginTikcet() { return ""; }
        public String getMarketTrackData() { return ""; }
        public String getSubEnv() { return ""; }
        public String getAppId() { return "5090"; }
        public CtripBusinessBean excuteSpecialPBSerialize(byte[] aBytes) { return null; }
        public boolean isPaymentService(String aBusinessCode) { return false; }
    }
}
