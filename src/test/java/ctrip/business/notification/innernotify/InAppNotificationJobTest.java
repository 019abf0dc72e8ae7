package ctrip.business.notification.innernotify;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import ctrip.business.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A received message is shown as the in-app banner and dismissed again. */
@RunWith(RobolectricTestRunner.class)
public class InAppNotificationJobTest {

    @Test
    public void receivedMessageIsShownAsBanner() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InnerNotifyModel model = new InnerNotifyModel();
        model.titleType = InnerNotifyType.ORDER_MESSAGE;
        model.title = "Order confirmed";
        model.body = "Your car is booked";
        model.url = "https://example.invalid/order";
        InAppNotificationUtil.createDialog(activity, model);

        assertTrue(InAppNotificationUtil.isInnerDialogShowing);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Order confirmed", ((TextView) dialog.findViewById(R.id.notify_in_title)).getText().toString());
        assertEquals("Your car is booked", ((TextView) dialog.findViewById(R.id.notify_in_body)).getText().toString());

        InAppNotificationUtil.cancleDialog();
        assertFalse(InAppNotificationUtil.isInnerDialogShowing);
    }
}
