package ctrip.android.publicproduct.feedback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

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
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String chatUrl = intent.getStringExtra("chatUrl");
        String channel = intent.getStringExtra("channel");
        String buType = intent.getStringExtra("buType");
        String buName = intent.getStringExtra("buName");

        if (intent.getAction().equals(feedbackAcction)) {
            if (context instanceof CaptureShowActivity) {
                ((CaptureShowActivity) context).setChatUrl(chatUrl,channel,buType,buName);
            }
        }

    }
}
