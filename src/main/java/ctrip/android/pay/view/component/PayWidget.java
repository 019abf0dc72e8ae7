/*
 * Provides a static entry point that shows the refund widget, passing context, refund info and
 * callback straight to PayRefundWidget.
 */
package ctrip.android.pay.view.component;

import android.content.Context;

import ctrip.android.pay.view.commonview.PayRefundWidget;
import ctrip.business.pay.IOnReundCallback;

public class PayWidget {

    public static void showRefundWidget(Context context, String refundInfo, IOnReundCallback reundCallback) {
        PayRefundWidget.initRefundWidget(context, refundInfo, reundCallback);
    }

}
