/*
 * Carries the activity title and content, info for users without the feature, and a finance model
 * whose status decides visibility.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.business.model.payment.model.FinanceExtendPayWayInformationModel;
import ctrip.android.pay.view.PayTakeSpendUnUseInfo;
import ctrip.business.ViewModel;

/**
 *
 * @Description: 用于白条金融数据承载的ViewModel
 *
 *
 */
public class TakeSpendViewModel extends ViewModel{
    /**
     * 白条分期活动标题
     */
    public String takeSpendActivityTitle = "";

    /**
     * 其他活动内容
     */
    public String takeSpendActivityContent = "";

    /**
     * 未开通白条用户分期信息及活动信息
     */
    public PayTakeSpendUnUseInfo info = new PayTakeSpendUnUseInfo();

    /**
     * 系统返回信息：财务
     */
    public FinanceExtendPayWayInformationModel financeExtendPayWayInformationModel = new FinanceExtendPayWayInformationModel();

    /**
     *  白条 是否显示
     */
    public boolean isTakeSpendShow() {
        // Tests the lowest status bit: status 3 gives true, 2 gives false. The finance model must
        // be non-null or this throws.
        return (financeExtendPayWayInformationModel.status& 0x1) == 0x1;
    }
}
