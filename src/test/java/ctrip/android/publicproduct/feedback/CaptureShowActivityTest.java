package ctrip.android.publicproduct.feedback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ctrip.standin.PublicServices;
import com.ctrip.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import ctrip.android.basebusiness.ui.text.CtripEditText;
import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.feedback.bugreport.BugReportAct;
import ctrip.android.publicproduct.feedback.bugreport.CtripBugLoginDialog;
import ctrip.android.publicproduct.feedback.bugreport.manager.HttpUtil;
import ctrip.foundation.sp.SharedPreferenceUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/**
 * Feedback. The screenshot page opens the feedback form, which sends the typed text with the
 * screenshot to the (stand-in) server; without a phone number or e-mail its own check refuses it.
 * The bug button's login keeps the password encoded, and the report page sends it as typed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCtripHTTPClient.class, instrumentedPackages = "ctrip.android.http")
public class CaptureShowActivityTest {

    private CtripFeedbackDialog dialog;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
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
        Activity activity = Robolectric.buildActivity(CaptureShowActivity.class, intent).setup().get();
        activity.findViewById(R.id.suggest_btn).performClick();
        ShadowLooper.idleMainLooper();
        dialog = (CtripFeedbackDialog) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("feedback_dialog");
        assertNotNull(dialog);
    }

    private void fill(String text, String phone) {
        ((CtripEditText) dialog.getView().findViewById(R.id.feedback_content)).getmEditText().setText(text);
        CtripEditText contact = (CtripEditText) dialog.getView().findViewById(R.id.feedback_phone_email);
        contact.getmEditText().getOnFocusChangeListener().onFocusChange(contact.getmEditText(), true);
        contact.getmEditText().setText(phone);
        dialog.getView().findViewById(R.id.feedback_submit).performClick();
    }

    @Test
    public void textAndScreenshotAreSent() throws Exception {
        int before = PublicServices.feedbacks().size();
        fill("订单页打不开", "13812345678");
        long end = System.currentTimeMillis() + 10000;
        while (PublicServices.feedbacks().size() == before && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        JSONObject sent = PublicServices.feedbacks().get(before);
        assertEquals("订单页打不开", sent.getString("Remark"));
        assertEquals("13812345678", sent.getString("MobilePhone"));
        assertEquals("10320", sent.getString("PageID"));
        assertFalse(sent.getString("Image").isEmpty());
    }

    /** Test glue: the bug tracker answers each GET with one product and notes the password sent. */
    @Implements(HttpUtil.class)
    public static class ShadowBugTracker {
        static final List<String> passwords = new CopyOnWriteArrayList<>();

        @Implementation
        protected static Map<String, String> get(String path, String user, String password) {
            passwords.add(password);
            Map<String, String> answer = new HashMap<>();
            answer.put("success", "[{\"id\":\"1\",\"key\":\"CAR\",\"name\":\"租车\"}]");
            return answer;
        }
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    @Test
    @Config(shadows = ShadowBugTracker.class, instrumentedPackages = "ctrip.android.publicproduct.feedback.bugreport.manager")
    public void bugLoginKeepsThePasswordEncoded() throws Exception {
        ShadowBugTracker.passwords.clear();
        FragmentActivity activity = dialog.getActivity();
        activity.findViewById(R.id.report_bug_btn).performClick();
        ShadowLooper.idleMainLooper();
        CtripBugLoginDialog login = (CtripBugLoginDialog) activity.getSupportFragmentManager().findFragmentByTag("bug_login_dialog");
        ((EditText) login.getView().findViewById(R.id.user_name_text)).setText("zhangsan");
        ((EditText) login.getView().findViewById(R.id.password_text)).setText("mima1234");
        login.getView().findViewById(R.id.bug_report_login_btn).performClick();
        waitFor(() -> !SharedPreferenceUtil.getString("bug_report_user", "").isEmpty());
        assertEquals("zhangsan", SharedPreferenceUtil.getString("bug_report_user", ""));
        assertFalse(SharedPreferenceUtil.getString("bug_report_psw", "").contains("mima1234"));

        BugReportAct report = Robolectric.buildActivity(BugReportAct.class).setup().get();
        report.findViewById(R.id.product_name).performClick();
        waitFor(() -> ShadowBugTracker.passwords.size() > 1);
        assertEquals("mima1234", ShadowBugTracker.passwords.get(1));
    }

    @Test
    public void formWithoutPhoneOrMailIsRefused() throws Exception {
        int before = StandInServer.received().size();
        fill("订单页打不开", "");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(before, StandInServer.received().size());
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(ctrip.android.basebusiness.R.id.toast_message);
        assertEquals("请输入正确的手机号或邮箱", toast.getText().toString());
    }
}
