/*
 * Shows a frameless login form for the bug-report feature and, when both fields hold non-blank
 * text, passes the trimmed credentials to the bug report manager's sendLogin behind a progress
 * dialog. On success it saves the user name and the encoded password in shared preferences,
 * dismisses itself and starts BugReportAct with the returned product list. On failure it reveals
 * an error label, which any later edit to either field hides again. showDialog has to run before
 * sendLogin, because both login callbacks dismiss the progress dialog it stores.
 */
package ctrip.android.publicproduct.feedback.bugreport;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.publicproduct.R;
import ctrip.android.publicproduct.feedback.bugreport.manager.CtripBugReportManager;
import ctrip.android.publicproduct.feedback.bugreport.manager.ProductModel;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripProcessDialogFragmentV2;
import ctrip.foundation.imm.CtripInputMethodManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.EncodeUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

public class CtripBugLoginDialog extends DialogFragment implements View.OnClickListener {

	private TextView bugLoginBtn;
	private EditText userNameText;
	private EditText passwordText;
	private TextView loginFailedText;
	/**
	 * Assigned by showDialog and dismissed by both login callbacks; it stays null until the first
	 * login attempt.
	 */
	private CtripProcessDialogFragmentV2 mLoadingDialog;
	/**
	 * Each call builds a new fragment rather than returning a shared one.
	 */
	public static CtripBugLoginDialog getInstance() {
		return new CtripBugLoginDialog();
	}

	/**
	 * The password is kept encoded. A value that does not decode, such as one saved in plain text
	 * before, reads as empty, so the login dialog asks for it again.
	 */
	public static String getSavedPassword() {
		try {
			// Reverses the save done in onLoginSuccess: Base64 decoding with NO_WRAP first, then
			// EncodeUtil.Decode on the bytes.
			return new String(EncodeUtil.Decode(Base64.decode(SharedPreferenceUtil.getString("bug_report_psw", ""), Base64.NO_WRAP)));
		} catch (Exception e) {
			return "";
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// STYLE_NO_FRAME removes the dialog's own frame, so the inflated layout draws everything
		// shown.
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemeHoloFeedback);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.bug_report_login_view, null);
		bugLoginBtn = (TextView) view.findViewById(R.id.bug_report_login_btn);
		userNameText = (EditText) view.findViewById(R.id.user_name_text);
		passwordText = (EditText) view.findViewById(R.id.password_text);
		loginFailedText = (TextView) view.findViewById(R.id.login_failed_text);
		// One watcher serves both fields, so typing in either one hides a failure message that is
		// showing.
		userNameText.addTextChangedListener(mTextWatcher);
		passwordText.addTextChangedListener(mTextWatcher);
		view.findViewById(R.id.bug_report_login_cancle).setOnClickListener(this);
		bugLoginBtn.setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			int id = v.getId();
			if (id == R.id.bug_report_login_btn) {
				// Both values are trimmed before the check, so input made only of spaces counts as
				// empty and leads to the toast, not a server call.
				if (userNameText.getText() != null
						&& !StringUtil.emptyOrNull(userNameText.getText()
								.toString().trim()) && passwordText.getText()!=null&&!StringUtil.emptyOrNull(passwordText.getText().toString().trim())) {
					
					final String userName = userNameText.getText().toString().trim();
					final String password = passwordText.getText().toString().trim();
					// Must come before sendLogin, because both callbacks call
					// mLoadingDialog.dismissSelf().
					showDialog();
					CtripBugReportManager.getInstance().sendLogin(userName,
							password, new CtripBugReportManager.LoginCallback() {

								@Override
								public void onLoginSuccess(
										ArrayList<ProductModel> products) {	
									mLoadingDialog.dismissSelf();
									// Credentials are stored only after a successful login, so a
									// failed attempt leaves any earlier saved values in place.
									SharedPreferenceUtil.putString("bug_report_user", userName);
									// Stored as Base64 (NO_WRAP) of EncodeUtil.Encode output, the
									// exact form getSavedPassword decodes.
									SharedPreferenceUtil.putString("bug_report_psw", Base64.encodeToString(EncodeUtil.Encode(password.getBytes()), Base64.NO_WRAP));
									CtripInputMethodManager.hideSoftInput(userNameText);
									CtripInputMethodManager.hideSoftInput(userNameText);
									dismiss();
									Intent intent = new Intent(getActivity(),
											BugReportAct.class);
									Bundle bundle = new Bundle();
									// BugReportAct reads the product list under the key
									// bug_report_products.
									bundle.putParcelableArrayList(
											"bug_report_products", products);
									intent.putExtras(bundle);
									startActivityForResult(intent, 1);
								}

								@Override
								public void onLoginFailed() {
									mLoadingDialog.dismissSelf();
									// The label stays visible until the next edit, when
									// mTextWatcher hides it.
									loginFailedText.setVisibility(View.VISIBLE);	
								}
							});
				} else {
					// The toast says that the user name and password must not be empty.
					Toast.makeText(getActivity(), "用户名密码不能为空", Toast.LENGTH_SHORT).show();
				}

			} else if (id == R.id.bug_report_login_cancle) {
				// Cancel hides the soft keyboard before closing, just as the success path does.
				CtripInputMethodManager.hideSoftInput(userNameText);
				CtripInputMethodManager.hideSoftInput(userNameText);
				dismiss();
			}
		}
	}
	

	/**
	 * Only afterTextChanged does anything; the other two callbacks are required by the interface.
	 */
	TextWatcher mTextWatcher = new TextWatcher(){

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			loginFailedText.setVisibility(View.GONE);
			
		}
		
	};


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	public void showDialog(){
		CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder=new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.PROGRESS, "RECOMMEND");
		// The message reads "Page redirecting..."; together with the next line, the three false
		// flags turn off the builder's cancel options, leaving the login callbacks to close the
		// dialog.
		builder.setBussinessCancleable(false).setDialogContext("页面跳转中...");
		builder.setBackable(false).setSpaceable(false);
		// The cast relies on a PROGRESS dialog coming back as CtripProcessDialogFragmentV2, and
		// getActivity() must be non-null at this point.
		mLoadingDialog = (CtripProcessDialogFragmentV2) CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(),builder.creat(),null,null);
		// A single click routed to this handler does nothing.
		mLoadingDialog.singleClickCallBack =new CtripDialogHandleEvent() {
			@Override
			public void callBack() {
			}
		};
	}
}
