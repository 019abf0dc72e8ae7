/*
 * Builds a password-entry panel from a layout and places two views in its password block: a hidden
 * numeric EditText and a PasswordSecurityView sized to the requested length. The commit button
 * starts grey on a transparent background. It switches style whenever the PasswordSecurityView
 * reports that the entered length has become correct or incorrect. The hint text is shared state.
 * showErrorPasswordHint turns it red and clears the entry, then a one-shot Timer posts TIMEUP
 * after DELAY ms to restore the default hint. The first keystroke posts INPUT, which restores the
 * hint sooner.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.android.pay.view.sdk.fastpay.MiniPayAbstractDialog;
import ctrip.foundation.imm.CtripInputMethodManager;

import java.util.Timer;
import java.util.TimerTask;

public class PayPasswordDialog {
    private TextView inputPasswordHint;
    private PasswordSecurityView mPasswordSecurityView;
    /**
     * Never shown (GONE) and never read; it is only the view handed to CtripInputMethodManager
     * when the soft keyboard is shown or hidden.
     */
    private EditText getSoftKeyboardEditText;
    private TextView commitPasswordBtn;
    /**
     * Root of the inflated layout; its context supplies the text appearances applied to the hint.
     */
    private View dialogContext;
    public static final String TAG_CUSTOM_VIEW_PASSWORD = "tag_custom_view_password";
    private Drawable commitBtnBackground;
    private Drawable unClickableBackground;

    private static final int TIMEUP = 0;
    private static final int INPUT = 1;
    /**
     * Milliseconds an error hint stays visible before the timer posts TIMEUP.
     */
    public static final int DELAY = 5000;
    /**
     * Digit count used when a constructor is not given a length.
     */
    public static final int PASSWORD_LENGTH = 6;

    private MiniPayAbstractDialog.PasswordInputCallback mPasswordInputCallback;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, so a
     * TIMEUP sent from the Timer thread is handled on that thread, where the views may be changed;
     * both message kinds do the same reset.
     */
    private Handler payPasswordDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIMEUP:
                    resetPasswordHint();
                    break;
                case INPUT:
                    resetPasswordHint();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public PayPasswordDialog(Context context){
        this(context,PASSWORD_LENGTH);
    }

    public PayPasswordDialog(Context context, int passwordLength) {
        this(context, passwordLength, null);
    }

    public PayPasswordDialog(final Context context, int passwordLength, MiniPayAbstractDialog.PasswordInputCallback passwordInputCallback) {
        mPasswordInputCallback = passwordInputCallback;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogContext = inflater.inflate(R.layout.pay_password_dialog_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogContext.setLayoutParams(params);

        LinearLayout mobilePasswordBlockLayout = (LinearLayout)dialogContext.findViewById(R.id.password_block_layout);

        getSoftKeyboardEditText = new EditText(context);
        getSoftKeyboardEditText.setVisibility(View.GONE);
        getSoftKeyboardEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mobilePasswordBlockLayout.addView(getSoftKeyboardEditText);

        mPasswordSecurityView = new PasswordSecurityView(dialogContext.getContext(), passwordLength);
        mobilePasswordBlockLayout.addView(mPasswordSecurityView);

        commitPasswordBtn = (TextView)dialogContext.findViewById(R.id.pay_commit_password_btn);
        TextView cancelPasswordBtn = (TextView)dialogContext.findViewById(R.id.pay_cancel_password_btn);
        TextView forgetPwdTextView = (TextView)dialogContext.findViewById(R.id.pay_forget_pwd_textview);

        inputPasswordHint =(TextView)dialogContext.findViewById(R.id.pay_input_pwd_hint_textview);

        // Shows the default grey hint before any error can replace it.
        resetPasswordHint();

        commitBtnBackground = context.getResources().getDrawable(R.drawable.common_btn_dialog_selector);
        unClickableBackground = context.getResources().getDrawable(R.color.transparent);

        // The entry is empty at this point, so the button starts in its inactive look until
        // passwordLengthCorrect fires.
        setBackgroundForVersion(commitPasswordBtn, unClickableBackground);
        commitPasswordBtn.setTextAppearance(context,R.style.text_14_999999);

        mPasswordSecurityView.setPasswordLengthCallback(new PasswordSecurityView.PasswordLengthCallback() {
            @Override
            public void passwordLengthCorrect() {
                setBackgroundForVersion(commitPasswordBtn, commitBtnBackground);
                commitPasswordBtn.setTextAppearance(context,R.style.text_14_099fde);
            }

            @Override
            public void passwordLengthIncorrect() {
                setBackgroundForVersion(commitPasswordBtn, unClickableBackground);
                commitPasswordBtn.setTextAppearance(context,R.style.text_14_999999);
            }

            @Override
            public void passwordFirstInput() {
                // Clears a pending red error hint as soon as typing resumes; a later TIMEUP from
                // the same error just resets the hint again.
                payPasswordDialogHandler.sendEmptyMessage(INPUT);
            }
        });
    }

    public void showErrorPasswordHint(String errorPasswordHint) {
        CtripInputMethodManager.showSoftInput(getSoftKeyboardEditText);
        inputPasswordHint.setTextAppearance(dialogContext.getContext(),R.style.text_14_fc2125);
        inputPasswordHint.setText(errorPasswordHint);
        // Empties the digits so the retry starts from zero length, which also lets the view report
        // an incorrect length again.
        mPasswordSecurityView.cleanPassword();

        // Each call makes its own Timer; its task posts TIMEUP after 5000 ms and then cancels the
        // Timer, ending that background thread, so two quick errors give two separate resets.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                payPasswordDialogHandler.sendEmptyMessage(TIMEUP);
                timer.cancel();
            }
        }, DELAY);
    }

    /**
     * 恢复密码提示
     */
    private void resetPasswordHint(){
        inputPasswordHint.setTextAppearance(dialogContext.getContext(),R.style.text_14_666666);
        inputPasswordHint.setText(R.string.pay_input_password_to_finish);
    }

    private void setBackgroundForVersion(View view, Drawable background) {
        // View.setBackground exists only from API 16 (JELLY_BEAN); older devices fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackgroundDrawable(background);
        } else {
            view.setBackground(background);
        }
    }

    public void setPasswordInputCallback(MiniPayAbstractDialog.PasswordInputCallback passwordInputCallback){
        mPasswordInputCallback = passwordInputCallback;
    }

    private void hideKeyboard() {
        CtripInputMethodManager.hideSoftInput(getSoftKeyboardEditText);
    }

}
