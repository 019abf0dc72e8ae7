package com.ctrip.jkcar.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the host's part only. Robolectric creates the Application that the manifest
 * names; this launches the launcher activity, or the deep link given as -Dstart.uri=... as Android delivers
 * it (ACTION_VIEW with that data), runs the main looper, follows each activity that the app starts (in the
 * order it started them; a finished activity is destroyed, as Android does; the run ends where the app kills
 * its own process), prints each activity reached with the texts on screen, and writes a screenshot per
 * activity to target/start/.
 * The user's part that a device shows as a dialog, the run-time permissions that the manifest asks for, is
 * answered "allow". The app's native library ctripenc is not rebuilt: see ShadowEncodeUtil.
 * As on Android, the app's own sounds (res/raw, e.g. the QR scan beep) are media that its MediaPlayer can play,
 * and unbindService does not call onServiceDisconnected (Robolectric's default does).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowEncodeUtil.class)
public class StartProgram {

    private static final int MAX_STEPS = 8;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("[start] application: " + app.getClass().getName());
        PackageManager pm = app.getPackageManager();
        PackageInfo info = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info.requestedPermissions != null) {
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        androidHost(app);
        startServer("com.ctrip.standin.StandInServer");
        startServer("com.ctrip.standin.sotp.SotpStandInServer");
        String uri = System.getProperty("start.uri", "");
        Intent intent;
        if (uri.isEmpty()) {
            intent = pm.getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            ResolveInfo ri = pm.resolveActivity(intent, 0);
            if (ri == null) {
                System.out.println("[start] no activity handles " + uri);
                return;
            }
            intent.setClassName(app.getPackageName(), ri.activityInfo.name);
        }
        new File("target/start").mkdirs();
        // activities in the order the app started them (Robolectric hands back the latest first)
        Deque<Intent> queue = new ArrayDeque<>();
        queue.add(intent);
        for (int step = 1; !queue.isEmpty() && step <= MAX_STEPS; step++) {
            intent = queue.poll();
            String name = intent.getComponent().getClassName();
            ActivityController<? extends Activity> controller;
            Activity activity;
            try {
                controller = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
                activity = controller.get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            } catch (ClassNotFoundException e) {
                System.out.println("[start] activity class not in the build: " + name);
                return;
            } catch (Throwable e) {
                System.out.println("[start] " + name + " failed: " + e);
                e.printStackTrace(System.out);
                return;
            }
            boolean finished = activity.isFinishing();
            System.out.println("[start] activity " + step + ": " + name + (finished ? " (finished)" : ""));
            View decor = activity.getWindow().getDecorView();
            printTexts(decor);
            shot(decor, new File("target/start", step + "-" + activity.getClass().getSimpleName() + ".png"));
            if (finished) {
                // as Android does with a finished activity
                controller.pause().stop().destroy();
            }
            if (ShadowProcess.wasKilled(Process.myPid())) {
                System.out.println("[start] the app killed its own process");
                return;
            }
            List<Intent> started = new ArrayList<>();
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
                started.add(0, next);
            }
            for (Intent next : started) {
                if (next.getComponent() == null) {
                    ResolveInfo ri = pm.resolveActivity(next, 0);
                    if (ri == null) {
                        System.out.println("[start] nothing handles " + next);
                        continue;
                    }
                    next.setClassName(app.getPackageName(), ri.activityInfo.name);
                }
                queue.add(next);
            }
        }
    }

    /**
     * What Android does and Robolectric does not by default (tests that reach these paths call it too): each raw
     * resource of the app is media that the MediaPlayer accepts, and unbindService does not call
     * onServiceDisconnected.
     */
    public static void androidHost(Application app) throws Exception {
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        for (Field f : Class.forName(app.getPackageName() + ".R$raw").getFields()) {
            Uri uri = Uri.parse("android.resource://" + app.getPackageName() + "/" + f.getInt(null));
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, uri), new ShadowMediaPlayer.MediaInfo());
        }
    }

    /** A stand-in server for the app's services, when the build has it (README). */
    private static void startServer(String server) {
        try {
            Class.forName(server).getMethod("startForApp").invoke(null);
        } catch (ClassNotFoundException e) {
            System.out.println("[start] no stand-in server in the build");
        } catch (Exception e) {
            System.out.println("[start] stand-in server: " + e);
        }
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                System.out.println("[start]     text: " + t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTexts(g.getChildAt(i));
            }
        }
    }

    private static void shot(View v, File file) throws Exception {
        int w = 480, h = 800;
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("[start]     screenshot: " + file);
    }
}
