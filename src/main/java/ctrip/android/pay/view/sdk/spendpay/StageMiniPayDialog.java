/*
 * A gift-card mini pay dialog whose root layout drops focus and stops taking focus in touch mode
 * once its view exists. The back key goes to the dialog's back listener.
 */
package ctrip.android.pay.view.sdk.spendpay;

import android.os.Bundle;
import android.view.View;

import ctrip.android.pay.view.GiftCardMiniPayDialog;
import ctrip.android.pay.view.component.IOnKeyBackEvent;

public class StageMiniPayDialog extends GiftCardMiniPayDialog implements IOnKeyBackEvent {

    public static StageMiniPayDialog newInstance(int viewType){
        StageMiniPayDialog dialog = new StageMiniPayDialog();
        dialog.mViewType = viewType;
        return dialog;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The root layout may be absent, so focus is changed only when it exists.
        if (mRootLayout != null) {
            mRootLayout.clearFocus();
            mRootLayout.setFocusableInTouchMode(false);
        }
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // Returns the listener's onCancel result. With no listener it returns false, so the back
        // event is not consumed.
        if (mOnDialogBackListener != null)
            return mOnDialogBackListener.onCancel();
        else
            return false;
    }
}
