package ctrip.base.ui.image;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

import ctrip.base.ui.viewpageindicator.CtripPageIndicator;
import ctrip.business.R;
import ctrip.foundation.FoundationContextHolder;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScratchFlowTest {
    @Test
    public void flow() {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app).build());
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CtripImageScrollView v = new CtripImageScrollView(a);
        a.setContentView(v);
        final int[] clicked = {-1};
        final int[] over = {0};
        v.setImageClickListener(p -> clicked[0] = p);
        v.setRightOverScrollListener(() -> over[0]++);
        v.setTotal(3);
        v.setImageArrayList(new ArrayList<>(Arrays.asList("http://127.0.0.1:1/a.jpg", "http://127.0.0.1:1/b.jpg", "http://127.0.0.1:1/c.jpg")));
        ShadowLooper.idleMainLooper();
        CtripImageViewFlow flow = v.mCtripImageViewFlow;
        CtripPageIndicator ind = (CtripPageIndicator) v.findViewById(R.id.viewflowindic);
        TextView num = (TextView) v.findViewById(R.id.num_text);
        System.out.println("flow " + flow.getWidth() + "x" + flow.getHeight() + " children=" + flow.getChildCount() + " pages=" + ind.getPageCount() + " num=" + num.getText());
        ((ImageButton) v.findViewById(R.id.next_button)).performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("after next: pos=" + v.getScrollPosition() + " ind=" + ind.getCurrentPage() + " num=" + num.getText() + " scrollX=" + flow.getScrollX() + " children=" + flow.getChildCount());
        // swipe left
        int w = flow.getWidth();
        long t = SystemClock.uptimeMillis();
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 50, 0));
        for (int i = 1; i <= 10; i++) flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, w * 0.9f - i * w * 0.07f, 50, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, w * 0.2f, 50, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("after swipe: pos=" + v.getScrollPosition() + " ind=" + ind.getCurrentPage() + " num=" + num.getText() + " scrollX=" + flow.getScrollX() + " children=" + flow.getChildCount());
        // swipe past end
        t = SystemClock.uptimeMillis();
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 50, 0));
        for (int i = 1; i <= 10; i++) flow.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, w * 0.9f - i * w * 0.07f, 50, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, w * 0.2f, 50, 0));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        System.out.println("after overswipe: pos=" + v.getScrollPosition() + " over=" + over[0] + " scrollX=" + flow.getScrollX());
        t = SystemClock.uptimeMillis();
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        flow.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        System.out.println("clicked=" + clicked[0]);
        v.setImageArrayList(new ArrayList<>(Arrays.asList("x")));
        ShadowLooper.idleMainLooper();
        System.out.println("after shrink: pages=" + ind.getPageCount() + " children=" + flow.getChildCount() + " scrollX=" + flow.getScrollX());
    }
}
