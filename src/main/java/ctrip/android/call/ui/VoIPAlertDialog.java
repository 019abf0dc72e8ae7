/*
 * A styled dialog with a content line and one or two buttons. Its layout is inflated once, in the
 * constructor. Each show overload sets the texts, the right-button and divider visibility and
 * fresh click handlers, then shows the dialog, so one instance can be reused in either mode. Both
 * overloads do nothing when the Activity behind the dialog's context is finishing.
 */
package ctrip.android.call.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import ctrip.android.call.R;

public class VoIPAlertDialog extends Dialog {

    /**
     * These views are looked up in init, which the constructor runs, so both show overloads can
     * rely on them being set.
     */
    private TextView tvContent;
    private TextView tvLeft;
    private TextView tvRight;
    private View vLine;

    public VoIPAlertDialog(Context context) {
        super(context, R.style.CtripCustomDialog);
        init();
    }

    private void init() {
        setContentView(R.layout.call_network_dialog);
        tvContent = (TextView) findViewById(R.id.content);
        tvLeft = (TextView) findViewById(R.id.lef_btn);
        tvRight = (TextView) findViewById(R.id.right_btn);
        vLine = findViewById(R.id.btn_line);
    }

    /**
     * 弹出一个dialog，左右两边各有一个按钮。
     *
     * @param content
     * @param left
     * @param rightBtnString
     * @param leftBtnListener
     * @param rightBtnListener
     */
    public void show(String content, String left, String rightBtnString, View.OnClickListener leftBtnListener, View.OnClickListener rightBtnListener) {
        // Nothing is shown for a finishing Activity, so no dialog window gets attached to a screen
        // that is going away.
        if (isOwnerFinishing()) {
            return;
        }
        tvContent.setText(content);

        tvLeft.setText(left);
        tvRight.setText(rightBtnString);
        // The right button and divider are made visible again explicitly, because the one-button
        // overload hides them on the same reused instance.
        tvRight.setVisibility(View.VISIBLE);
        vLine.setVisibility(View.VISIBLE);
        // Each button always dismisses first and then forwards the click to the caller's listener
        // if one was given. The new handler replaces any handler set by an earlier show call.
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

    /**
     * 弹出一个dialog，只有左边有一个按钮
     *
     * @param content
     * @param leftOnly
     * @param btnlistener
     */
    public void show(String content, String leftOnly, View.OnClickListener btnlistener) {
        if (isOwnerFinishing()) {
            return;
        }
        tvContent.setText(content);
        tvLeft.setText(leftOnly);
        // One-button mode hides the right button and its divider line.
        tvRight.setVisibility(View.GONE);
        vLine.setVisibility(View.GONE);
        // A null listener still gets a handler that only dismisses, so the button always closes
        // the dialog.
        if (btnlistener == null) {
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
                    btnlistener.onClick(v);
                }
            });
        }
        show();
    }

    /**
     * Walks down the ContextWrapper chain, such as the theme wrapper around the context passed in,
     * until it reaches an Activity or a non-wrapper. It returns true only for an Activity that is
     * finishing. Non-Activity contexts, such as the application, return false, so the dialog is
     * still shown.
     */
    private boolean isOwnerFinishing() {
        Context context = getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }


}
