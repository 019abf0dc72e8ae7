/*
 * Modal dialog that holds a LoginLoadingView sized from the login_loading_container dimensions.
 * The Builder makes it with the one-argument constructor, then sets cancelability, cancel
 * listener, style and content view. show() then sizes the window and starts the animation, and
 * dismiss() stops it. Closing by the user goes through the view's close icon, which calls
 * dismiss(); the Dialog's own cancelling stays off.
 */
package ctrip.android.view.widget.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import ctrip.android.login.R;

public class LoginLoadingDialog extends Dialog {
	private LoginLoadingView loadingView;
	private boolean mCancelable;

	protected LoginLoadingDialog(final Context context) {
		this(context,false,null);
	}

	protected LoginLoadingDialog(final Context context, boolean cancelable, final OnCancelListener cancelListener) {
		super(context, R.style.common_progress_dialog);
		getWindow().setBackgroundDrawableResource(R.color.login_transparent);
		mCancelable = cancelable;
		this.setOnCancelListener(cancelListener);
		this.setCanceledOnTouchOutside(false);
		init(context);
	}

	private void init(Context context) {
		loadingView = new LoginLoadingView(context);
		int h = getContext().getResources().getDimensionPixelSize(R.dimen.login_loading_container_h);
		int w = getContext().getResources().getDimensionPixelSize(R.dimen.login_loading_container_w);
		loadingView.setLayoutParams(new WindowManager.LayoutParams(w, h));
		// Through the Builder this is still false here; create() applies the real value
		// afterwards, which is why setCancelable forwards to the view.
		loadingView.setCancelable(mCancelable);
		// Tapping the close icon on the view ends the dialog through this callback.
		loadingView.setOnDismissLitenter(new LoginLoadingView.OnDismissListener(){

			@Override
			public void onDismiss() {
				dismiss();
			}
		});
	}

	private void setStyle(LoginLoadingView.LoginLoadingViewStyle style) {
		loadingView.initLoadingViewWithStyle(style);
	}

	private void setContentView() {
		setContentView(loadingView);
	}

	@Override
	public void setCancelable(boolean flag) {
		mCancelable = flag;
		if (loadingView != null){
			loadingView.setCancelable(flag);
		}
		// The flag only toggles the close icon; the Dialog itself stays non-cancelable, so the
		// back key does not close it.
		super.setCancelable(false);
	}

	@Override
	public void show() {
		super.show();

		// The window is given the same width and height as the view's layout params, and the decor
		// padding is cleared so the view fills exactly that area.
		int h = getContext().getResources().getDimensionPixelSize(R.dimen.login_loading_container_h);
		int w = getContext().getResources().getDimensionPixelSize(R.dimen.login_loading_container_w);
		WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.width = w;
		layoutParams.height = h;
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().setAttributes(layoutParams);

		if(null != loadingView) {
			loadingView.startLoading();
		}
	}

	@Override
	public void dismiss() {
		super.dismiss();
		if(null != loadingView) {
			loadingView.stopLoading();
		}
	}

	public static class Builder{

		private Context mContext;

		private DialogInterface.OnCancelListener mOnCancelListener;

		private LoginLoadingView.LoginLoadingViewStyle mStyle;

		private boolean isCancelable;


		public Builder(Context context){
			mContext = context;
		}

		public Builder setCancelable(boolean cancelable) {
			isCancelable = cancelable;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
			mOnCancelListener = onCancelListener;
			return this;
		}

		public Builder setStyle(LoginLoadingView.LoginLoadingViewStyle style) {
			mStyle = style;
			return this;
		}

		public LoginLoadingDialog create(){
			LoginLoadingDialog dialog = new LoginLoadingDialog(mContext);
			dialog.setCancelable(isCancelable);
			dialog.setOnCancelListener(mOnCancelListener);
			// A null style keeps the view's current one, which starts as Blue.
			dialog.setStyle(mStyle);
			dialog.setContentView();
			return dialog;
		}

		public LoginLoadingDialog show(){
			LoginLoadingDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
