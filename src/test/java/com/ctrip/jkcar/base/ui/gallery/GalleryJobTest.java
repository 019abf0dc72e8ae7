package com.ctrip.jkcar.base.ui.gallery;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.android.asyncimageloader.core.ImageLoaderConfiguration;
import com.ctrip.jikecar.R;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import ctrip.android.reactnative.plugins.CRNPhotoBrowserPlugin;
import ctrip.base.ui.gallery.GalleryDetailActivity;
import ctrip.foundation.FoundationContextHolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2 (gallery): the PhotoBrowser plugin hands a list of image files to the gallery, which
 * loads them through the image loader and pages through them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryJobTest {

    private static String writeImage(File dir, String name) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return "file://" + file.getAbsolutePath();
    }

    @Test
    public void photoBrowserOpensTheImagesAndPagesThroughThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        // set up with a disk cache as ImageLoaderInitUtil.initImageLoader does at the old start
        // (which takes its folder from CtripBaseApplication, not started here); an earlier test's
        // set-up (cache in that test's folder) is dropped first, as init keeps the first one
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(app)
                .diskCache(new UnlimitedDiskCache(new File(app.getCacheDir(), "images"))).build());
        String front = writeImage(app.getCacheDir(), "front.png");
        String back = writeImage(app.getCacheDir(), "back.png");

        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        JavaOnlyArray photos = JavaOnlyArray.of(
                JavaOnlyMap.of("imageUrl", front, "imageTitle", "Front"),
                JavaOnlyMap.of("imageUrl", back, "imageTitle", "Back"));
        new CRNPhotoBrowserPlugin().show(caller, "show", JavaOnlyMap.of("photoList", photos), null);

        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(GalleryDetailActivity.class.getName(), started.getComponent().getClassName());
        GalleryDetailActivity gallery = Robolectric.buildActivity(GalleryDetailActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
        TextView title = (TextView) gallery.findViewById(R.id.title);
        TextView pageNum = (TextView) gallery.findViewById(R.id.page_num);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Front", title.getText().toString());
        assertEquals("1/2", pageNum.getText().toString());

        // the loader reads the shown file into its disk cache
        for (int i = 0; i < 100 && ImageLoader.getInstance().getDiscCache().get(front) == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ImageLoader.getInstance().getDiscCache().get(front).exists());

        pager.setCurrentItem(1);
        assertEquals("Back", title.getText().toString());
        assertEquals("2/2", pageNum.getText().toString());
    }
}
