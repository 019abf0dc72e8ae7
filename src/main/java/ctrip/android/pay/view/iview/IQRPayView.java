/*
 * Declares the screen operations a QR-code payment flow drives: reading and clearing the entered
 * password, showing a code for a timestamp, error states and navigation.
 */
package ctrip.android.pay.view.iview;

public interface IQRPayView {
    String getPassoword();
    void removeProcess();
    void showProcess();
    void showQRCodeInvalid();
    void showQRPayCode(String timestamp);
    void showUnconnectView(boolean isCreate);
    void clearPassoword();
    void showErrorInfo(int count);
    void jumpToRealNameBindCardPage();
    void jumpToSetPasswordPage();
    void showOpendOnOtherDevice();
    void hideContentView();
    boolean isFragmentVisible();
    void finishActivity();
}
