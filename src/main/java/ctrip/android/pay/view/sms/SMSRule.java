/*
 * Holds two regular expressions, one for the sender address and one for the message text, and
 * takes the verification code from group 2 of the text match.
 */
package ctrip.android.pay.view.sms;

import android.text.TextUtils;

import ctrip.foundation.util.LogUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信规则实体类
 */
public class SMSRule {

    public Pattern senderNumber;
    public Pattern symbol;
    public static final int VERIFY_CODE_GROUP_POSITION = 2;

    public SMSRule() {
    }

    public SMSRule(String senderNumberPatternStr, String symbolPatternStr) {
        senderNumber = Pattern.compile(senderNumberPatternStr);
        symbol = Pattern.compile(symbolPatternStr);
    }

    public String getVerifyCode(String address, String sms) {
        try {
            if (TextUtils.isEmpty(address) || TextUtils.isEmpty(sms) || symbol == null || senderNumber == null)
                return null;
            Matcher matcher = symbol.matcher(sms);
            // Both patterns must match the whole string, not just a part of it; a text pattern
            // with fewer than two groups throws, which is logged and yields null.
            if (senderNumber.matcher(address).matches() && matcher.matches()) {
                return matcher.group(VERIFY_CODE_GROUP_POSITION);
            }
        } catch (Exception e) {
            LogUtil.e("SMSRule", "SMSRule-getVerifyCode", e);
        }
        return null;
    }
}
