/*
 * Password-entry variant of the gift-card mini-pay dialog that sets view type 100, replaces the
 * hint text after the parent's setup, and turns the back key into a password-input cancel.
 */
package ctrip.android.pay.view;

import ctrip.android.pay.view.component.IOnKeyBackEvent;

public class PasswordMiniPayDialog extends GiftCardMiniPayDialog implements IOnKeyBackEvent {

    public PasswordMiniPayDialog() {
        super();
        mViewType = 100;
    }

    @Override
    public void initDialogViewType(int dialogViewType) {
        super.initDialogViewType(dialogViewType);
        mInputPwdHintText.setText("请输入携程支付密码");
    }

    @Override
    public boolean consumeKeyBackEvent() {
        mPasswordInputCallback.cancel();
        // Returning true marks the back event as handled.
        return true;
    }
}
