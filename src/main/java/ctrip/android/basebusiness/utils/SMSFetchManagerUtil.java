/*
 * Listens for incoming SMS broadcasts and extracts a numeric verification code for a registered
 * listener. A caller gets the shared instance, sets a listener and optionally a regex, then calls
 * regSMSfetch to build and register a fresh receiver, and later unRegSMSfetch. On each broadcast
 * the receiver joins the bodies of all PDUs and, when the sender is non-empty, runs patternCode on
 * the text. A non-empty match is stored in strContent and passed to the listener. mRegContext
 * remembers the registering context, so unregistering uses it even after getInstance swaps
 * mContext.
 */
package ctrip.android.basebusiness.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSFetchManagerUtil {
    public interface FetchSMSInfoListener {
        void fetchSMSInfoCallback(String strCode);
    }

    /**
     * Matches six digits with no digit directly before or after, so "1234567" does not match but
     * "code 123456." does. patternCoder4 applies the same rule to four digits.
     */
    private static final String patternCoder6 = "(?<!\\d)\\d{6}(?!\\d)";
    private static final String patternCoder4 = "(?<!\\d)\\d{4}(?!\\d)";

    private static SMSFetchManagerUtil instance = null;
    private FetchSMSInfoListener fetchSMSinfolistener;
    private BroadcastReceiver smsReceiver;
    private IntentFilter filter2;
    private Context mContext = null;
    private Context mRegContext = null;
    private String strContent = "0000";
    private String pattern;


    public SMSFetchManagerUtil(Context context) {
        super();
        mContext = context;
    }

    private void initSMSReceiver() {
        filter2 = new IntentFilter();
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        // Maximum priority asks to receive this ordered broadcast ahead of lower-priority
        // receivers.
        filter2.setPriority(Integer.MAX_VALUE);

        smsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getExtras() == null || intent.getExtras().get("pdus") == null) {
                    return;
                }
                String code = null;
                // A long message arrives as several PDUs. Their bodies are concatenated in order,
                // while from keeps the sender of the last PDU.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                String from = null;
                StringBuilder body = new StringBuilder();
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    String message = sms.getMessageBody();
                    LogUtil.d("logo", "message received");
                    from = sms.getOriginatingAddress();
                    LogUtil.d("logo", "from     " + from);
                    if (message != null) {
                        body.append(message);
                    }
                }
                if (!TextUtils.isEmpty(from)) {
                    code = patternCode(body.toString());
                    if (!TextUtils.isEmpty(code)) {
                        strContent = code;
                        if (fetchSMSinfolistener != null) {
                            fetchSMSinfolistener.fetchSMSInfoCallback(strContent);
                        }
                    }
                }
            }
        };
    }

    /**
     * 匹配验证码
     */

    private String patternCode(String patternContent) {
        // Returns null unless the text contains a fixed keyword. A caller-set pattern replaces
        // both defaults; otherwise a six-digit run is preferred over a four-digit one, so "code
        // 4821, ref 903117" yields 903117. group() returns the whole first match, not a capture
        // group.
        String patternCode = null;
        if (TextUtils.isEmpty(patternContent) || !patternContent.contains("携程")) {
            return null;
        }
        if (!TextUtils.isEmpty(pattern)) {
            Pattern p = Pattern.compile(pattern);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find()) {
                patternCode = matcher.group();
            }
        } else {
            Pattern p = Pattern.compile(patternCoder6);
            Matcher matcher = p.matcher(patternContent);
            if (matcher.find()) {
                patternCode = matcher.group();
            } else {
                matcher = Pattern.compile(patternCoder4).matcher(patternContent);
                if (matcher.find()) {
                    patternCode = matcher.group();
                }
            }
        }
        return patternCode;
    }

    /**
     * Lazily creates one shared instance. Later calls with a different context replace mContext
     * but keep the listener, the pattern and any registered receiver.
     */
    public static SMSFetchManagerUtil getInstance(Context context) {
        if (instance == null) {
            instance = new SMSFetchManagerUtil(context);
        }
        if (!instance.mContext.equals(context)) {
            instance.mContext = context;
        }
        return instance;
    }


    public void regSMSfetch() {
        if (mContext == null) {
            return;
        }
        // Removes any earlier receiver from the context it was registered with before smsReceiver
        // is replaced by a new object. Without this step the old receiver could no longer be
        // reached for unregistering.
        if (mRegContext != null) {
            mRegContext.unregisterReceiver(smsReceiver);
            mRegContext = null;
        }
        initSMSReceiver();
        mContext.registerReceiver(smsReceiver, filter2);
        mRegContext = mContext;
    }

    public void unRegSMSfetch() {
        if (mContext == null) {
            return;
        }
        // Uses the registration context if one is recorded, otherwise mContext.
        Context regContext = mRegContext != null ? mRegContext : mContext;
        regContext.unregisterReceiver(smsReceiver);
        mRegContext = null;
    }

    public void setPattern(String pattern) {
        // Takes effect from the next received message, and a null or empty value restores the
        // default six-then-four digit search.
        this.pattern = pattern;
    }

    public void clearPattern() {
        this.pattern = null;
    }

    public void setFetchSMSInfoListener(FetchSMSInfoListener listener) {
        this.fetchSMSinfolistener = listener;
    }

}
