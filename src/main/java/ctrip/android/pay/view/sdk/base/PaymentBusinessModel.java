/*
 * Declares an empty model class with no fields or methods.
 */
package ctrip.android.pay.view.sdk.base;

public class PaymentBusinessModel {
}
