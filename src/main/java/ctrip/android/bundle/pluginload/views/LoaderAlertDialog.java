/*
 * A themed dialog with a message and one or two buttons. Each show call rewrites the same text
 * views and replaces their click listeners, so one instance can be reused for different prompts.
 * Every button dismisses the dialog before running the caller's listener, and a null listener only
 * dismisses. Both show variants return without displaying anything when the owning activity is
 * finishing.
 */
package ctrip.android.bundle.pluginload.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import ctrip.android.pluginloader.R;

public class LoaderAlertDialog extends Dialog {
    private TextView tvContent, tvLeft, tvRight;
    private View vLine;

    public LoaderAlertDialog(Context context) {
        super(context, R.style.LoaderAlertDialog);
        init();
    }

    private void init() {
        // The view ids looked up below must exist in this layout. They are resolved once and
        // reused by every show call.
        setContentView(R.layout.plugin_alert_dialog);
        tvContent = (TextView) findViewById(R.id.content);
        tvLeft = (TextView) findViewById(R.id.lef_btn);
        tvRight = (TextView) findViewById(R.id.right_btn);
        vLine = findViewById(R.id.btn_line);
    }

    public void show(String content, String leftText, String rightText, final View.OnClickListener leftBtnListener, final View.OnClickListener rightBtnListener) {
        if (isOwnerFinishing()) {
            return;
        }
        tvContent.setText(content);
        tvLeft.setText(leftText);
        tvRight.setText(rightText);
        // Restored here because the one-button show hides the right button and the divider on this
        // same instance.
        tvRight.setVisibility(View.VISIBLE);
        vLine.setVisibility(View.VISIBLE);
        if (leftBtnListener == null) {
            tvLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            tvLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismissing first means the dialog is already closing before the caller's
                    // listener runs, even if that listener throws or opens another dialog.
                    dismiss();
                    leftBtnListener.onClick(v);
                }
            });
        }
        if (rightBtnListener == null) {
            tvRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            tvRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    rightBtnListener.onClick(v);
                }
            });
        }
        show();
    }

    public void show(String content, String text, final View.OnClickListener btnListenener) {
        if (isOwnerFinishing()) {
            return;
        }
        tvContent.setText(content);
        tvLeft.setText(text);
        // These views stay hidden until a later two-button show on the same instance brings them
        // back.
        tvRight.setVisibility(View.GONE);
        vLine.setVisibility(View.GONE);
        if (btnListenener == null) {
            tvLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {

            tvLeft.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    btnListenener.onClick(v);
                }
            });
        }
        show();
    }

    private boolean isOwnerFinishing() {
        Context context = getContext();
        // Walks down the wrapper chain until an Activity is found, since the dialog's context may
        // be a theme wrapper around it.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If no Activity is reached the answer is false, so the dialog still shows for
        // non-activity contexts.
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
