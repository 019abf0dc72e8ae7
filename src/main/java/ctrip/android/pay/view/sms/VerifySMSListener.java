/*
 * Callback that receives a verification code extracted from an SMS.
 */
package ctrip.android.pay.view.sms;

/**
 * 监听验证码（短信）的返回
 */
public interface VerifySMSListener {
    void onVerifyCodeRecevicd(String verifyCode);
}
