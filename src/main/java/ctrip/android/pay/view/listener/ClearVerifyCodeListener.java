/*
 * Single-method callback asking the implementer to clear a verification code.
 */
package ctrip.android.pay.view.listener;

public interface ClearVerifyCodeListener {
    void clearVerifyCode();
}
