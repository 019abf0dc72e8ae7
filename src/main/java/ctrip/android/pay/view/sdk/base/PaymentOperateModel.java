package ctrip.android.pay.view.sdk.base;

import ctrip.business.ViewModel;

/**
 * Base of the models that carry an operation request to a pay transaction.
 */
public class PaymentOperateModel extends ViewModel {
}
