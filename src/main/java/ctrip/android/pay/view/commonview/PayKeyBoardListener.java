/*
 * Watches a view's layout changes to tell when the soft keyboard opens or closes in an activity's
 * window. After construction, addSoftKeyBoardListener attaches the listener and
 * removeSoftKeyBoardListener detaches it. On each layout pass the listener compares the decor
 * view's height with the visible display frame, and it calls back only when the keyboard's
 * visibility flips.
 */
package ctrip.android.pay.view.commonview;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import ctrip.android.pay.view.listener.IKeyBoardStatusCallback;

public class PayKeyBoardListener {

    private View mDecorView = null;
    private boolean mIsLastVisiable = false;
    private View mView = null;
    private IKeyBoardStatusCallback mCallback = null;

    public PayKeyBoardListener(Activity activity, View view, IKeyBoardStatusCallback callback) {
        // With any null argument the constructor returns early and leaves every field null.
        if (activity == null || view == null || callback == null) {
            return;
        }
        mDecorView = activity.getWindow().getDecorView();
        mView = view;
        mCallback = callback;
    }

    public void addSoftKeyBoardListener() {
        mView.addOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    public void removeSoftKeyBoardListener() {
        mView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
    }

    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Rect rect = new Rect();
            mDecorView.getWindowVisibleDisplayFrame(rect);
            int screenHight = mDecorView.getHeight();
            // The keyboard height is the part of the decor view below the visible frame. For
            // example, a decor height of 1920 with a visible bottom of 1200 gives 720, which
            // counts as visible; 0 means hidden.
            int keyboardHeight = screenHight - rect.bottom;
            boolean isVisiable = keyboardHeight > 0;
            if (isVisiable != mIsLastVisiable) {//状态前后发生改变
                int hight = rect.bottom - rect.top;
                if (mCallback != null) {
                    mCallback.onKeyBoardStatus(isVisiable, keyboardHeight);
                }
            }
            mIsLastVisiable = isVisiable;
        }
    };


}
