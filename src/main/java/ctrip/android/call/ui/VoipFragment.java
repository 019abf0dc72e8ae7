/*
 * Fragment that hands a view, set by the caller beforehand, to the dialog tagged
 * "voip_common_dialog".
 */
package ctrip.android.call.ui;

import android.view.View;

import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;

public class VoipFragment extends CtripBaseFragment implements CtripCustomerFragmentCallBack {
    private View mCustomView;

    public void setCustomView(View v) {
        mCustomView = v;
    }

    @Override
    public View getCustomerView(String dialogFragTag) {
        // Any other tag returns null, and the view must be set before the dialog asks for it.
        if ("voip_common_dialog".equals(dialogFragTag)) {
            return mCustomView;
        } else {
            return null;
        }
    }
}
