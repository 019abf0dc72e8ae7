/*
 * EditText that can replace the system soft keyboard with a custom keyboard dialog.
 * setCtripKeyboard turns the mode on or off, picking the keyboard XML and base view and toggling
 * the system keyboard by reflection; while the mode is on, a touch release hides the system input
 * method and shows the lazily created dialog, and losing focus or pressing back dismisses it. The
 * dialog calls onShowNotify, onDismissNotify and onInputFinish, which reach listeners only while
 * the mode is on.
 */
package ctrip.android.basebusiness.ui.keyboard;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ctrip.android.basebusiness.R;
import ctrip.foundation.util.LogUtil;

import java.lang.reflect.Method;

/**
 * 专用于中国的keyboard
 */
public class CtripKeyboardEditText extends EditText implements View.OnFocusChangeListener {
	private View mRootView;
	private boolean mUseCtripKeyBoard = false;
	/**
	 * Created on the first touch release or showCtripKeyboard call while the mode is on, then
	 * reused; it is kept after the mode is turned off.
	 */
	private CtripKeyboardDialog mDialog;
	private OnFocusChangeListener mFocusChangeListener;
	private InputMethodManager mInputMethodManager;
	private OnInputFinishListener mFinishListener;
	private ICtripKeyboardStatusListener mICtripKeyboardStatusListener;
	private int mKeyboardRes;
	/**
	 * Measured height of the keyboard layout, zero until its first layout pass completes.
	 */
	private int mKeyboardHeight = 0;
	
	private InputConnectionWrapper mInputConWrapper = null;

	public static final int SOFT_KEYBOARD_IDENTITY = 0; // 证件类型

	public CtripKeyboardEditText(Context context) {
		this(context, null);
	}

