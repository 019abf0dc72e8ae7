/*
 * Receives local broadcasts carrying a chat URL with its channel and business-unit fields, and
 * passes them to the CaptureShowActivity it was built with. The receiver keeps the creating
 * context and registers itself through registerAction. onReceive acts only on the feedbackAcction
 * action, and only when the stored context is a CaptureShowActivity.
 */
package ctrip.android.publicproduct.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class FeedbackBroadcastReceiverHelper extends BroadcastReceiver {
    Context context = null;
    FeedbackBroadcastReceiverHelper receiver;
    public static String feedbackAcction = "ctrip.feedback.chatUrl";

    public FeedbackBroadcastReceiverHelper(Context c) {
        context = c;
        receiver = this;
    }

    // 运行时，注册action
    public void registerAction(String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        // A local broadcast stays inside the app, so no other app can send this action here.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // The extras are read before the action check; any extra that is missing comes out as
        // null.
        String chatUrl = intent.getStringExtra("chatUrl");
        String channel = intent.getStringExtra("channel");
        String buType = intent.getStringExtra("buType");
        String buName = intent.getStringExtra("buName");

        if (intent.getAction().equals(feedbackAcction)) {
            // This checks the context given to the constructor, not the onReceive parameter that
            // shadows it.
            if (this.context instanceof CaptureShowActivity) {
                ((CaptureShowActivity) this.context).setChatUrl(chatUrl,channel,buType,buName);
            }
        }

    }
}
