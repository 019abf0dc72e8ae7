package ctrip.android.qrcode;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import ctrip.android.bus.Bus;
import ctrip.android.qrcode.fragment.QRScanDialogFragment;
import ctrip.android.qrcode.util.QRImageUtils;
import ctrip.android.qrcode.util.QRScanHistoryHelper;
import ctrip.business.pic.picupload.ImagePickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The scan screen (reached through the qrcode Bus host) takes a QR picture picked
 * from the album, decodes it, stores the result in the scan history and shows the URL it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class QRScanJobTest {

    /** The device's picture table, holding the one QR picture. */
    public static class Pictures extends ContentProvider {
        static String path;

        public boolean onCreate() { return true; }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{1, path, "qr.png", 7, "Camera", 1});
            return cursor;
        }

        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void pickedQrPictureIsDecodedStoredAndShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String url = "https://www.example.org/menu/7";
        File picture = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            QRImageUtils.createQRImage(url).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        QRScanDialogFragment shown = (QRScanDialogFragment) pickFromAlbum(app, picture, QRScanDialogFragment.FRAGMENT_TAG);

        assertNotNull(shown);
        assertEquals(url, QRScanHistoryHelper.getInstance().getQRScanHistory().list.get(0).qrCode);
        assertEquals(url, ((TextView) shown.getView().findViewById(R.id.content_tv)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPictureThatCannotBeDecodedShowsNoCodeFound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File picture = new File(app.getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write("not a picture".getBytes());
        }
        Object shown = pickFromAlbum(app, picture, "qrscan_qrcode_error_dialog");

        assertNotNull(shown);
    }

    /** Picks the picture from the album on the QR screen and waits for the dialog with that tag. */
    private static Fragment pickFromAlbum(Application app, File picture, String dialogTag) throws Exception {
        Pictures.path = picture.getAbsolutePath();
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the beep

        @SuppressWarnings("unchecked")
        Class<QRScanActivity> screen = (Class<QRScanActivity>) Bus.callData(app, "qrcode/getQRScanActivity");
        QRScanActivity scan = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        scan.findViewById(R.id.album_btn).performClick();
        Intent pick = shadowOf(scan).getNextStartedActivityForResult().intent;
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        ShadowLooper.idleMainLooper();
        ListView albums = (ListView) picker.findViewById(ctrip.business.R.id.lv_album);
        albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) picker.findViewById(ctrip.business.R.id.album_pic_gv);
        grid.getAdapter().getView(0, null, grid).findViewById(ctrip.business.R.id.album_pic_select_panel).performClick();
        picker.findViewById(ctrip.business.R.id.album_done_btn).performClick();
        Fragment shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
            shown = scan.getSupportFragmentManager().findFragmentByTag(dialogTag);
        }
        return shown;
    }
}
