/*
 * Chains a list of input fields so that focus moves forward as each one is completed, and reports
 * when the whole form is done. The constructor numbers the models and attaches a text watcher and
 * an IME action to each field that has an EditText. The watcher passes changed text to
 * AfterTextChangedListener, which calls checkAndNextCursor once the text reaches the model's
 * length. That method asks the error listener to validate, then jumps to the first later field
 * that is empty or flagged, or fires the completion callback. Both listeners are read when events
 * arrive, so they may be set after construction.
 */
package ctrip.android.pay.view.component;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import ctrip.android.basebusiness.ui.keyboard.CtripKeyboardEditText;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.view.PayDateTypeTextWatcher;
import ctrip.android.pay.view.listener.IAfterTextChangedListener;
import ctrip.android.pay.view.listener.IPayErrorViewListener;
import ctrip.android.pay.view.viewmodel.CursorAutoNextModel;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.foundation.imm.CtripInputMethodManager;

import java.util.ArrayList;

public class CursorAutoNext {
    /**
     * The order of this list is the focus sequence, and each model's index must match its position
     * here.
     */
    private ArrayList<CursorAutoNextModel> mList = null;
    private CtripDialogHandleEvent mLastItemCompleteListener = null;
    private IPayErrorViewListener mPayErrorViewListener = null;

    /**
     * Listeners are attached right away, so every EditText in the list must already exist when
     * this runs.
     */
    public CursorAutoNext(ArrayList<CursorAutoNextModel> list) {
        mList = list;
        addListener();
    }

    public void setPayErrorViewListener(IPayErrorViewListener payErrorViewListener) {
        this.mPayErrorViewListener = payErrorViewListener;
    }

    public void setLastItemCompleteListener(CtripDialogHandleEvent lastItemCompleteListener) {
        this.mLastItemCompleteListener = lastItemCompleteListener;
    }

    private void addListener() {
        if (CommonUtil.isListEmpty(mList)) {
            return;
        }
        for (int i = 0; i < mList.size(); i++) {
            CursorAutoNextModel model = mList.get(i);
            // A model without an EditText is skipped; it gets no index, watcher or IME action.
            if (mList.get(i).editText == null) continue;
            model.index = i;
            // card item 15 is the expiry date field, which needs date formatting
            if(model.cardItem == 15){
                model.editText.addTextChangedListener(
                        new PayDateTypeTextWatcher(model.editText, new AfterTextChangedListener(model)));
            }else {
                addTextChangedListener(model);
            }
            // This runs after index is set because addOnNextCursor searches from model.index + 1.
            addOnNextCursor(model);

        }
    }

