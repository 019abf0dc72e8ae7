/*
 * Base registration screen: it inflates a form with user name and password bars, a show/hide
 * password switch, a highlighted promotional tip and a submit button. The submit click logs an
 * action code and calls checkInputAndSendRequest, which is empty here for subclasses to override.
 * A TextWatcher caps the password at 20 characters and shows an error dialog when that limit is
 * passed. The view is built in onCreateView. The tip and the initial focus are set in
 * onActivityCreated, and the soft keyboard is hidden for both bars in onDestroyView.
 */
package ctrip.android.login.view.commonlogin;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.CtripEditableInfoBar;
import ctrip.android.login.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 注册基础 Fragment
 *
 */

public class CopyOfRegistBaseFragment extends CtripBaseFragment {

    /**
     * Both bars are assigned in onCreateView, and onActivityCreated and onDestroyView use them
     * without null checks, so they assume the view was created.
     */
    protected CtripEditableInfoBar mUnameInfoBar;
    protected CtripEditableInfoBar mPwdInfoBar;

    /**
     * mUid and mPwd are not assigned in this class.
     */
    protected String mUid;
    protected String mPwd;
    protected TextView mRegisterTip;
    protected TextView mPwdSwitcher;
    protected View view;
    /**
     * Used as the tag for the too-long-password dialog.
     */
    public static final String REGISTEFRAGMENT_ERROR_INFO = "register error info ";

    /**
     * True means the password is in plain text now; the switch click masks it on the first press
     * and flips the flag each time.
     */
    private boolean bIsPlaintext = true;

    public static CopyOfRegistBaseFragment newInstance(Bundle bundle) {
        CopyOfRegistBaseFragment registFragmentForCommon = new CopyOfRegistBaseFragment();
        registFragmentForCommon.setArguments(bundle);
        return registFragmentForCommon;
    }


    @Override
    public void onDestroyView() {
        // Hides the keyboard for both bars only while an activity is attached, since the system
        // service comes from it.
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mUnameInfoBar.getWindowToken(), 0);
            imm.hideSoftInputFromWindow(mPwdInfoBar.getWindowToken(), 0);
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        PageCode="widget_login_register";


        // Inflated with a null parent, so the layout's root layout params are not resolved against
        // the container.
        view = inflater.inflate(R.layout.common_base_regist_layout, null);
        mUnameInfoBar = (CtripEditableInfoBar) view.findViewById(R.id.regist_user_name_edInfoBar);
        mPwdInfoBar = (CtripEditableInfoBar) view.findViewById(R.id.regist_password_edInfoBar);
        // The watcher is attached before any text is entered, so the 20-character limit holds from
        // the start.
        mPwdInfoBar.setEditorWatchListener(mPwdWatcher);
        mPwdSwitcher = (TextView) view.findViewById(R.id.regist_password_switcher);
        mRegisterTip = (TextView) view.findViewById(R.id.regist_tip_text);
        Button button_reg_update = (Button) view.findViewById(R.id.button_reg_update);
        button_reg_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_commit");
                checkInputAndSendRequest();
            }
        });
        mUnameInfoBar.setLayoutParams(2f, 5f);
        mPwdInfoBar.setLayoutParams(2f, 5f);

        mUnameInfoBar.getEditText().setmActionCode("MY16C17");
        mPwdInfoBar.getEditText().setmActionCode("MY16C18");

        mPwdSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_crypto");
                // Plain text becomes the password variation, and masked text becomes plain class
                // text.
                if (bIsPlaintext) {
                    mPwdInfoBar.getmEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mPwdInfoBar.getmEditText().setInputType(InputType.TYPE_CLASS_TEXT);
                }
                // Puts the cursor after the last character following the input type change; this
                // is skipped for empty text.
                if (!StringUtil.emptyOrNull(mPwdInfoBar.getEditorText())) {
                    mPwdInfoBar.getmEditText().setSelection(mPwdInfoBar.getEditorText().length());
                }
                // Selected state is set from the old flag before flipping, so the switch is
                // selected while the password is masked.
                mPwdSwitcher.setSelected(bIsPlaintext);
                bIsPlaintext = !bIsPlaintext;
            }
        });


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The tip is built and the user name bar is focused before the base class's
        // onActivityCreated runs.
        makeRegisterTip();
        mUnameInfoBar.requestEditFocus();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 检测数据输入
     */
    public void checkInputAndSendRequest() {

    }

    // 拼接注册提示文字，数字部分高亮显示
    private void makeRegisterTip() {
        // Builds the tip from three string resources with fixed numbers between them, and uses
        // running lengths as span bounds. For example, if src1 has 6 characters and src2 has 8,
        // "1000" spans 6 to 10 and "800" spans 18 to 21, with the rest in the 666666 style.
        String src1 = FoundationContextHolder.getApplication().getResources().getString(R.string.myctrip_tip_for_register1);
        String src2 = FoundationContextHolder.getApplication().getResources().getString(R.string.myctrip_tip_for_register2);
        String src3 = FoundationContextHolder.getApplication().getResources().getString(R.string.myctrip_tip_for_register3);
        String coupon = "1000";
        String rmb = "800";
        String src = src1 + coupon + src2 + rmb + src3;
        int length1 = src1.length();
        int length12 = (src1 + coupon).length();
        int length123 = (src1 + coupon + src2).length();
        int length1234 = (src1 + coupon + src2 + rmb).length();
        int lengthAll = src.length();
        SpannableStringBuilder spanStr = new SpannableStringBuilder(src);
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE. The five spans cover the whole string with
        // no gaps, alternating between the grey and red text styles.
        spanStr.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_666666), 0, length1, 33);
        spanStr.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_ff3333), length1, length12, 33);
        spanStr.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_666666), length12, length123, 33);
        spanStr.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_ff3333), length123, length1234, 33);
        spanStr.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_14_666666), length1234, lengthAll, 33);

        mRegisterTip.setText(spanStr);
    }

    private TextWatcher mPwdWatcher = new TextWatcher() {

        // Holds the sequence given to beforeTextChanged; afterTextChanged reads its length.
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int leng = temp.length();
            // Above 20 characters, the dialog is shown only when getResources is non-null, but
            // truncation happens either way. For example, 23 characters becomes delete(20, 23),
            // which keeps the first 20.
            if (leng > 20) {
                if (getResources() != null) {
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.SINGLE, REGISTEFRAGMENT_ERROR_INFO);
                    CtripDialogExchangeModel ctripDialogExchangeModel = builder.setBackable(true).setSpaceable(true).setDialogContext(getResources().getString(R.string.error_too_long_password)).creat();
                    CtripDialogManager.showDialogFragment(getFragmentManager(), ctripDialogExchangeModel, CopyOfRegistBaseFragment.this, (CtripBaseActivity) getActivity());
                }
                s.delete(20, s.length());
                // The editor is rewritten with the truncated text. If this fires the watcher
                // again, the 20-character text fails the length check, so the loop ends.
                mPwdInfoBar.setEditorText(s.toString());
            }
        }
    };
}
