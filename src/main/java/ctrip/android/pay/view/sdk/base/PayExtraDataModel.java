/*
 * View model that only holds a Bundle of extra payment data, through its getter and setter.
 */
package ctrip.android.pay.view.sdk.base;

import android.os.Bundle;

import ctrip.business.ViewModel;

public class PayExtraDataModel extends ViewModel {
    private Bundle mBundle;

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle mBundle) {
        this.mBundle = mBundle;
    }

}
