/*
 * Shows an image-captcha dialog, sends the typed code for checking, and reacts to the result.
 * showDialog builds the window and starts loading an image through an IdentifyImgTaskManager.
 * Submitting hands that task's captcha ID and the typed text to CommitIdentifyManager. The result
 * comes back through the three OnIdentify callbacks, which post a message to the handler so the
 * views change on the handler's thread. Success, the close button and the back key all dismiss the
 * dialog and then pass a BACK key on to the host activity.
 */
package ctrip.business.security;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.business.R;
import ctrip.business.comm.CommConfig;
import ctrip.business.ubt.CtripActionLogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 图片验证码弹框（基于AlertDialog实现）
 *
 */
public class IdentifyFragmentDialog implements View.OnClickListener,CommitIdentifyManager.OnCommitIdentify{
    private ImageView mImageview;
	private Button mPositiveBtn;
	private EditText enter_code;
	private TextView change_code_btn, identify_failed_hint;
	private ImageView loading_img,success_img;
	private AlertDialog alertDialog;
	private IdentifyImgTaskManager identifyImgTask;
	private Button enter_clear_btn;
	private Button close_btn;
	private Context mContext;
	private boolean isShowDialog = false;
	/**
	 * Sends a synthetic BACK key-down to the host activity's decor view, so the activity reacts as
	 * if the user had pressed back. It does nothing when the context is not an Activity.
	 */
	private void sendKeyBackEvent(){
		if(mContext instanceof Activity){
			KeyEvent backEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		    ((Activity) mContext).getWindow().getDecorView().dispatchKeyEvent(backEvent);
		}
	}
	/**
	 * Returns a new object on every call; sharing one dialog is left to SingleIdentifyDialog.
	 */
	public static IdentifyFragmentDialog getInstance() {
		return new IdentifyFragmentDialog();
	}
	/**
	 * Assigns every view field that the other methods use, so it must run before them.
	 */
	public void buildDialog(final Context context){
		mContext=context;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.common_identify_dialog, null);
		alertDialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView, because AlertDialog installs its own content
		// when first shown and would replace a view set earlier.
		alertDialog.show();
		alertDialog.getWindow().setContentView(view);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		// This assignment replaces all existing window flags with FLAG_DIM_BEHIND alone, and dims
		// the screen behind to 80%.
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lp.dimAmount = 0.8f;
		alertDialog.getWindow().setAttributes(lp);
		// Back and outside touches no longer close the dialog by themselves; back is handled by
		// the key listener below.
		alertDialog.setCancelable(false);
		Window window = alertDialog.getWindow();
		window.setWindowAnimations(R.style.identify_dialog_sytle);
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Map<String, Object> extendData = new HashMap<String, Object>();
					extendData.put("clientid", CommConfig.getInstance().getCommConfigSource().getClientID());
					extendData.put("uid",CommConfig.getInstance().getCommConfigSource().getUserID());
					CtripActionLogUtil.logCode("c_checkLayer_close", extendData);
					alertDialog.dismiss();
					sendKeyBackEvent();
				}
				// Returning false leaves the key event unconsumed.
				return false;
			}
		});
		mPositiveBtn = (Button) view.findViewById(R.id.identify_sure_btn);
		mImageview = (ImageView) view.findViewById(R.id.identify_img);
		enter_code = (EditText) view.findViewById(R.id.enter_code);
		change_code_btn = (TextView) view.findViewById(R.id.change_code_btn);
		loading_img = (ImageView) view.findViewById(R.id.loading_img);
		success_img = (ImageView) view.findViewById(R.id.success_img);
		identify_failed_hint = (TextView) view.findViewById(R.id.identify_failed_hint);
		enter_clear_btn = (Button) view.findViewById(R.id.enter_clear_btn);
		close_btn = (Button) view.findViewById(R.id.identify_close_btn);
		// All four controls share onClick, which tells them apart by view ID.
		mPositiveBtn.setOnClickListener(this);
		change_code_btn.setOnClickListener(this);
		enter_clear_btn.setOnClickListener(this);
		close_btn.setOnClickListener(this);
		enter_code.addTextChangedListener(mTextWatcher);
		// Shows the soft keyboard after a 500 ms delay, once the dialog window exists. The Timer
		// is cancelled once the task runs, and the call is made off the main thread.
		final Timer timer=new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				InputMethodManager inputManager =
						(InputMethodManager)enter_code.getContext().
								getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(enter_code, 0);
			}
		},500);
	}
	public boolean checkDialogShowing(){
		// False before the first buildDialog, when the field is still null, and false after a
		// dismissal.
		if(alertDialog !=null&&alertDialog.isShowing()){
			return true;
		}else {
			return false;
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Submit: greys the input, hides the clear button and swaps the button for a spinner. It
		// then sends the current image task's captcha ID with the typed text; the answer arrives
		// through OnIdentifySuccess, OnIdentifyFailed or OnIdentifyTimeOut.
		if (id == R.id.identify_sure_btn) {
			Map<String, Object> extendData = new HashMap<String, Object>();
			extendData.put("clientid", CommConfig.getInstance().getCommConfigSource().getClientID());
			extendData.put("uid",CommConfig.getInstance().getCommConfigSource().getUserID());
			CtripActionLogUtil.logCode("c_checkLayer_submit", extendData);
			identify_failed_hint.setVisibility(View.GONE);
			enter_code.setTextColor(Color.parseColor("#cccccc"));
			enter_clear_btn.setVisibility(View.GONE);
			showCommitLoading();
			CommitIdentifyManager manager = CommitIdentifyManager.getInstance(this,mPositiveBtn);
			manager.commitIdentifyCode(identifyImgTask.getCaptchaID(), enter_code.getText()+"");
		} else if (id == R.id.change_code_btn) {
			// A new task is made each time because an AsyncTask instance can execute only once;
			// replacing the field also changes which captcha ID the next submit uses.
			identifyImgTask = new IdentifyImgTaskManager(mImageview);
			identifyImgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1000);
		} else if (id == R.id.enter_clear_btn) {
			// Clearing fires the text watcher, which then hides this button and disables submit.
			enter_code.setText("");
		} else if (id == R.id.identify_close_btn) {
			// Same path as the back key: log the close, dismiss, then forward back to the
			// activity.
			Map<String, Object> extendData2 = new HashMap<String, Object>();
			extendData2.put("clientid", CommConfig.getInstance().getCommConfigSource().getClientID());
			extendData2.put("uid",CommConfig.getInstance().getCommConfigSource().getUserID());
			CtripActionLogUtil.logCode("c_checkLayer_close", extendData2);
			alertDialog.dismiss();
			sendKeyBackEvent();
		}
	}
	/**
	 * Sets the submit button's state from the trimmed input length. With 4 or more characters it
	 * is orange and clickable. With 1 to 3 characters the clear button shows and the button is
	 * grey and not clickable. With an empty input it is grey and not clickable.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		// Holds the latest text from onTextChanged so afterTextChanged can read it. For example,
		// "ab3" trims to length 3 and stays disabled, while "ab3d" reaches 4 and enables submit.
		private CharSequence temp;
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			temp = s;
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}
		@Override
		public void afterTextChanged(Editable s) {
			if (temp != null && temp.toString() != "" && temp.toString().trim().length() >= 4){
				mPositiveBtn.setBackgroundColor(Color.parseColor("#FF9A14"));
				mPositiveBtn.setTextColor(Color.parseColor("#FFFFFF"));
				enter_clear_btn.setVisibility(View.VISIBLE);
				mPositiveBtn.setClickable(true);
			}else if (temp != null && temp.toString() != "" && temp.toString().trim().length() >= 1){
				identify_failed_hint.setVisibility(View.GONE);
				enter_clear_btn.setVisibility(View.VISIBLE);
				mPositiveBtn.setBackgroundColor(Color.parseColor("#E7E7E7"));
				mPositiveBtn.setTextColor(Color.parseColor("#000000"));
				mPositiveBtn.setClickable(false);
			}else{
				mPositiveBtn.setBackgroundColor(Color.parseColor("#E7E7E7"));
				mPositiveBtn.setTextColor(Color.parseColor("#000000"));
				enter_clear_btn.setVisibility(View.GONE);
				mPositiveBtn.setClickable(false);
			}
		}
	};
	/**
	 * Builds a fresh dialog and new views on every call. Clearing the text puts submit into its
	 * disabled state through the watcher, and the image load starts before the visibility reset.
	 */
	public void showDialog(final Context context) {
		buildDialog(context);
		enter_code.setText("");
		identifyImgTask = new IdentifyImgTaskManager(mImageview);
		identifyImgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1000);
		alertDialog.show();
        mPositiveBtn.setTextColor(Color.parseColor("#000000"));
        mPositiveBtn.setVisibility(View.VISIBLE);
        loading_img.setVisibility(View.GONE);
        success_img.setVisibility(View.GONE);
        identify_failed_hint.setVisibility(View.GONE);
	}
	/**
	 * Replaces the submit button with a spinner that turns 360° about its centre once per second,
	 * at a steady speed, until the handler calls clearAnimation.
	 */
	public void showCommitLoading()
	{
		mPositiveBtn.setVisibility(View.GONE);
		loading_img.setVisibility(View.VISIBLE);
		RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		loading_img.startAnimation(rotateAnimation);
	}
	@Override
	public void OnIdentifySuccess() {
		Map<String, Object> extendData = new HashMap<String, Object>();
		extendData.put("clientid", CommConfig.getInstance().getCommConfigSource().getClientID());
		extendData.put("uid",CommConfig.getInstance().getCommConfigSource().getUserID());
		CtripActionLogUtil.logCode("c_checkLayer_OK", extendData);
		// The callback only posts what=0; the views are changed in the handler.
		Message mess = new Message();
		mess.what=0;
		handler.sendMessage(mess);
	}
	@Override
	public void OnIdentifyFailed() {
		Map<String, Object> extendData = new HashMap<String, Object>();
		extendData.put("clientid", CommConfig.getInstance().getCommConfigSource().getClientID());
		extendData.put("uid",CommConfig.getInstance().getCommConfigSource().getUserID());
		CtripActionLogUtil.logCode("c_checkLayer_failed", extendData);
		Message mess = new Message();
		mess.what=1;
		handler.sendMessage(mess);
	}
	/**
	 * Unlike success and failure, a timeout is not logged.
	 */
	@Override
	public void OnIdentifyTimeOut() {
		Message mess = new Message();
		mess.what=2;
		handler.sendMessage(mess);
	}
	/**
	 * Created with no Looper argument, so it binds to the thread that constructs this object.
	 * Codes: 0 success, 1 wrong code, 2 timeout.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Shows the tick, stops the spinner, then closes the dialog and forwards back to
				// the activity.
				case 0:
					enter_code.setTextColor(Color.parseColor("#333333"));
					success_img.setVisibility(View.VISIBLE);
					loading_img.clearAnimation();
					loading_img.setVisibility(View.GONE);
					mPositiveBtn.setVisibility(View.GONE);
					alertDialog.dismiss();
					sendKeyBackEvent();
					break;
				// Clears the input, shows a wrong-code hint and restores the button. It also loads
				// a new image, so the next submit carries a new captcha ID.
				case 1:
					enter_code.setTextColor(Color.parseColor("#333333"));
					enter_code.setText("");
					identify_failed_hint.setText("验证码不正确，请重新输入");
					identify_failed_hint.setVisibility(View.VISIBLE);
					loading_img.clearAnimation();
					loading_img.setVisibility(View.GONE);
					mPositiveBtn.setVisibility(View.VISIBLE);
					identifyImgTask = new IdentifyImgTaskManager(mImageview);
					identifyImgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1000);
					break;
				// Keeps the typed text but shows a network hint and restores the button; it also
				// fetches a new image.
				case 2:
					enter_code.setTextColor(Color.parseColor("#333333"));
					identify_failed_hint.setText("网络不给力，请刷新图片后重试");
					identify_failed_hint.setVisibility(View.VISIBLE);
					loading_img.setVisibility(View.GONE);
					loading_img.clearAnimation();
					mPositiveBtn.setVisibility(View.VISIBLE);
					identifyImgTask = new IdentifyImgTaskManager(mImageview);
					identifyImgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1000);
					break;
			}
		}
	};
}
