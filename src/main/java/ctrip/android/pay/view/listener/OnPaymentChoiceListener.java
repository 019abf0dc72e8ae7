/*
 * Callback for a chosen payment item; it is given the progress, animation and touch-interception
 * listeners it may use while handling the choice.
 */
package ctrip.android.pay.view.listener;

import ctrip.android.pay.view.viewmodel.PayListItemModel;

public interface OnPaymentChoiceListener
{
    void onPaymentChoice(PayListItemModel payListItemModel, LoadingProgressListener loadingProgressListener, AliPayAnimationListener aliPayAnimationListener, PayViewInterceptListener interceptListener);
}
