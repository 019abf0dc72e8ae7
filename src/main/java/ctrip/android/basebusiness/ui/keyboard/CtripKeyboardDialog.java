/*
 * Bottom-anchored, non-focusable dialog that hosts the custom keyboard layout for one EditText. On
 * show it scrolls the given base view so the field sits above the keyboard and notifies a
 * CtripKeyboardEditText; on dismiss it restores the base view's original scroll and notifies it
 * again. The layout's finish button dismisses the dialog and reports that input is done.
 */
package ctrip.android.basebusiness.ui.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import ctrip.android.basebusiness.R;

public class CtripKeyboardDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnShowListener {
    private EditText mEditText;
    private View mBaseView;
    private TextView mFinishInput;
    /**
     * Scroll offset of the base view captured at construction, which onDismiss restores however
     * far scrollViewForEdit moved it.
     */
    private int mInitialScrollY;
    private Context mContext;

    public CtripKeyboardDialog(Context context, int theme, int layoutResId, EditText editText, View baseView, int keyboardXmlId) {
        super(context, theme);
        mContext = context;
        mBaseView = baseView;
        mEditText = editText;
        if (mBaseView != null) {
            mInitialScrollY = mBaseView.getScrollY();
        }
        init(context, layoutResId, editText, keyboardXmlId);
    }

    public void init(Context context, int layoutResId, EditText editText, int keyboardXmlId) {
        View v = LayoutInflater.from(context).inflate(layoutResId, null);
        setContentView(v);
        // The inflated layout must contain a TextView with this id, because its click listener is
        // set unconditionally below.
        mFinishInput = (TextView) v.findViewById(R.id.input_finish);

        new CtripKeyboardUtil(context, v, editText, keyboardXmlId);

        //更新Window属性.
        WindowManager.LayoutParams param = getWindow().getAttributes();
        param.setTitle("CtripSoftKeyboard");
        param.gravity = Gravity.BOTTOM;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // This assignment replaces all existing window flags with FLAG_NOT_FOCUSABLE alone, so the
        // dialog window does not take input focus from the field beneath it.
        param.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        setOnDismissListener(this);
        setOnShowListener(this);

        mFinishInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                if (mEditText instanceof CtripKeyboardEditText) {
                    ((CtripKeyboardEditText) mEditText).onInputFinish();
                }
            }
        });
    }


    /**
     * 软键盘打开后，自动滚动View保证edittext显示出来
     */
    public void scrollViewForEdit() {
        if (mBaseView != null) {
            int[] location1 = new int[2];
            mEditText.getLocationOnScreen(location1);
            DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
            int maxHeight = dm.heightPixels;
            int keyBoardHeight = getWindow().getDecorView().getHeight();
            // Gap between the keyboard's top and the field's bottom: with a 1920-pixel screen, a
            // 600-pixel keyboard window and a field at y 1200 with height 150, dis is -30, so the
            // base view scrolls by 30 pixels.
            int dis = maxHeight - keyBoardHeight - (location1[1] + mEditText.getHeight());
            if (dis < 0) {
                mBaseView.scrollBy(0, -dis);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mBaseView != null) {
            mBaseView.scrollTo(0, mInitialScrollY);
        }
        if (mEditText instanceof CtripKeyboardEditText) {
            ((CtripKeyboardEditText) mEditText).onDismissNotify();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        scrollViewForEdit();
        if (mEditText instanceof CtripKeyboardEditText) {
            ((CtripKeyboardEditText) mEditText).onShowNotify();
        }
    }
}
