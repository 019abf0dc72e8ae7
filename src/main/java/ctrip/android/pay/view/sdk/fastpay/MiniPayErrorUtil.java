/*
 * Shows the error dialogs of small-amount quick pay by delegating to PayUtil with an empty title,
 * button labels from string resources and the shared TAG. Two-button prompts go through
 * PayUtil.showExcute, with the two events passed in the same order as the two labels. One-button
 * notices, for a locked password or a frozen account, go through PayUtil.showErrorInfo with a
 * confirm label.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.support.v4.app.FragmentActivity;

import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

/**
 * 小额快捷（钱包）支付错误弹框统一提示类
 */
public class MiniPayErrorUtil {


    /**
     * Shared by every dialog in this class, so all of them are handed to PayUtil under the same
     * tag.
     */
    public static final String TAG = "MiniPayErrorDialog";

    /**
     *密码错误弹框
     * @param activity
     * @param content
     * @param forgetPwdEvent
     * @param inputAgainEvent
     */
    public static void showPasswordErrorDialog(FragmentActivity activity, String content, CtripDialogHandleEvent forgetPwdEvent,CtripDialogHandleEvent inputAgainEvent){

        // Forget-password is the first label and re-enter the second, matching the order of
        // forgetPwdEvent and inputAgainEvent.
        PayUtil.showExcute(activity, "",
                content,
                activity.getString(R.string.pay_forget_password),
                activity.getString(R.string.pay_reinput),
                TAG,false,false,forgetPwdEvent,inputAgainEvent);
    }

    /**
     * 密码锁定弹框
     * @param activity
     * @param content
     * @param event
     */
    public static void showPasswordLockDialog(FragmentActivity activity, String content, CtripDialogHandleEvent event){
        // Single confirm button; the caller's content and event are passed through unchanged.
        PayUtil.showErrorInfo(activity, content, activity.getString(R.string.confirm),TAG,event);

    }

    /**
     * 更换支付方式的弹框 即代扣失败的弹框
     * @param activity
     * @param content
     * @param changeListener
     * @param cancelListener
     */
    public static void showDeductFailedDialog(FragmentActivity activity, String content, CtripDialogHandleEvent changeListener, CtripDialogHandleEvent cancelListener){

        // Unlike the other two-button dialogs here, this one passes true as the second boolean
        // flag; change-card is the first label and cancel the second.
        PayUtil.showExcute(activity, "",content
                ,activity.getString(R.string.pay_change_card)
                ,activity.getString(R.string.cancel),TAG,false,true,changeListener,cancelListener);
    }

    /**
     * 未设置密码弹框
     * @param activity
     * @param goSettingListener
     * @param cancelListener
     */
    public static void showNotSettingPwdDialog(FragmentActivity activity,CtripDialogHandleEvent goSettingListener, CtripDialogHandleEvent cancelListener){

        // The content comes from a fixed string resource, so this is the only two-button dialog
        // here without caller-supplied text.
        PayUtil.showExcute(activity, "",
                activity.getString(R.string.fast_pay_not_setting_password),
                activity.getString(R.string.go_to_set),
                activity.getString(R.string.cancel),TAG,false,false,goSettingListener,cancelListener);
    }

    /**
     * 卡不可用弹框
     * @param activity
     * @param content
     * @param goBindCardListener
     * @param cancelListener
     */
    public static void showCardUnusableDialog(FragmentActivity activity, String content,CtripDialogHandleEvent goBindCardListener, CtripDialogHandleEvent cancelListener){

        PayUtil.showExcute(activity, "",content,
                activity.getString(R.string.pay_go_bind_card),
                activity.getString(R.string.cancel),TAG,false,false,goBindCardListener,cancelListener);
    }

    /**
     * 账号冻结
     * @param activity
     * @param content
     * @param event
     */
    public static void showAccountFrozenDialog(FragmentActivity activity,String content,CtripDialogHandleEvent event){
        // Same single-button shape as the password lock dialog, differing only in the caller's
        // content and event.
        PayUtil.showErrorInfo(activity, content, activity.getString(R.string.confirm),TAG, event);
    }

    /**
     * 查询第三方支付结果失败弹框
     * @param activity
     * @param content
     * @param retryListener
     * @param cancelListener
     */
    public static void queryThirdPayFailedDialog(FragmentActivity activity,String content,CtripDialogHandleEvent retryListener,CtripDialogHandleEvent cancelListener){
        // Retry is the first label and cancel the second, in the same order as retryListener and
        // cancelListener.
        PayUtil.showExcute(activity, "", content
                , activity.getString(R.string.retry)
                , activity.getString(R.string.cancel), TAG,false,false, retryListener, cancelListener);

    }


}
