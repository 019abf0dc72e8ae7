package ctrip.base.component.dialog;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CtripDialogManagerTest {

    public static class HostActivity extends CtripBaseActivity implements CtripHandleDialogFragmentEvent {
        final List<String> events = new ArrayList<>();

        @Override
        public void onPositiveBtnClick(String tag) {
            events.add("positive:" + tag);
        }

        @Override
        public void onNegtiveBtnClick(String tag) {
            events.add("negative:" + tag);
        }
    }

    private HostActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    private CtripBaseDialogFragmentV2 show(CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder,
                                          CtripDialogCallBackContainer container) {
        CtripBaseDialogFragmentV2 dialog = CtripDialogManager.showDialogFragment(activity.getSupportFragmentManager(),
                builder.creat(), container, null, activity);
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void exchangeModelShowsDialogAndButtonReachesActivity() {
        CtripBaseDialogFragmentV2 dialog = show(new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "ask")
                .setDialogContext("Reload?").setPostiveText("Yes").setNegativeText("No"), null);

        assertTrue(dialog instanceof CtripHandleInfoDialogFragmentV2);
        assertTrue(dialog == activity.getSupportFragmentManager().findFragmentByTag("ask"));
        assertTrue(activity.getDialogFragmentTags().contains("ask"));
        assertNotNull(findText(dialog.getView(), "Reload?"));

        findText(dialog.getView(), "Yes").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("positive:ask", activity.events.get(0));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("ask"));
        assertFalse(activity.getDialogFragmentTags().contains("ask"));
    }

    @Test
    public void containerCallBackTakesPrecedenceOverActivity() {
        final List<String> calls = new ArrayList<>();
        CtripDialogCallBackContainer container = new CtripDialogCallBackContainer();
        container.negativeClickCallBack = new CtripDialogHandleEvent() {
            @Override
            public void callBack() {
                calls.add("container");
            }
        };
        CtripBaseDialogFragmentV2 dialog = show(new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "c")
                .setDialogContext("text").setNegativeText("No"), container);
        findText(dialog.getView(), "No").performClick();

        assertEquals(1, calls.size());
        assertTrue(activity.events.isEmpty());
    }

    @Test
    public void modelWithoutContextShowsNothing() {
        CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, "none").setDialogContext(null);
        assertNull(show(builder, null));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("none"));
    }

    @Test
    public void progressDialogCancelsWithBusinessCodeAndClosesWhenServiceEnds() {
        final List<String> cancelled = new ArrayList<>();
        CtripProcessDialogFragmentV2 dialog = (CtripProcessDialogFragmentV2) show(
                new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "token_1")
                        .setDialogContext("Loading").setBussinessCancleable(true), null);
        dialog.setSingleDialogFragmentCallBack(new CtripSingleDialogFragmentCallBack() {
            @Override
            public void onSingleBtnClick(String code) {
                cancelled.add(code);
            }
        });
        findText(dialog.getView(), activity.getString(android.R.string.cancel)).performClick();
        assertEquals("token_1", cancelled.get(0));

        CtripBaseDialogFragmentV2 second = show(new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "token_2")
                .setDialogContext("Loading"), null);
        ((CtripProcessDialogFragmentV2) second).bussinessSuccess("token_2", null, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("token_2"));
    }
}
