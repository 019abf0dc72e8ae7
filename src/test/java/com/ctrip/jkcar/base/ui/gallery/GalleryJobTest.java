package com.ctrip.jkcar.base.ui.gallery;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.ImageLoader;
import com.ctrip.jikecar.R;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import ctrip.android.qrcode.util.QRImageUtils;
import ctrip.android.reactnative.plugins.CRNPhotoBrowserPlugin;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.GalleryActivityTest;
import ctrip.base.ui.gallery.GalleryDetailActivity;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.base.ui.gallery.StorageGalleryDetailActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gallery: the PhotoBrowser plugin hands a list of image files to the gallery, which
 * loads them through the image loader and pages through them.
 */
@RunWith(RobolectricTestRunner.class)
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
        // the app's start has set up the image loader (ctrip.base.init.ImageLoaderInitUtil)
        Application app = RuntimeEnvironment.getApplication();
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
        // the page number draws its index at 18x its text size: that stays within two lines of the title
        assertTrue(18 * pageNum.getTextSize() <= 2 * title.getTextSize());

        // the loader reads the shown file into its disk cache
        for (int i = 0; i < 100 && !ImageLoader.getInstance().getDiscCache().get(front).exists(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ImageLoader.getInstance().getDiscCache().get(front).exists());

        pager.setCurrentItem(1);
        assertEquals("Back", title.getText().toString());
        assertEquals("2/2", pageNum.getText().toString());
    }

    @Test
    public void storedImagesOpenAtTheFirstWithItsTitleAndCounter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<ImageItem> images = new ArrayList<>();
        for (String name : new String[]{"Front", "Back"}) {
            ImageItem item = new ImageItem();
            item.name = name;
            item.largeUrl = writeImage(app.getCacheDir(), name + ".png");
            images.add(item);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Gallery.showStroageLargeImages(caller, images, 0);

        Intent started = shadowOf(caller).getNextStartedActivity();
        StorageGalleryDetailActivity gallery = Robolectric.buildActivity(StorageGalleryDetailActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals("Front", ((TextView) gallery.findViewById(R.id.title)).getText().toString());
        assertEquals("1/2", ((TextView) gallery.findViewById(R.id.page_num)).getText().toString());
    }

    /**
     * A picture holding the QR code of an inner scan link, recognised from the long-press menu,
     * opens that link with its own query kept and the app's details added as one more parameter.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recognisedScanLinkKeepsItsQueryAndAddsTheAppDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "scan.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            QRImageUtils.createQRImage("https://m.ctrip.com/webapp/qr/scan/normal?id=7").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageItem image = new ImageItem();
        image.largeUrl = "file://" + picture.getAbsolutePath();
        ArrayList<ImageItem> images = new ArrayList<>();
        images.add(image);
        Intent intent = new Intent(app, GalleryActivityTest.class).putParcelableArrayListExtra("gallery_images", images);
        GalleryActivityTest gallery = Robolectric.buildActivity(GalleryActivityTest.class, intent).setup().get();
        GridView grid = (GridView) gallery.findViewById(ctrip.business.R.id.grid);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ImageView photo = (ImageView) gallery.findViewById(ctrip.business.R.id.pager).findViewById(ctrip.business.R.id.image);
        for (int i = 0; i < 100 && photo.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog menu = ShadowDialog.getLatestDialog();
        ArrayList<View> recognise = new ArrayList<>();
        menu.getWindow().getDecorView().findViewsWithText(recognise, "识别图中二维码", View.FIND_VIEWS_WITH_TEXT);
        recognise.get(0).performClick();

        Uri link = Uri.parse(shadowOf(gallery).getNextStartedActivity().getStringExtra("load url"));
        assertEquals("7", link.getQueryParameter("id"));
        JSONObject details = new JSONObject(new String(Base64.decode(link.getQueryParameter("param"), Base64.NO_WRAP), "UTF-8"));
        assertTrue(details.toString(), details.has("cid"));
    }
}
