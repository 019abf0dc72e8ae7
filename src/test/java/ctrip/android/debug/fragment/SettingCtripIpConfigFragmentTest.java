package ctrip.android.debug.fragment;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.debug.R;
import ctrip.business.config.CtripConfig;

import static org.junit.Assert.assertEquals;

/**
 * The debug tools: the server settings screen switches the network environment and saves the
 * server IP and port into CtripConfig (which the SOTP config reads); they are read back on the next
 * visit.
 * Own sandbox (instrumentedPackages), as a new process: no state that an earlier test left in the
 * app's statics is seen, whatever order the suite runs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ctrip.android.debug.fragment.SettingCtripIpConfigFragment")
public class SettingCtripIpConfigFragmentTest {

    @Test
    public void environmentAndServerAddressAreSavedAndReadBack() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        SettingCtripIpConfigFragment fragment = show(activity);
        fragment.getView().findViewById(R.id.show_test_Button).performClick();
        assertEquals(Env.eNetworkEnvType.UAT, Env.getNetworkEnvType());

        ((EditText) fragment.getView().findViewById(R.id.show_testIP_content)).setText("127.0.0.1");
        ((EditText) fragment.getView().findViewById(R.id.show_testport_content)).setText("8899");
        fragment.getView().findViewById(R.id.save_serverIPAndPort).performClick();
        assertEquals("127.0.0.1", CtripConfig.SERVER_IP_TEST);
        assertEquals(8899, CtripConfig.PORT_TEST);
        assertEquals("127.0.0.1", activity.getSharedPreferences("SystemParams", Context.MODE_PRIVATE).getString("androidPhoneEnvIP", null));

        CtripConfig.SERVER_IP_TEST = "";
        SettingCtripIpConfigFragment again = show(activity);
        assertEquals("127.0.0.1", ((EditText) again.getView().findViewById(R.id.show_testIP_content)).getText().toString());
        assertEquals("127.0.0.1", CtripConfig.SERVER_IP_TEST);
    }

    private static SettingCtripIpConfigFragment show(FragmentActivity activity) {
        SettingCtripIpConfigFragment fragment = SettingCtripIpConfigFragment.newInstance(null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }
}