	public CtripKeyboardEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public CtripKeyboardEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInputMethodManager = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		setOnFocusChangeListener(this);
	}

	/**
	 * The view always registers itself as the real listener and keeps any other listener to
	 * forward to, so focus-driven dismissal cannot be displaced by callers.
	 */
	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		if (l != this) {
			this.mFocusChangeListener = l;
		}
		super.setOnFocusChangeListener(this);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (mUseCtripKeyBoard) {
			if (!hasFocus && mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
		if (mFocusChangeListener != null) {
			mFocusChangeListener.onFocusChange(v, hasFocus);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (!mUseCtripKeyBoard) {
			return super.dispatchKeyEvent(event);
		} else {
			boolean result = true;
			// While the dialog is showing, back only dismisses it and the event is reported as
			// consumed without reaching the EditText.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				} else {
					result = super.dispatchKeyEvent(event);
				}
			} else {
				result = super.dispatchKeyEvent(event);
			}
			return result;
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		if (!mUseCtripKeyBoard) {
			result = super.onTouchEvent(event);
		} else {
			// Focus is requested on every event so the field is focused before the dialog appears.
			requestFocus();
			boolean superResult;
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The system input method is hidden both before and after the standard touch
				// handling, since that handling can request it, and the custom dialog is shown
				// last.
				mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
				superResult = super.onTouchEvent(event);
				mInputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
				initKeyboardDialog();
			} else {
				superResult = super.onTouchEvent(event);
			}
			result = superResult;
		}
		return result;
	}

	/**
	 * 初始化keyboard
	 */
	private void initKeyboardDialog() {
		boolean needShow = false;
		if (mDialog == null) {
			mDialog = new CtripKeyboardDialog(getContext(), R.style.CtripKeyboardDialog,
					R.layout.common_keyboardview_layout, this, mRootView, mKeyboardRes);
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(true);
			needShow = true;
			initKeyboardHeight();
		}
		// A newly created dialog is always shown; an existing one only when hidden, so repeated
		// taps do not call show twice.
		if (needShow || !mDialog.isShowing()) {
			mDialog.show();
		}
	}
	
	private void initKeyboardHeight() {
		// Height is measured only once; the global layout listener removes itself after recording
		// the first measured height.
		if (mDialog != null && mKeyboardHeight <= 0) {
			final View rootView = mDialog.findViewById(R.id.common_keyboard_rootview);
			if (rootView != null) {
				ViewTreeObserver vto = rootView.getViewTreeObserver();
		        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mKeyboardHeight = rootView.getMeasuredHeight();
						rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					}
		        });
			}
		}
	}

	/**
	 * 是否使用ctrip数字符号keyboard
	 * 
	 * @param useNumberSymbolKey
	 *            true/false
	 */
	public void setCtripKeyboard(boolean useNumberSymbolKey) {
		setCtripKeyboard(useNumberSymbolKey, SOFT_KEYBOARD_IDENTITY, null);
	}

	/**
	 * 是否使用ctrip数字符号keyboard
	 * 
	 * @param useNumberSymbolKey
	 *            true/false
	 * @param rootView
	 *            dialog的根View
	 */
	public void setCtripKeyboard(boolean useNumberSymbolKey, View rootView) {
		setCtripKeyboard(useNumberSymbolKey, SOFT_KEYBOARD_IDENTITY, rootView);
	}

	/**
	 * 是否使用ctrip数字符号keyboard
	 * 
	 * @param useCtripKeyBoard
	 *            true/false
	 * @param keyboardIdentity
	 *            keyboard的类型
	 * @param rootView
	 *            dialog的根View
	 */
	public void setCtripKeyboard(boolean useCtripKeyBoard, int keyboardIdentity,
			View rootView) {
		if (!useCtripKeyBoard) {
			// Dismissal runs before the flag is cleared because hideCtripKeyboard does nothing
			// once mUseCtripKeyBoard is false.
			hideCtripKeyboard();
			mUseCtripKeyBoard = useCtripKeyBoard;
			mKeyboardRes = 0;
			mRootView = null;
			enableSystemKeyboard(true);
		} else {
			// 统计埋点
			LogUtil.logCode("c_idcard_keyboard");
			mUseCtripKeyBoard = useCtripKeyBoard;
			enableSystemKeyboard(false);
			// Every identity, known or not, maps to the same symbols keyboard XML.
			switch (keyboardIdentity) {
			case SOFT_KEYBOARD_IDENTITY:
				mKeyboardRes = R.xml.common_symbols;
				break;
			default:
				mKeyboardRes = R.xml.common_symbols;
				break;
			}
			mRootView = rootView;
		}
	}

	/**
	 * 隐藏ctrip keyboard
	 */
	public void hideCtripKeyboard() {
		if (mUseCtripKeyBoard) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
		}
	}

	/**
	 * 显示ctrip keyboard
	 */
	public void showCtripKeyboard() {
		if (mUseCtripKeyBoard) {
			initKeyboardDialog();
		}
	}

	/**
	 * 设置是否弹出系统keyboard
	 * 
	 * @param enable
	 */
	public void enableSystemKeyboard(boolean enable) {
		// 通过反射调用TextView的setShowSoftInputOnFocus，失败时忽略
		if (Build.VERSION.SDK_INT >= 11) {
			try {
				// Walking up two superclasses reaches TextView only when the runtime class is
				// exactly this one; if lookup or invocation fails, the system keyboard setting is
				// left as it was.
				Class<?> cls = getClass().getSuperclass().getSuperclass();
				Method method = cls.getDeclaredMethod("setShowSoftInputOnFocus",
						boolean.class);
				method.setAccessible(true);
				method.invoke(this, enable);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 自定义完成按钮点击监听器
	 */
	public interface OnInputFinishListener {
		public void onInputFinish();
	}

	/**
	 * 设置完成按钮点击监听器
	 * 
	 * @param listener
	 */
	public void setOnInputFinishListener(OnInputFinishListener listener) {
		mFinishListener = listener;
	}

	/**
	 * Called by the dialog's finish button; reaches the listener only while the custom keyboard is
	 * on.
	 */
	public void onInputFinish() {
		if (mFinishListener != null && mUseCtripKeyBoard) {
			mFinishListener.onInputFinish();
		}
	}

	public void setCtripKeyboardStatusListener(
			ICtripKeyboardStatusListener iCtripKeyboardStatusListener) {
		mICtripKeyboardStatusListener = iCtripKeyboardStatusListener;
	}

	public void onShowNotify() {
		if (mICtripKeyboardStatusListener != null && mUseCtripKeyBoard) {
			mICtripKeyboardStatusListener.onShow();
		}
	}

	public void onDismissNotify() {
		if (mICtripKeyboardStatusListener != null && mUseCtripKeyBoard) {
			mICtripKeyboardStatusListener.onDismiss();
		}
	}

	/**
	 * Returns 0 while the mode is off or before the keyboard layout has been measured.
	 */
	public int getKeyboardHeight() {
		return mUseCtripKeyBoard ? mKeyboardHeight : 0;
	}
	
	public boolean isUseCtripKeyBoard() {
		return mUseCtripKeyBoard;
	}
	
	/**
	 * Takes effect the next time the system creates an input connection for this view.
	 */
	public void setInputConnectionWrapper(InputConnectionWrapper ICWrapper) {
		mInputConWrapper = ICWrapper;
	}

	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
		// A registered wrapper takes the standard connection as its target and is returned in its
		// place; if setTarget throws, the unwrapped connection is returned.
		if(mInputConWrapper != null) {
			try {
				mInputConWrapper.setTarget(inputConnection);
				inputConnection = mInputConWrapper;			
			} catch (Exception e) {
				LogUtil.e(e.getStackTrace() + e.getMessage());
			}
		}
		return inputConnection;
	}
	
}
