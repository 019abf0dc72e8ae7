package ctrip.android.pay.view.component;

import ctrip.android.pay.sender.model.RiskSubtypeInfo;

/**
 * 调用风控后，根据blockProcess返回的处置方案action
 * 执行相应的业务逻辑
 */
public interface IExcuteBlockProcess {

    /**
     * 二次支付处理逻辑
     *
     * @param riskSubtypeInfo：二次支付所需参数
     */
    void excuteBlockProcess(RiskSubtypeInfo riskSubtypeInfo);

    /**
     * 取消支付，回到上一界面
     */
    void backFromRiskCtrl();
}
