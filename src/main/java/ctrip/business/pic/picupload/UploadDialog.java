/*
 * Shows a modal dialog that follows one upload run through three states: uploading with an "n/max"
 * counter and a spinning icon, success, and failure. showUploadDialog builds the views once and
 * must run before setDialogState or hideDialog. The success and failure states close the dialog
 * after a delay and then notify the CloseUpload listener. Tapping the close icon marks the run as
 * cancelled, so a later success is reported as a failure.
 */
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.business.R;

public class UploadDialog {
    //上传中
    public static final int LOADING_STATUS = 1;
    //上传成功
    public static final int LOAD_SUCCESS_STATUS = 2;
    //上传失败
    public static final int LOAD_FAILED_STATUS = 3;
    //关闭状态
    private boolean isCancle = false;

    private Context mContext;
    private TextView mUploadText;
    private Dialog mDialog;
    private ImageView mCloseIcon;
    private ImageView mUploadIcon;
    private TextView mUploadStatusText;
    private int mMaxNum;
    private Animation animation;
    private CloseUpload mCloseUpload;


    public interface CloseUpload {
        void onCloseDialog();//当点击x时执行的方法
        void onDialogSuccess();//当上传成功时执行的方法
        void onDialogFailed(); //当上传失败时执行的方法
    }

    public UploadDialog() {
    }

    public void showUploadDialog(Context context, int stateState, final int maxNum) {
        if (mDialog == null) {
            // The context is cast to Activity to get its inflater, so passing any other Context
            // throws.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View view = inflater.inflate(R.layout.upload_dialog, null);
            mDialog = new Dialog(context, R.style.dialog);
            mDialog.setContentView(view);
            // The dialog cannot be dismissed with the back key; it closes only through hideDialog.
            mDialog.setCancelable(false);
            mDialog.getWindow();
            mCloseIcon = (ImageView) view.findViewById(R.id.close_icon);
            mUploadIcon = (ImageView) view.findViewById(R.id.upload_status_icon);
            mUploadStatusText = (TextView) view.findViewById(R.id.upload_status);
            mUploadText = (TextView) view.findViewById(R.id.upload_text);
            mCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCloseUpload != null) {
                        mCloseUpload.onCloseDialog();
                        isCancle = true;
                    }
                }
            });
            // Both pivots are relative to the view, so the icon spins around its own centre.
            animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lir = new LinearInterpolator();
            animation.setInterpolator(lir);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setFillAfter(true);
            // One full turn takes 4000 ms with a linear speed, and it repeats without end until
            // clearAnimation is called in the success or failure state.
            animation.setDuration(4000);
            mDialog.show();
        } else if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        //设置最大显示值
        mMaxNum = maxNum;
        // Every call resets the counter text to "0/maxNum" for the given state.
        setDialogState(stateState, 0);

    }

    public void setDialogState(int dialogState, int uploadNum) {
        switch (dialogState) {
            case LOADING_STATUS:
                mCloseIcon.setVisibility(View.VISIBLE);
                mUploadStatusText.setVisibility(View.VISIBLE);
                mUploadStatusText.setText(uploadNum + "/" + mMaxNum);
                mUploadText.setText("上传中");
                // The spinner is started only when no animation is attached, so repeated progress
                // updates do not restart the rotation.
                if (mUploadIcon.getAnimation() == null) {
                    mUploadIcon.setImageResource(R.drawable.upload_dialog_icon_loading);
                    mUploadIcon.startAnimation(animation);
                }

                break;
            case LOAD_SUCCESS_STATUS:
                mCloseIcon.setVisibility(View.INVISIBLE);
                mUploadIcon.clearAnimation();
                mUploadIcon.setImageResource(R.drawable.upload_dialog_icon_successful);
                mUploadStatusText.setVisibility(View.GONE);
                mUploadText.setText("上传成功");
                // The Handler is bound to the calling thread's Looper, so this state must be set
                // from a thread that has one, such as the main thread.
                Handler loadSuccessHandle = new Handler();
                loadSuccessHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        if (mCloseUpload != null) {
                            if(isCancle){
                                mCloseUpload.onDialogFailed();
                                isCancle = false;
                            }else {
                                mCloseUpload.onDialogSuccess();
                            }

                        }
                    }
                }, 2000);

                break;
            case LOAD_FAILED_STATUS:
                mCloseIcon.setVisibility(View.INVISIBLE);
                mUploadIcon.clearAnimation();
                mUploadIcon.setImageResource(R.drawable.upload_dialog_icon_failure);
                mUploadStatusText.setVisibility(View.GONE);
                mUploadText.setText("上传失败");
                Handler loadFailureHandle = new Handler();
                loadFailureHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        isCancle = false;
                        if (mCloseUpload != null) {
                            mCloseUpload.onDialogFailed();
                        }
                    }
                }, 1000);

                break;
        }

    }

    public void hideDialog() {
        // mDialog is created only in showUploadDialog, so calling this first throws a
        // NullPointerException.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public void setmCloseUpload(CloseUpload close) {
        mCloseUpload = close;
    }


}
