/*
 * Extracts an SMS verification code and passes it to a VerifySMSListener. On an SMS_RECEIVED
 * broadcast it runs each message in the pdus extra through the SMSRule. If none yields a code, it
 * scans the SMS inbox for messages from the last minute. The listener is called at most once per
 * broadcast.
 */
package ctrip.android.pay.view.sms;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

/**
 * 用于获取短信验证码
 */
public class CtripVerifySMSBroadcastReceiver extends BroadcastReceiver {
    private VerifySMSListener verifySMSListener;
    private SMSRule smsRule;

    private static final long DELTA = 60 * 1000;//一分钟

    public CtripVerifySMSBroadcastReceiver(SMSRule smsRule, VerifySMSListener verifySMSListener) {
        this.smsRule = smsRule;
        this.verifySMSListener = verifySMSListener;
    }


    public static final String SMS_BROADCAST_ACTION = "android.provider.Telephony.SMS_RECEIVED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Taken before any parsing, so the inbox lookup measures its one-minute window from the
        // moment the broadcast arrived.
        long time = System.currentTimeMillis();
        Bundle bundle = intent.getExtras();
        SmsMessage msg = null;
        String verifyCode = null;
        String action = intent.getAction();
        if (SMS_BROADCAST_ACTION.equals(action)) {
            // The pdus extra holds raw PDU byte arrays, one per message part; a missing bundle or
            // extra skips straight to the inbox lookup.
            Object[] smsObj = bundle != null ? (Object[]) bundle.get("pdus") : null;
            if (smsObj != null) {
                for (Object object : smsObj) {
                    msg = SmsMessage.createFromPdu((byte[]) object);
                    if (msg != null) {
                        verifyCode = smsRule.getVerifyCode(msg.getOriginatingAddress(), msg.getDisplayMessageBody());
                        if (!TextUtils.isEmpty(verifyCode) && verifySMSListener != null) {
                            verifySMSListener.onVerifyCodeRecevicd(verifyCode);
                            return;
                        }
                    }
                }
            }
            //广播没有获取到验证码，再到短信数据库查询一次
            verifyCode = getVerifyCodeFromDb(context, time);
            if (!TextUtils.isEmpty(verifyCode) && verifySMSListener != null) {
                verifySMSListener.onVerifyCodeRecevicd(verifyCode);
            }
        }
    }

    private static Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    public String getVerifyCodeFromDb(Context context, long currentTime) {
        ContentResolver cr = context.getContentResolver();
        // Keeps rows whose date is after currentTime minus DELTA; for a currentTime of 1,000,000
        // ms the clause is date > 940000.
        String where = "  date >  " + (currentTime - DELTA);
        Cursor cur = null;
        try {
            // A failed query is only printed and leaves cur null, so the method returns null;
            // sorting by date desc lets the newest matching message win.
            cur = cr.query(SMS_INBOX, null, where, null, "date desc");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == cur)
            return null;
        while (cur.moveToNext()) {
            String address = cur.getString(cur.getColumnIndex("address"));
            String content = cur.getString(cur.getColumnIndex("body"));
            String verifyCode = smsRule.getVerifyCode(address, content);
            if (!TextUtils.isEmpty(verifyCode)) {
                cur.close();
                return verifyCode;
            }

        }
        if (cur != null) {
            cur.close();
        }
        return null;
    }
}
