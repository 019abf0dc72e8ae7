package ctrip.business.pic.picupload;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ctrip.business.R;
import ctrip.business.pic.support.AlbumInfo;
import ctrip.business.pic.support.GalleryHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Picking images: ImagePicker opens ImagePickerActivity, which lists the device's pictures
 * from MediaStore by album; the pictures ticked in an album come back to the caller with their
 * thumbnail and upload copies.
 */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerJobTest {

    /** The device's picture table: rows given by the test. */
    public static class Pictures extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                cursor.addRow(row);
            }
            return cursor;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Pictures.ROWS.clear();
        addPicture(1, "Camera", "a.jpg");
        addPicture(2, "Camera", "b.jpg");
        addPicture(3, "Shots", "c.jpg");
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
    }

    private void addPicture(int id, String bucket, String name) throws Exception {
        File dir = new File(app.getCacheDir(), bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour(id));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Pictures.ROWS.add(new Object[]{id, file.getAbsolutePath(), name, bucket.hashCode(), bucket, 100 - id});
    }

    @Test
    public void albumsGroupThePicturesOfEachFolder() {
        LinkedList<AlbumInfo> albums = GalleryHelper.getThumbnailsPhotosInfo(app);
        assertEquals(2, albums.size());
        assertEquals("Camera", albums.get(0).displayName);
        assertEquals(2, albums.get(0).images.size());
        assertEquals(albums.get(0).path, albums.get(0).images.get(1).path);
        assertEquals("Shots", albums.get(1).displayName);
        assertEquals("c.jpg", GalleryHelper.getFileName(albums.get(1).images.get(0).allPath));
    }

    private static int colour(int id) {
        return 0xFF000000 | (id * 0x5F3A21);
    }

    private ImagePickerActivity openPicker(final List<ImagePicker.ImageInfo> picked) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new ImagePicker(host).openImagePicker(2, new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> selectedImageInfo) {
                picked.addAll(selectedImageInfo);
            }

            @Override
            public void onPickCancel() {
            }
        });
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return picker;
    }

    @Test
    public void cameraWithoutACameraAppCancelsThePick() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        new ImagePicker(host).openCamera(false, new ImagePickerCallback() {
            @Override
            public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> selectedImageInfo) {
                answers.add("picked");
            }

            @Override
            public void onPickCancel() {
                answers.add("cancelled");
            }
        });
        Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(camera.isFinishing());
        assertEquals("[cancelled]", answers.toString());
    }

    /** Fresco decodes on its own threads; the view shows the picture's colour once it is decoded. */
    private static void assertShows(int colour, View view) throws Exception {
        int shown = 0;
        for (int i = 0; i < 100 && !near(shown, colour); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(drawn));
            shown = drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        }
        assertTrue(Integer.toHexString(shown), near(shown, colour));
    }

    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumCoversAndThumbnailsShowTheDevicePictures() throws Exception {
        ImagePickerActivity picker = openPicker(new ArrayList<ImagePicker.ImageInfo>());
        ListView albums = (ListView) picker.findViewById(R.id.lv_album);
        assertShows(colour(3), albums.getChildAt(1).findViewById(R.id.album_cover));
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        GridView grid = (GridView) picker.findViewById(R.id.album_pic_gv);
        assertShows(colour(2), grid.getChildAt(1).findViewById(R.id.img_view));
    }

    @Test
    public void picturesTickedInAnAlbumComeBackToTheCaller() throws Exception {
        final List<ImagePicker.ImageInfo> picked = new ArrayList<>();
        ImagePickerActivity picker = openPicker(picked);

        ListView albums = (ListView) picker.findViewById(R.id.lv_album);
        assertEquals(2, albums.getAdapter().getCount());
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        ShadowLooper.idleMainLooper();

        GridView grid = (GridView) picker.findViewById(R.id.album_pic_gv);
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertNull(((FrameLayout) cell).getForeground());
            cell.findViewById(R.id.album_pic_select_panel).performClick();
            // bound again as the grid does, the ticked photo keeps its tick over the select button
            grid.getAdapter().getView(i, cell, grid);
            assertNotNull(((FrameLayout) cell).getForeground());
        }
        picker.findViewById(R.id.album_done_btn).performClick();
        for (int i = 0; i < 100 && picked.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, picked.size());
        assertTrue(picked.get(0).originImagePath.endsWith("a.jpg"));
        assertTrue(new File(picked.get(0).imagePath).exists());
        assertTrue(picker.isFinishing());
    }
}
