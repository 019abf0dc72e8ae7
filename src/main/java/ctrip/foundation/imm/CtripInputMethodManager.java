/*
 * Hides or shows the soft keyboard through the system InputMethodManager, for a given view, the
 * focused view of an activity, or a fragment's activity. The single-view overloads without a
 * context use the app-wide context held by FoundationContextHolder. Showing is checked once after
 * 500 ms. Unless the IMMResult receiver then reports shown or unchanged-hidden, the keyboard is
 * toggled.
 */
package ctrip.foundation.imm;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import ctrip.foundation.FoundationContextHolder;

public class CtripInputMethodManager {
    /**
     * 默认autoContext
     * 隐藏软键盘
     *
     * @param inputEditText
     */
    public static void hideSoftInput(EditText inputEditText) {
        hideSoftInput(FoundationContextHolder.context, inputEditText);
    }

    public static void hideSoftInput(Context context, EditText inputEditText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        IMMResult result = new IMMResult();
        // A null view makes this a no-op; the view's window token tells the input method which
        // window's keyboard to close, with flags 0.
        if (inputEditText != null) {
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0, result); //强制隐藏键盘
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param fragment
     */
    public static void hideSoftInput(Fragment fragment) {
        if (null != fragment) {
            // getActivity may return null for a detached fragment, and the Activity overload below
            // does nothing for null.
            CtripInputMethodManager.hideSoftInput(fragment.getActivity());
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param activity
     */
    public static void hideSoftInput(Activity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            IMMResult result = new IMMResult();
            // Nothing happens when the input method is inactive or no view has focus, since there
            // is then no window token to hide from.
            if (null != activity && imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0, result); //强制隐藏键盘
            }
        }
    }

    /**
     * 默认autoContext
     * 显示软键盘
     *
     * @param inputEditText
     */
    public static void showSoftInput(EditText inputEditText) {
        showSoftInput(FoundationContextHolder.context, inputEditText);
    }

    public static void showSoftInput(Context context, final EditText inputEditText) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        final IMMResult result = new IMMResult();
        imm.showSoftInput(inputEditText, 0, result);
        // inputEditText must be non-null: it is dereferenced here to post the result check on the
        // view's thread 500 ms later.
        inputEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                int res = result.getResult();
                // Any other reported code triggers toggleSoftInput with flags 0, as a fallback
                // that flips the keyboard's visibility.
                if (res != InputMethodManager.RESULT_SHOWN && res != InputMethodManager.RESULT_UNCHANGED_HIDDEN) {
                    imm.toggleSoftInput(0, 0);
                }
            }
        }, 500);
    }
}
