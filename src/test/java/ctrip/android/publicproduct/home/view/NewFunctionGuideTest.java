package ctrip.android.publicproduct.home.view;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ctrip.android.basebusiness.ui.CtripHorizontalPager;
import ctrip.android.bus.Bus;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.subview.CtripSplashAnimationView;
import ctrip.base.ui.viewpageindicator.CtripPageIndicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Guide pages (legacy home): the "home" Bus host names the guide activity, which after an app
 * upgrade shows its pages; paging its pager moves the page indicator's selected dot with it.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFunctionGuideTest {

    @Test
    public void guidePagerMovesTheIndicator() {
        Class<?> guide = (Class<?>) Bus.callData(null, "home/NEW_GUIDE_PAGE");
        assertEquals(NewFunctionActivity.class, guide);

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Splash_CurrentVersion", "1.0").commit();
        Activity activity = Robolectric.buildActivity(NewFunctionActivity.class).setup().get();
        CtripSplashAnimationView splash = (CtripSplashAnimationView) activity.findViewById(R.id.splash_animation);
        CtripHorizontalPager pager = (CtripHorizontalPager) splash.findViewById(R.id.new_function_view);
        CtripPageIndicator indicator = (CtripPageIndicator) splash.findViewById(R.id.new_function_page);
        assertEquals(3, indicator.getPageCount());
        assertTrue(indicator.getChildAt(0).isSelected());

        pager.scrollTo(pager.getPageWidth(), 0);

        assertEquals(1, splash.nowPage);
        assertEquals(1, indicator.getCurrentPage());
        assertFalse(indicator.getChildAt(0).isSelected());
        assertTrue(((ImageView) indicator.getChildAt(1)).isSelected());
    }
}
