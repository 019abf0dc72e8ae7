/*
 * Runs the login screen with an optional member/non-member entry. onCreate reads a serialized
 * LoginModelBuilder from the arguments and keeps two flags from the model it builds. onCreateView
 * then uses those flags to choose what the non-member entry shows. loginAction lets a caller fill
 * the user name and password fields and start doLogin.
 */
package ctrip.android.login.view.commonlogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.business.login.CtripLoginModel;
import ctrip.foundation.util.LogUtil;

/**
 * Login Fragment
 */
public class CopyOfLoginFragmentForUserInfo extends CopyOfLoginBaseFragment {
    /**
     * Set only in onCreate from the login model and read in onCreateView; it stays false when
     * there are no arguments or no builder.
     */
    private boolean showMemberOrNot = false;
    private boolean isLookOrderByMobile = false;

    public static CopyOfLoginFragmentForUserInfo getNewInstance(Bundle bundle) {
        CopyOfLoginFragmentForUserInfo baseFragment = new CopyOfLoginFragmentForUserInfo();
        baseFragment.setArguments(bundle);
        return baseFragment;
    }


    /**
     * Fills both editor bars before doLogin runs, so the login uses these values instead of
     * anything the user typed.
     */
    public void loginAction(String userName, String pwd) {
        mUserEdInfoBar.setEditorText(userName);
        LogUtil.d("tag","userInfo name:"+userName);
        mPasswordButton.setEditorText(pwd);
        doLogin();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        PageCode="widget_login_main";
        super.onCreate(savedInstanceState);
        // With null arguments or no "LoginModelBuilder" entry, both flags keep their false
        // defaults.
        if (this.getArguments()!= null) {
            CtripLoginModel.LoginModelBuilder loginModelbuilder = (CtripLoginModel.LoginModelBuilder) this.getArguments().getSerializable("LoginModelBuilder");
            if(loginModelbuilder != null) {
                CtripLoginModel loginModel = loginModelbuilder.creat();
                showMemberOrNot = loginModel.isShowMemberOrNot();
                isLookOrderByMobile = loginModel.isBLookOrderByMobile();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // showMemberOrNot takes precedence, so when both flags are true the label reads the
        // non-member login text and not the order lookup text.
        if (showMemberOrNot) {
            mMeizuLoginBtn.setVisibility(View.GONE);
            mNotMemberOrder.setVisibility(View.VISIBLE);
            mNotMemberText.setText("非会员登录");
        } else if (isLookOrderByMobile) {
            mMeizuLoginBtn.setVisibility(View.GONE);
            mNotMemberOrder.setVisibility(View.VISIBLE);
            mNotMemberText.setText("手机号查订单");
        } else {
            // INVISIBLE hides the entry but keeps its layout space, whereas GONE would remove it
            // from the layout.
            mNotMemberOrder.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    public void onDestroyView() {
        super.onDestroyView();
    }


}
