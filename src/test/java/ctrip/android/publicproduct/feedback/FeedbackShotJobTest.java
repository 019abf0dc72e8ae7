package ctrip.android.publicproduct.feedback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import ctrip.android.publicproduct.R;

import static org.junit.Assert.assertNotNull;

/**
 * A screenshot taken in the app opens the feedback form: the shot page saves the edited picture
 * under the external storage's CTRIP folder and reads it back (with real image decoding) for the form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackShotJobTest {

    @Test
    public void feedbackFormOpensAfterAScreenshot() throws Exception {
        Bitmap shot = Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureShowActivity.class);
        intent.putExtra("filePath", file.getAbsolutePath());
        intent.putExtra("pageId", "10320");
        intent.putExtra("captureCategory", "normal");
        FragmentActivity activity = Robolectric.buildActivity(CaptureShowActivity.class, intent).setup().get();
        activity.findViewById(R.id.suggest_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("feedback_dialog"));
    }
}
