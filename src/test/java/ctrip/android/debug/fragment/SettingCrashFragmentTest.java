package ctrip.android.debug.fragment;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ctrip.android.crash.CtripCrashManager;
import ctrip.android.debug.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The debug tools: the crash settings screen shows the crash app id and replaces it with a
 * typed one (an empty field keeps it); its crash button raises a real Java crash.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingCrashFragmentTest {

    @Test
    public void crashSettingsChangeAppIdAndRaiseCrash() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CtripCrashManager.setCrashAppId("100100002");
        SettingCrashFragment fragment = new SettingCrashFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        EditText edit = (EditText) fragment.getView().findViewById(R.id.crash_aap_id);
        assertEquals("100100002", edit.getText().toString());
        edit.setText("");
        fragment.getView().findViewById(R.id.set_app_id).performClick();
        assertEquals("100100002", CtripCrashManager.getCrashAppId());
        edit.setText("100100009");
        fragment.getView().findViewById(R.id.set_app_id).performClick();
        assertEquals("100100009", CtripCrashManager.getCrashAppId());

        try {
            fragment.getView().findViewById(R.id.java1).performClick();
            fail("the crash button must crash");
        } catch (RuntimeException expected) {
        }
    }
}
