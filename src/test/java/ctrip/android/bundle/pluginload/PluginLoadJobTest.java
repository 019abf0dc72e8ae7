package ctrip.android.bundle.pluginload;

import android.app.Application;

import ctrip.android.bundle.pluginload.loader.LoaderBaseListener;
import ctrip.android.bundle.pluginload.loader.PluginLoaderManager;
import ctrip.android.bundle.util.VerifyManager;
import ctrip.foundation.FoundationContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: a plugin that is not present takes the loader's error path; unsigned content is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PluginLoadJobTest {

    @Test
    public void missingPluginIsNotLoadedAndUnsignedContentRefused() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        PluginLoaderManager manager = PluginLoaderManager.getInstance();
        assertFalse(manager.hasNewVersionForPlugin("no.such.plugin"));
        manager.downLoadPlugin(app, "no.such.plugin", PluginLoaderManager.LOAD_TYPE_FOREGROUND, (LoaderBaseListener) null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(manager.isDownLoadTaskRunning());
        assertFalse(VerifyManager.isValid("no.such.plugin", new byte[]{1, 2, 3}));
    }
}
