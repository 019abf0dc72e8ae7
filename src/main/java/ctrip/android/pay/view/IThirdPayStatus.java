/*
 * Single callback that receives the third-party app's integer response code.
 */
package ctrip.android.pay.view;

/**
 * 第三方应用 回调结果
 */
public interface IThirdPayStatus{
    void onThirdPayResponseReceived(int code);
}
