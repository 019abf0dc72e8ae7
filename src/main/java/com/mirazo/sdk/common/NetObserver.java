/*
 * Bridges network callbacks to UI for one Activity. Blocking requests share a single progress
 * dialog, and a counter keeps it open until every blocking request has ended. A network error on a
 * blocking request shows a retry dialog that re-sends the same NetworkParam through the same
 * handler. Subclasses override onMsgSearchComplete to consume results; the base version does
 * nothing.
 */
package com.mirazo.sdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.mirazo.sdk.net.HandlerCallbacks;
import com.mirazo.sdk.net.NetworkListener;
import com.mirazo.sdk.net.NetworkManager;
import com.mirazo.sdk.net.NetworkParam;
import com.mirazo.sdk.net.Request;
import com.mirazo.sdk.utils.QLog;

import ctrip.android.login.R;

public class NetObserver implements NetworkListener {

    /**
     * Built around this observer through HandlerCallbacks.SDKCallback; callers pass it to
     * Request.startRequest so replies reach these methods.
     */
    private Handler mHandler;

    private Activity mActivity;

    // 进度条提示框
    private ProgressDialog mProgressDialog = null;
    /**
     * Number of blocking requests currently holding the shared dialog; reset to 0 whenever the
     * dialog is cancelled or missing.
     */
    private int mProgressDialogCount = 0;

    public NetObserver(Activity activity) {
        mActivity = activity;
        mHandler = new Handler(new HandlerCallbacks.SDKCallback(this));
    }

    public Handler getNetHandler() {
        return mHandler;
    }

    public void showToast(String msg) {
        if (mActivity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onMsgSearchComplete(NetworkParam param) {
    }

    @Override
    public void onNetStart(NetworkParam param) {
        // Non-blocking requests never show or close progress, so they leave the counter untouched.
        if (param.block) {
            onShowProgress(param);
        }
    }

    @Override
    public void onNetEnd(NetworkParam param) {
        if (param.block) onCloseProgress(param);
    }

    @Override
    public void onNetError(final NetworkParam param, int errCode) {
        if (param.block) {
            new AlertDialog.Builder(mActivity).setTitle(R.string.atom_qmp_sdk_dialog_notice)
                    .setMessage(R.string.atom_qmp_sdk_dialog_net_error)
                    .setPositiveButton(R.string.atom_qmp_sdk_dialog_retry, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Retry reuses the original param unchanged, so the request keeps its
                            // key, host and block flag.
                            Request.startRequest(param, getNetHandler());
                        }
                    })
                    .setNegativeButton(R.string.atom_qmp_sdk_dialog_cancel, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            // Closes this request's share of the progress dialog, because no onNetEnd is called
            // from this path.
            onCloseProgress(param);
        }
    }

    @Override
    public void onNetCancel() {

    }

    @Override
    public void onShowProgress(final NetworkParam param) {
        // On a finishing Activity, nothing is shown and the counter is not incremented.
        if (mActivity.isFinishing()) {
            QLog.d("ShowProgress", " activity isFinishing cannot show progress!");
            return;
        }

        // Only the first blocking request creates the dialog; later ones only increment the
        // counter.
        if (mProgressDialog == null) {
            Window window = mActivity.getWindow();
            if (window != null) {
                QLog.d("ShowProgress", "activity's window is not null show progress!");
                window.makeActive();
            }
            mProgressDialog = new ProgressDialog(mActivity);
            if (!TextUtils.isEmpty(param.progressMessage)) {
                mProgressDialog.setMessage(param.progressMessage);
            }
            mProgressDialog.setCancelable(param.cancelAble);
            // Cancelling drops the whole count and dismisses the dialog, but only the task for the
            // param that created the dialog is cancelled.
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    mProgressDialogCount = 0;
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    mProgressDialog = null;
                    NetworkManager.getInstance().cancelTaskByParam(param);
                    onNetCancel();
                }
            });
            mProgressDialog.show();
            mProgressDialogCount++;
        } else {
            mProgressDialogCount++;
        }
    }

    @Override
    public void onCloseProgress(NetworkParam param) {
        if (mProgressDialog == null) {
            mProgressDialogCount = 0;
            return;
        }

        // Example: two blocking requests raise the count to 2; the first end brings it to 1 and
        // the dialog stays, and the second brings it to 0 and dismisses it.
        mProgressDialogCount--;
        if (mProgressDialogCount <= 0) {
            mProgressDialogCount = 0;
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }
}
