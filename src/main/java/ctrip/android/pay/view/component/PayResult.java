/*
 * Holds a payment result as a status bitmap that starts at 1.
 */
package ctrip.android.pay.view.component;

public class PayResult {
    public int payStatusBitMap = 1;
}
