/*
 * Shows the common login screen for non-members: the base class builds the screen, and this class
 * then hides the Meizu login button and the non-member order entry and sets the non-member label
 * text.
 */
package ctrip.android.login.view.commonlogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 非会员登录Fragment 屏蔽魅族登录
 * */
public class CopyOfLoginFragmentForNotMember extends CopyOfLoginBaseFragment {
    public static CopyOfLoginFragmentForNotMember getNewInstance(Bundle bundle) {
        CopyOfLoginFragmentForNotMember baseFragment = new CopyOfLoginFragmentForNotMember();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page code is assigned before the base class builds the view.
        PageCode="widget_login_fornotmember";
        super.onCreateView(inflater, container, savedInstanceState);
        // These changes happen after super.onCreateView, and view is returned from there.
        mMeizuLoginBtn.setVisibility(View.GONE);
        mNotMemberOrder.setVisibility(View.GONE);
        mNotMemberText.setText("非会员直接预订");

        return view;
    }
}
