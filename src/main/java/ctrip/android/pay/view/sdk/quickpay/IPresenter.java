package ctrip.android.pay.view.sdk.quickpay;

/**
 * Presenter接口
 */
public interface IPresenter {
}
