/*
 * Message dialog with chainable setters for the title, the message and the two button texts. The
 * constructor picks a horizontal or vertical button layout, hides the title and message until a
 * setter fills them, and makes the dialog ignore the back key and outside touches. Both buttons
 * lead to onClickPositive or onClickNegative, which ask the optional OnMessageDialogListener and
 * dismiss unless it returns true. Message setters that take a String parse it as HTML, except
 * setMessageResIDAndLeft, which shows it as plain text.
 */
package ctrip.android.view.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import ctrip.android.login.R;

public class LoginMessageDialog extends Dialog {


	private TextView _tvTitle;
	private TextView _tvMessage;
	private TextView _btnPositive;
	private TextView _btnNegative;

	private OnMessageDialogListener _wListener;

	private LoginMessageDialog(Context context, boolean isVerticalButtons) {
		super(context, R.style.login_base_dialog);
		// Colour 0 is fully transparent, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		setContentView(isVerticalButtons ? R.layout.login_base_view_message_dialog_vertical_buttons
				: R.layout.login_base_view_message_dialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		_tvTitle = (TextView) findViewById(R.id.tv_title);
		_tvTitle.setVisibility(View.GONE);
		_tvMessage = (TextView) findViewById(R.id.tv_message);
		_tvMessage.setVisibility(View.GONE);
		// Long messages scroll inside the text view instead of growing the dialog.
		_tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
		_btnPositive = (TextView) findViewById(R.id.btn_positive);
		_btnNegative = (TextView) findViewById(R.id.btn_negative);
		_btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickPositive(v);
			}
		});
		_btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickNegative(v);
			}
		});
	}

	public static LoginMessageDialog newInstance(Context context) {
		return newInstance(context, false);
	}

	public static LoginMessageDialog newInstance(Context context, boolean isVerticalButtons) {
		return new LoginMessageDialog(context, isVerticalButtons);
	}

	public LoginMessageDialog setTitle(String title) {
		if (_tvTitle != null) {
			_tvTitle.setVisibility(View.VISIBLE);
			_tvTitle.setText(title);
		}
		return this;
	}

	// 以纯文本（不解析html）左对齐显示
	public LoginMessageDialog setMessageResIDAndLeft(String text) {
		
		// A null or empty text is ignored and the message view keeps its earlier state; with no
		// braces, this check guards the whole block below.
		if(!TextUtils.isEmpty(text))
		if (_tvMessage != null) {
			_tvMessage.setVisibility(View.VISIBLE);
			_tvMessage.setGravity(Gravity.START);
			_tvMessage.setText(text);
		}
		return this;
	}
	
	public LoginMessageDialog setMessage(String message) {
		if (_tvMessage != null) {
			_tvMessage.setVisibility(View.VISIBLE);
			// Null clears the text but still makes the view visible; otherwise the string is
			// parsed as HTML before display.
			_tvMessage.setText(message == null ? null : Html.fromHtml(message));
		}
		return this;
	}
	
	public LoginMessageDialog setMessage(SpannableString message) {
		if (_tvMessage != null) {
			_tvMessage.setVisibility(View.VISIBLE);
			// The SpannableString is shown as given, keeping its spans, with no HTML parsing.
			_tvMessage.setText(message == null ? null : message);
		}
		return this;
	}

	public LoginMessageDialog setMessageAndLeft(String message) {
		if (_tvMessage != null) {
			_tvMessage.setVisibility(View.VISIBLE);
			// START aligns to the left in left-to-right text and to the right in right-to-left
			// text.
			_tvMessage.setGravity(Gravity.START);
			_tvMessage.setText(message == null ? null : Html.fromHtml(message));
		}
		return this;
	}
	
	public LoginMessageDialog setMessageAndLeft(SpannableString message) {
		if (_tvMessage != null) {
			_tvMessage.setVisibility(View.VISIBLE);
			_tvMessage.setGravity(Gravity.START);
			_tvMessage.setText(message == null ? null : message);
		}
		return this;
	}

	public LoginMessageDialog setListener(OnMessageDialogListener listener) {
		_wListener = listener;
		return this;
	}


	public LoginMessageDialog setNegativeButtonHidden(boolean isHidden) {
		_btnNegative.setVisibility(isHidden ? View.GONE : View.VISIBLE);
		return this;
	}

	public LoginMessageDialog setPositiveButtonHidden(boolean isHidden) {
		_btnPositive.setVisibility(isHidden ? View.GONE : View.VISIBLE);
		return this;
	}

	public LoginMessageDialog setNegativeText(String text){
		if(_btnNegative != null){
			// Setting a text also makes the button visible, undoing an earlier
			// setNegativeButtonHidden(true).
			setNegativeButtonHidden(false);
			_btnNegative.setText(text);
		}
		return this;
	}

	public LoginMessageDialog setPositiveText(String text){
		if(_btnPositive != null){
			// Same as setNegativeText: the positive button is made visible before its text is set.
			setPositiveButtonHidden(false);
			_btnPositive.setText(text);
		}
		return this;
	}

	/**
	 * With no listener, or a listener that returns false, the dialog is dismissed. A return of
	 * true leaves it open, so the listener decides when to close it.
	 */
	public void onClickNegative(View v) {
		if (_wListener == null) {
			dismiss();
		} else {
			if (!_wListener.onClickNegative(this)) {
				dismiss();
			}
		}
	}

	/**
	 * Same rule as onClickNegative, applied to the positive button.
	 */
	public void onClickPositive(View v) {
		if (_wListener == null) {
			dismiss();
		} else {
			if (!_wListener.onClickPositive(this)) {
				dismiss();
			}
		}
	}

	/**
	 * 消息对话框按钮点击监听器。
	 * 
	 */
	public interface OnMessageDialogListener {
		/**
		 * 当用户点击了积极按钮。
		 * 
		 * @param dialog
		 *            消息对话框。
		 * @return {@code true} 如果已经对该事件进行了处理；否则，{@code false}。
		 */
		public boolean onClickPositive(LoginMessageDialog dialog);

		/**
		 * 当用户点击了消极按钮。
		 * 
		 * @param dialog
		 *            消息对话框。
		 * @return {@code true} 如果已经对该事件进行了处理；否则，{@code false}。
		 */
		public boolean onClickNegative(LoginMessageDialog dialog);
	}
}
