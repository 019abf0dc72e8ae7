package com.ctrip.jkcar.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ctrip.jkcar.start.ShadowEncodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens on a phone of 360 by 740 dp, walked by touch from the start: the launcher's CRN container (its
 * retry), and the sign-in link's log-in screen (its two tabs, the reset-password page and the overseas-phone
 * page laid over it). On each screen every control and text shown has a size, lies on the screen (or in its
 * scrolling list) and takes a touch at its centre. Own sandbox (instrumentedPackages), as a new process: no
 * screen that an earlier test left open is the app's current one, which the splash would take for a running app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp", shadows = ShadowEncodeUtil.class, instrumentedPackages = "ctrip.foundation.FoundationContextHolder")
public class ScreenWalkTest {

    private Application app;

    @Test
    public void fromTheStartEachControlIsOnScreenAndTakesATouch() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);

        Activity crn = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals("ctrip.android.reactnative.CRNBaseActivity", crn.getClass().getName());
        assertUsable(crn);
        touch(crn, "重试");
        assertUsable(crn);

        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ctrip://wireless/myctrip_myaccount"));
        link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity login = follow(Robolectric.buildActivity(Class.forName(link.getComponent().getClassName())
                .asSubclass(Activity.class), link).setup().get());
        assertEquals("ctrip.android.view.CtripLoginActivity", login.getClass().getName());
        assertUsable(login);
        View form = page(login);
        touch(login, "手机号登录");
        assertNotNull(find(login.getWindow().getDecorView(), "获取动态密码"));
        assertUsable(login);
        touch(login, "账号登录");
        touch(login, "忘记密码");
        assertNotNull(find(page(login), "下一步，验证手机号"));
        assertUsable(login);
        login.onBackPressed();
        assertSame(form, page(login));
        touch(login, "海外手机号登录");
        assertNotSame(form, page(login));
        assertUsable(login);
    }

    /** The last activity of those that the given one started in turn, created as Android does. */
    private Activity follow(Activity from) throws Exception {
        for (int step = 0; step < 4; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                return from;
            }
            from = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        return from;
    }

    /** A finger's tap at the centre of the shown control with this text. */
    private Activity touch(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        View control = find(root, text);
        assertNotNull("no control " + text + " on " + activity.getClass().getSimpleName(), control);
        int[] at = new int[2];
        control.getLocationOnScreen(at);
        int x = at[0] + control.getWidth() / 2, y = at[1] + control.getHeight() / 2;
        View taker = taker(root, x, y);
        assertTrue(text + " is not reached by a touch", taker != null && (within(taker, control) || within(control, taker)));
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void assertUsable(Activity activity) {
        check(activity.getWindow().getDecorView(), page(activity), false, activity.getClass().getSimpleName());
    }

    /** The page on top: the last page laid over the activity's content, or the content itself. */
    private static View page(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return content.getChildAt(i);
            }
        }
        return content;
    }

    /** Each shown control or text: not 0 px, on the screen (a scrolling list may hold it below) and first to take a touch. */
    private static void check(View root, View v, boolean scrolled, String screen) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean shows = v.isClickable() || v instanceof TextView && ((TextView) v).getText().length() > 0
                || v instanceof ImageView && ((ImageView) v).getDrawable() != null;
        if (shows) {
            String name = screen + " " + v.getClass().getSimpleName() + " " + (v instanceof TextView ? ((TextView) v).getText() : "#" + v.getId());
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            assertTrue(name + " is 0 px", v.getWidth() > 0 && v.getHeight() > 0);
            assertTrue(name + " is off the screen", at[0] >= 0 && at[0] + v.getWidth() <= root.getWidth()
                    && at[1] >= 0 && (scrolled || at[1] + v.getHeight() <= root.getHeight()));
            int x = at[0] + v.getWidth() / 2, y = at[1] + v.getHeight() / 2;
            if (v.isClickable() && y < root.getHeight()) {
                View taker = taker(root, x, y);
                if (taker != v && !within(taker, v)) {
                    fail(name + " is covered by " + taker);
                }
            }
        }
        if (v instanceof ViewGroup) {
            boolean scrolls = scrolled || v instanceof ScrollView || v instanceof AbsListView;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                check(root, ((ViewGroup) v).getChildAt(i), scrolls, screen);
            }
        }
    }

    /** The view that a touch at x, y reaches first: the last-drawn clickable view holding the point. */
    private static View taker(View v, int x, int y) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        if (v.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + v.getWidth() || y >= at[1] + v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View t = taker(((ViewGroup) v).getChildAt(i), x, y);
                if (t != null) {
                    return t;
                }
            }
        }
        return v.isClickable() ? v : null;
    }

    private static boolean within(View inner, View outer) {
        for (View p = inner; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p == outer) {
                return true;
            }
        }
        return false;
    }
}
