/*
 * Single entry point that starts payment from a PaymentCacheBean, with each UI collaborator passed
 * in: code clearing, progress, animation, dialog handling and touch interception.
 */
package ctrip.android.pay.view.listener;

import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

public interface GoToPayListener {
    void goToPay(PaymentCacheBean paymentCacheBean, ClearVerifyCodeListener clearVerifyCodeListener,
                 LoadingProgressListener loadingProgressListener, AliPayAnimationListener aliPayAnimationListener,
                 CtripDialogHandleEvent ctripDialogHandleEvent, PayViewInterceptListener interceptListener);
}
