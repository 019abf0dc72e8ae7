/*
 * Login screen variant that sets its page code before the base view is built. It then hides the
 * non-member order entry and shows the package tips only when the login model passed in the
 * arguments says it came from a flight list.
 */
package ctrip.android.login.view.commonlogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.business.login.CtripLoginModel;

public class CopyOfLoginFragmentForMember extends CopyOfLoginBaseFragment {

    private boolean bFromFlightList = false;

    public static CopyOfLoginFragmentForMember getNewInstance(Bundle bundle) {
        CopyOfLoginFragmentForMember fragment = new CopyOfLoginFragmentForMember();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Assigned before super.onCreateView runs, so it is already set during the base view
        // setup.
        PageCode = "widget_login_fornotmember";
        super.onCreateView(inflater, container, savedInstanceState);
        initBundle();
        mNotMemberOrder.setVisibility(View.INVISIBLE);
        if (bFromFlightList) {
            mPackageTips.setVisibility(View.VISIBLE);
        } else {
            mPackageTips.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Builds the login model from the serialized builder in the arguments and copies its
     * flight-list flag. Missing arguments or a missing builder leave the flag false.
     */
    private void initBundle() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        if (getArguments() != null) {
            CtripLoginModel.LoginModelBuilder loginModelbuilder = (CtripLoginModel.LoginModelBuilder) getArguments().getSerializable(
                    "LoginModelBuilder");
            if (loginModelbuilder != null) {
                CtripLoginModel logInModel = loginModelbuilder.creat();

                bFromFlightList = logInModel.isBFromFlightList();
            }
        }
    }

}
