/*
 * Builds a modal guide dialog with an icon, a title, a message, a cancel area and a confirm
 * button, all set up through the nested builder. The builder only stores values. create() inflates
 * the layout, copies those values into its views and wires the two clicks to the registered
 * listener. Cancel closes the dialog and then notifies the listener, while confirm leaves closing
 * to the listener. Neither the back key nor an outside touch can close it.
 */
package com.ctrip.jkcar.base.ui.notification;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ctrip.jikecar.R;

import ctrip.foundation.util.DeviceUtil;

/**
 * 账号绑定引导提示框
 */
public class AccountBindGuideDialog extends Dialog {

    /**
     * Callbacks for the two buttons; onConfimClick receives the dialog so the handler can dismiss
     * it, because the confirm click does not close it.
     */
    public interface BindGuideDialogListener {
        void onConfimClick(AccountBindGuideDialog dialog);
        void onDialogCancle();
    }

    public AccountBindGuideDialog(@NonNull Context context) {
        super(context);
    }

    public AccountBindGuideDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Any exception thrown while showing is caught and dropped, so callers never see a failure
     * from show(); dismiss() below does the same.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Holds the configuration until create(); each setter returns the builder so calls can be
     * chained.
     */
    public static class Builder {
        private Context mContext;
        private int mAlertIconResId;
        private String mAlertTitle;
        private String mAlertMessage;

        private BindGuideDialogListener mListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setAlertIcon(int resId) {
            mAlertIconResId = resId;
            return this;
        }

        public Builder setAlertTitle(String title) {
            mAlertTitle = title;
            return this;
        }

        public Builder setAlertMessage(String msg) {
            mAlertMessage = msg;
            return this;
        }

        public Builder setOnHandleListener(BindGuideDialogListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Texts and icon are copied at this moment, so setters called afterwards do not change
         * this dialog, but the listener field is read from the builder at click time.
         */
        public AccountBindGuideDialog create() {
            final AccountBindGuideDialog dialog = new AccountBindGuideDialog(mContext, R.style.BindGuideDialog);
            View dialogLayout = dialog.getLayoutInflater().inflate(R.layout.common_dialog_bind_guide_layout, null);

            View cancel_ll =  dialogLayout.findViewById(R.id.cancle_ll);
            cancel_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (mListener != null) {
                        mListener.onDialogCancle();
                    }
                }
            });

            // A resource id of 0, the default when setAlertIcon is never called, is passed as is
            // and leaves the icon with no background.
            View icon = dialogLayout.findViewById(R.id.bind_guide_dialog_icon);
            icon.setBackgroundResource(mAlertIconResId);

            TextView title = (TextView) dialogLayout.findViewById(R.id.bind_guide_dialog_title);
            title.setText(mAlertTitle);

            TextView msg = (TextView) dialogLayout.findViewById(R.id.bind_guide_dialog_msg);
            msg.setText(mAlertMessage);

            View confim_btn = dialogLayout.findViewById(R.id.confim_btn);
            confim_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onConfimClick(dialog);
                    }
                }
            });

            // The content is 80% of the screen width, e.g. a 1080 px screen gives 864 px, and its
            // height follows the content.
            dialog.setContentView(dialogLayout, new ViewGroup.LayoutParams((int)(DeviceUtil.getScreenWidth() * 0.8),
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
