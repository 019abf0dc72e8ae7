package ctrip.android.publicproduct.home.view;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.ui.CtripHorizontalPager;
import ctrip.android.bus.Bus;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.home.view.subview.CtripSplashAnimationView;
import ctrip.base.init.ImageLoaderInitUtil;
import ctrip.base.ui.viewpageindicator.CtripPageIndicator;
import ctrip.business.config.CtripConfig;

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

    @Test
    public void updatePageLeftByBackIsCountedOnceOnTheNextGuide() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("updating_dialog_info", 0).edit().putString("eventImg", "update.png")
                .putString("startTime", "2000-01-01").putString("endTime", "2999-01-01")
                .putString("updateAppNewVer", CtripConfig.VERSION).commit();
        ImageLoaderInitUtil.initImageLoader(app);
        File img = ImageLoader.getInstance().getDiskCache().get("update.png");
        img.getParentFile().mkdirs();
        img.createNewFile();

        for (int launch = 0; launch < 2; launch++) {
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                    .putString("Splash_CurrentVersion", "1.0").commit();
            ActivityController<NewFunctionActivity> guide = Robolectric.buildActivity(NewFunctionActivity.class).setup();
            CtripPageIndicator indicator = (CtripPageIndicator) guide.get().findViewById(R.id.new_function_page);
            assertEquals(4, indicator.getPageCount());
            guide.pause().stop().destroy();
        }
    }
}
