package ctrip.android.pay.view.listener;

/**
 * Told by the bank card info presenter when the user changed the phone number or an SMS code
 * arrived.
 */
public interface BankCardInfosListener {
    void onUpdatePhoneNumber(String phoneNumber);

    void onVerifyCodeRecevicd(String verifyCode);
}
