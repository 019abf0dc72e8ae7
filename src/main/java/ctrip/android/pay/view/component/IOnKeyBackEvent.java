package ctrip.android.pay.view.component;

public interface IOnKeyBackEvent {
    /**
     * 当点击物理键返回时调用
     *
     * @return true:代表取消支付
     * false:代表手机键点击事件未处理
     */
    boolean consumeKeyBackEvent();
}
