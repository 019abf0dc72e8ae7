package ctrip.android.debug;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.bus.Bus;
import ctrip.android.debug.fragment.SettingCtripIpConfigFragment;
import ctrip.android.debug.fragment.SettingCtripIpFragment;
import ctrip.business.comm.CommConfig;
import ctrip.business.config.CtripConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The debug tools: the settings activity the debug Bus host hands out opens the debug menu;
 * its server entry switches the environment and the server IP, which Env and the app's SOTP config read.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugIpSettingTest {

    @Test
    public void settingsFromBusChangeEnvironmentAndServerIp() {
        Application app = RuntimeEnvironment.getApplication();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> settings = (Class<? extends Activity>) Bus.callData(app, "debug/getSettingActivity");
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(settings).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        assertTrue(fragments.get(0) instanceof SettingCtripIpFragment);
        fragments.get(0).getView().findViewById(R.id.show_serveripset_set).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        fragments = activity.getSupportFragmentManager().getFragments();
        SettingCtripIpConfigFragment server = (SettingCtripIpConfigFragment) fragments.get(fragments.size() - 1);
        server.getView().findViewById(R.id.show_test_Button).performClick();
        ((EditText) server.getView().findViewById(R.id.show_testIP_content)).setText("127.0.0.1");
        ((EditText) server.getView().findViewById(R.id.show_testport_content)).setText("8899");
        server.getView().findViewById(R.id.save_serverIPAndPort).performClick();

        assertEquals(Env.eNetworkEnvType.UAT, Env.getNetworkEnvType());
        // the SOTP config that the app (JkCarApplication) installs reads what the screen saved
        CommConfig.ICommConfigSource sotp = CommConfig.getInstance().getCommConfigSource();
        assertEquals(CommConfig.EnvTypeEnum.ENV_TYPE_TEST, sotp.getCurrentEnvType());
        assertEquals("127.0.0.1", sotp.getTestIP("95000101"));
        assertEquals(8899, sotp.getTestPort("95000101"));
    }

    @Test
    public void aMistypedPortKeepsTheOldPortWhileTheIpIsSaved() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingCtripIpConfigFragment server = SettingCtripIpConfigFragment.newInstance(null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, server).commitNow();
        int port = CtripConfig.PORT_TEST;

        ((EditText) server.getView().findViewById(R.id.show_testIP_content)).setText("127.0.0.1");
        ((EditText) server.getView().findViewById(R.id.show_testport_content)).setText("88o1");
        server.getView().findViewById(R.id.save_serverIPAndPort).performClick();

        assertEquals("127.0.0.1", CtripConfig.SERVER_IP_TEST);
        assertEquals(port, CtripConfig.PORT_TEST);
    }
}