    private void setNextCursor(EditText currentEt, EditText nextEt) {

        // With the custom keyboard, finishing input moves focus to the next field, as the IME Next
        // action does for the system keyboard.
        if (isCtripKeyboard(currentEt)) {
            ((CtripKeyboardEditText) currentEt).setOnInputFinishListener(new CtripKeyboardEditText.OnInputFinishListener() {
                @Override
                public void onInputFinish() {
                    showCtripKeyboard(currentEt, nextEt);
                }
            });
        }
        currentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {//SHOW next
                    showSystemKeyboard(currentEt, nextEt);
                }
                // Returning true consumes every editor action, not only Next, so default handling
                // never runs for this field.
                return true;
            }
        });
    }

    /**
     * The soft input is shown on the next field only after focus has moved to it; this path is
     * used when the current field uses the custom keyboard.
     */
    private void showCtripKeyboard(EditText currentEt, EditText nextEt) {
        currentEt.clearFocus();
        nextEt.requestFocus();
        CtripInputMethodManager.showSoftInput(nextEt);
    }

    private void showSystemKeyboard(EditText currentEt, EditText nextEt) {
        currentEt.clearFocus();
        nextEt.requestFocus();
        // If the next field uses the custom keyboard, the system keyboard is hidden from the
        // current field and the custom one is opened on the next field.
        if (nextEt instanceof CtripKeyboardEditText) {
            if (((CtripKeyboardEditText) nextEt).isUseCtripKeyBoard()) {
                CtripInputMethodManager.hideSoftInput(currentEt);
                ((CtripKeyboardEditText) nextEt).showCtripKeyboard();
            }
        }
    }

    private boolean isCtripKeyboard(EditText editText) {
        return (editText instanceof CtripKeyboardEditText) && ((CtripKeyboardEditText) editText).isUseCtripKeyBoard();
    }

    private void addOnNextCursor(CursorAutoNextModel model) {
        if (CommonUtil.isListEmpty(mList) || model == null) return;
        final EditText currentEt = model.editText;
        EditText nextEditText = null;
        // The loop stops at the first non-null EditText. For example, with entries [A, B with a
        // null EditText, C], A's next field is C.
        for (int i = model.index + 1; i < mList.size() && nextEditText == null; i++) {
            nextEditText = mList.get(i).editText;
        }
        // A field with no later EditText gets Done, which only hides the keyboard. For example, if
        // the final entry has no EditText, the entry before it is treated as the end.
        if (isLast(model) || nextEditText == null) {

            currentEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
            currentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        CtripInputMethodManager.hideSoftInput(currentEt);
                    }
                    return true;
                }
            });
        } else {
            // Relies on index being set by addListener; the next entry with an EditText after
            // index is used, so the list must not change after construction.
            final EditText nextEt = nextEditText;
            currentEt.setImeOptions(EditorInfo.IME_ACTION_NEXT);
            setNextCursor(currentEt, nextEt);
        }
    }
    private boolean isLast(CursorAutoNextModel model){
        // This compares against the list position, so a model followed only by entries without
        // EditTexts is not last here; checkAndNextCursor then finds no target and still fires the
        // completion callback.
        return model != null && model.index == mList.size() - 1;
    }

    private void addTextChangedListener(CursorAutoNextModel model) {
        if (model != null) {
            model.editText.addTextChangedListener(new CursorTextWatcher(new AfterTextChangedListener(model)));
        }
    }

    public boolean checkAndNextCursor(CursorAutoNextModel model, String afterText) {
        // Only text exactly model.length long is checked; shorter or longer text returns false
        // with no change of focus.
        if (model == null || TextUtils.isEmpty(afterText) || model.length != afterText.length()) {
            return false;
        }
        if (!isLast(model)) {
            // Without an error listener, a field that is not last never advances or completes.
            if(mPayErrorViewListener == null) return false;
            boolean isError = mPayErrorViewListener.checkErrorAndShowErrorView(model.cardItem, afterText);
            // Returning true makes the caller remember the error, so the next edit hides the error
            // view instead of validating again.
            if (isError) return true;
            model.payFormatErrorModel.isFormatError = false;
            for (int i = model.index + 1; i < mList.size(); i++) {
                CursorAutoNextModel itemModel = mList.get(i);
                if (itemModel.editText == null) continue;
                // Fields that already hold non-blank text and are not flagged as format errors are
                // skipped. For example, if field 2 is filled and valid and field 3 is empty,
                // typing the full length into field 1 moves focus to field 3 and returns false.
                if (!itemModel.payFormatErrorModel.isFormatError && !TextUtils.isEmpty(itemModel.editText.getText().toString().trim())) {
                    continue;
                }
                if (isCtripKeyboard(model.editText)) {
                    showCtripKeyboard(model.editText, itemModel.editText);
                } else {
                    showSystemKeyboard(model.editText, itemModel.editText);
                }
                return false;

            }

        }
        // reached when this is the last item or every following item is already filled in correctly
        if (mLastItemCompleteListener != null) mLastItemCompleteListener.callBack();
        // Returning false means no error is showing for this field.
        return false;
    }


    private void hideErrorView(int cardItem) {
        if(mPayErrorViewListener != null)
            mPayErrorViewListener.hideErrorView(cardItem);
    }

    /**
     * There is one instance per model; mIsError records that the last full-length check showed an
     * error.
     */
    private class AfterTextChangedListener implements IAfterTextChangedListener {
        private boolean mIsError = false;
        private CursorAutoNextModel mCursorAutoNextModel = null;

        public AfterTextChangedListener(CursorAutoNextModel model) {
            mCursorAutoNextModel = model;
        }

        @Override
        public void afterTextChanged(String beforeText, String afterText) {
            // After an error, the next change only clears the flag and hides the error view; the
            // text is checked again on a later change that reaches full length.
            if (mIsError && beforeText != afterText) {
                mIsError = false;
                hideErrorView(mCursorAutoNextModel.cardItem);
            } else if (afterText.length() == mCursorAutoNextModel.length
                    ) {
                mIsError = checkAndNextCursor(mCursorAutoNextModel, afterText);
            }
        }
    }

    private class CursorTextWatcher implements TextWatcher {
        private String mBeforeText = "";
        private AfterTextChangedListener mAfterTextChangedListener = null;
        private String mAfterText = "";

        public CursorTextWatcher(AfterTextChangedListener afterTextChangedListener) {
            mAfterTextChangedListener = afterTextChangedListener;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // The text before each edit is captured so the listener receives both the old and the
            // new version.
            mBeforeText = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text is passed on only when it differs from the last value passed on, so repeated
            // callbacks with the same text are ignored; since mAfterText starts empty, an edit
            // that leaves an untouched field empty passes nothing on.
            if (!mAfterText.equals(s.toString())) {
                if (mAfterTextChangedListener != null) {
                    mAfterTextChangedListener.afterTextChanged(mBeforeText, s.toString());
                }
                mAfterText = s.toString();
            }
        }
    }

}
