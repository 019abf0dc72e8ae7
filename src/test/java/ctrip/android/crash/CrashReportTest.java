package ctrip.android.crash;

import android.app.Application;
import android.content.Intent;

import com.ctrip.android.asyncimageloader.utils.StorageUtils;
import com.ctrip.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import ctrip.android.basebusiness.env.Env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The crash report: an uncaught exception is logged and handed on, the crash service is
 * started, and a cached crash log is sent to the stand-in server and removed once it is taken.
 */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // crash collection is on in the test environment, as a tester sets it on the debug screen
        Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
        StandInServer.startForApp();
    }

    @Test
    public void uncaughtExceptionIsLoggedChainedAndEndsTheProcess() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CtripUncaughtExceptionHandler);
        CtripCrashManager.inPage("OrderPage");
        RuntimeException crash = new IllegalStateException("boom in order page");

        // the app's handler, chained to the one that the runtime installed before the application was created
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertTrue(ShadowLog.getLogsForTag("AndroidRuntime").stream().anyMatch(l -> l.throwable == crash));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CrashLogService.class.getName(), started.getComponent().getClassName());
        File[] logs = StorageUtils.getOwnCacheDirectory(app, "/Ctrip/crash").listFiles((d, name) -> name.startsWith("crash_time_"));
        assertEquals(1, logs.length);
        assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("boom in order page"));
    }

    @Test
    public void cachedCrashLogIsUploadedAndRemovedOnlyWhenTaken() throws Exception {
        File dir = CrashCache.getDiskCacheDir(app, "log" + File.separator + "cache");
        dir.mkdirs();
        File good = writeFile(new File(dir, "crash_time_1.txt"), "{\"key\":\"ZW5jb2RlZA==\"}");
        File bad = writeFile(new File(dir, "crash_time_2.txt"), "{\"key\":\"\"}");
        assertEquals(2, CrashCache.getAllUploadFile().size());

        String url = StandInServer.baseUrl() + "/restapi/soa2/11600/collectCrash.json";
        new CrashUploadRunnable(good, url).run();
        new CrashUploadRunnable(bad, url).run();

        long end = System.currentTimeMillis() + 10000;
        while ((good.exists() || uploads() < 2) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(200);
        assertFalse(good.exists());
        assertTrue(bad.exists());
        assertEquals(2, uploads());
    }

    @Test
    public void twoExceptionsPostedInOneSecondGiveTwoUploads() throws Exception {
        // caught exceptions that the app posts, one right after the other
        CtripUncaughtExceptionHandler.writeToCache(Thread.currentThread(), new IllegalStateException("first"), app, false);
        CtripUncaughtExceptionHandler.writeToCache(Thread.currentThread(), new IllegalStateException("second"), app, false);

        assertEquals(2, CrashCache.getAllUploadFile().size());
    }

    private static long uploads() {
        return StandInServer.received().stream().filter(p -> p.endsWith("/collectCrash.json")).count();
    }

    private static File writeFile(File file, String text) throws Exception {
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
        return file;
    }
}
