package ctrip.base.component.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.foundation.util.LogUtil;

/**
 * 由CtripDialogExchangeModel描述的对话框的基类：读取参数中的Builder，按钮事件先交给回调，
 * 再交给目标Fragment或所在页面实现的回调接口
 */
public class CtripBaseDialogFragmentV2 extends DialogFragment {

    public static final String KEY_BUILDER = "CtripHDBaseDialogFragment";

    public String mTag = "";
    public String mTitleTxt = "";
    public String mContentTxt = "";
    public String mSingleBtnTxt = "";
    public String mPositiveBtnTxt = "";
    public String mNegativeBtnTxt = "";
    public boolean bIsBackable = true;
    public boolean bIsSpaceable = true;
    public boolean bIsBussinessCancleable = true;
    public boolean bHasTitle = false;
    public int mGravity = Gravity.CENTER;
    protected String mDialogTag = "";
    protected int gravity = Gravity.CENTER;

    public View.OnClickListener compatibilityListener;
    public View.OnClickListener compatibilityPositiveListener;
    public View.OnClickListener compatibilityNegativeListener;

    public CtripDialogHandleEvent singleClickCallBack;
    public CtripDialogHandleEvent positiveClickCallBack;
    public CtripDialogHandleEvent negativeClickCallBack;
    public CtripDialogHandleEvent dismissCallBack;
    public CtripDialogHandleEvent onStopCallBack;
    public CtripDialogHandleEvent onCancelCallBack;
    public CtripDialogHandleEvent containerSingleCallBack;

    private boolean dismissNotified = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder =
                    (CtripDialogExchangeModel.CtripDialogExchangeModelBuilder) bundle.getSerializable(KEY_BUILDER);
            if (builder != null) {
                mTag = builder.tag;
                mDialogTag = mTag;
                mTitleTxt = builder.dialogTitle;
                mContentTxt = builder.dialogContext;
                mSingleBtnTxt = builder.singleText;
                mPositiveBtnTxt = builder.postiveText;
                mNegativeBtnTxt = builder.negativeText;
                bIsBackable = builder.isBackable;
                bIsSpaceable = builder.isSpaceable;
                bIsBussinessCancleable = builder.isBussinessCancleable;
                bHasTitle = builder.hasTitle;
                mGravity = builder.gravity;
                setCancelable(bIsBackable);
            }
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * 点空白处：可关闭时关闭并通知
     */
    protected View.OnClickListener mSpaceClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (bIsSpaceable) {
                com.ctrip.jkcar.base.component.dialog.CtripSpaceAndCancelCallBack callBack =
                        findCallBack(com.ctrip.jkcar.base.component.dialog.CtripSpaceAndCancelCallBack.class);
                if (callBack != null) {
                    callBack.onSpaceClick(mDialogTag);
                }
                dismissSelf();
            }
        }
    };

    protected View wrapWithSpace(View content) {
        FrameLayout frame = new FrameLayout(getActivity());
        frame.setClickable(true);
        frame.setOnClickListener(mSpaceClickListener);
        content.setClickable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, mGravity);
        frame.addView(content, lp);
        return frame;
    }

    protected LinearLayout newPanel() {
        LinearLayout panel = new LinearLayout(getActivity());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFFFFFFF);
        int pad = dp(16);
        panel.setPadding(pad, pad, pad, pad);
        if (bHasTitle || (mTitleTxt != null && mTitleTxt.length() > 0)) {
            TextView title = newText(mTitleTxt, 18);
            panel.addView(title);
        }
        return panel;
    }

    protected TextView newText(String text, int sizeSp) {
        TextView textView = new TextView(getActivity());
        textView.setText(text);
        textView.setTextSize(sizeSp);
        textView.setTextColor(0xFF333333);
        textView.setPadding(0, dp(6), 0, dp(6));
        return textView;
    }

    protected TextView newButton(String text, View.OnClickListener listener) {
        TextView button = newText(text, 16);
        button.setTextColor(0xFF1491C5);
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(listener);
        return button;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 目标Fragment优先，其次所在页面
     */
    @SuppressWarnings("unchecked")
    protected <T> T findCallBack(Class<T> type) {
        Fragment target = getTargetFragment();
        if (type.isInstance(target)) {
            return (T) target;
        }
        FragmentActivity activity = getActivity();
        if (type.isInstance(activity)) {
            return (T) activity;
        }
        return null;
    }

    /**
     * 回调里带的标识
     */
    protected String getCallBackTag() {
        return mTag;
    }

    protected void onSingleClick() {
        if (singleClickCallBack != null) {
            singleClickCallBack.callBack();
        } else if (containerSingleCallBack != null) {
            containerSingleCallBack.callBack();
        } else {
            com.ctrip.jkcar.base.component.dialog.CtripSingleDialogFragmentCallBack callBack =
                    findCallBack(com.ctrip.jkcar.base.component.dialog.CtripSingleDialogFragmentCallBack.class);
            if (callBack != null) {
                callBack.onSingleBtnClick(getCallBackTag());
            }
        }
        if (compatibilityListener != null) {
            compatibilityListener.onClick(getView());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (onCancelCallBack != null) {
            onCancelCallBack.callBack();
        }
        com.ctrip.jkcar.base.component.dialog.CtripSpaceAndCancelCallBack callBack =
                findCallBack(com.ctrip.jkcar.base.component.dialog.CtripSpaceAndCancelCallBack.class);
        if (callBack != null) {
            callBack.onCanceled(mTag);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (onStopCallBack != null) {
            onStopCallBack.callBack();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity();
        if (activity instanceof CtripBaseActivity) {
            ((CtripBaseActivity) activity).getDialogFragmentTags().remove(getTag());
        }
    }

    @Override
    public void dismiss() {
        super.dismissAllowingStateLoss();
    }

    /**
     * 无论按钮、返回键还是移除，关闭时都通知一次
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallBack != null && !dismissNotified) {
            dismissNotified = true;
            dismissCallBack.callBack();
        }
    }

    /**
     * 关闭自身，不可见或已移除时不处理
     */
    public void dismissSelf() {
        try {
            if (isAdded()) {
                dismiss();
            }
        } catch (Exception e) {
            LogUtil.e("CtripBaseDialogFragmentV2", "dismissSelf", e);
        }
    }
}
