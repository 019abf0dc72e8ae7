/*
 * Holds the brand, channel and payment way IDs, usable balance, currency and the chosen
 * installment entry for a stage page. Its clone gives the copy its own PriceType and
 * StageInformationModel objects, so edits to one do not reach the other.
 */
package ctrip.android.pay.view.viewmodel;

import ctrip.android.pay.business.model.payment.model.StageInformationModel;
import ctrip.business.ViewModel;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.LogUtil;

/**
 * <pre>
 * 1.分期页面信息模型
 * 2.应用场景 company_wallet_stage 分期列表页面 取消选中分期项后记录selectStageInfoModel=0 再次进入队列详情时，重新初始化本model 取消按钮，页面在切换时，已经取消了选中，所以只从PayMainModel获取数据重新初始化
 * </pre>
 */
public class TakeSpendStageViewPageModel extends ViewModel implements Cloneable {
    /**
     * 业务产品基础码
     */
    public String brandId = "";

    /**
     * 业务类型
     */
    public String brandType = "";

    /**
     * channelId 渠道标识ID
     */
    public String channelId = "";

    /**paymentWayID填写 白条 的值。token传递使用
     *
     */
    public String paymentWayID = "";


    /**
     * 可支付金额
     */
    public PriceType canUsedBalance = new PriceType();

    /**
     * 支付币种
     */
    public String payCurrency = "";

    /**
     * 选中分期项
     */
    public StageInformationModel selectStageInfoModel = new StageInformationModel();



    @Override
    public TakeSpendStageViewPageModel clone() {
        TakeSpendStageViewPageModel param = null;
        try {
            param = (TakeSpendStageViewPageModel) super.clone();
            // A new PriceType built from priceValue stops the copy and the original from sharing
            // one balance object; a null balance is left as super.clone() set it.
            if (canUsedBalance != null) {
                param.canUsedBalance = new PriceType(canUsedBalance.priceValue);
            }
            // If the original has no selected entry, the copy still gets a fresh empty one, never
            // null.
            StageInformationModel currenrInfo = new StageInformationModel();
            // 深拷贝
            if (selectStageInfoModel != null) {
                currenrInfo = selectStageInfoModel.clone();
                // Fee and repayment amounts are rebuilt as new PriceType objects from their
                // values, each only when it is non-null.
                if (selectStageInfoModel.stageFee != null) {
                    currenrInfo.stageFee = new PriceType(selectStageInfoModel.stageFee.priceValue);
                }
                if (selectStageInfoModel.stageRepaymentAmount != null) {
                    currenrInfo.stageRepaymentAmount = new PriceType(selectStageInfoModel.stageRepaymentAmount.priceValue);
                }
            }
            param.selectStageInfoModel = currenrInfo;
        } catch (Exception e) {
            // Only logged; if super.clone() failed, null is returned.
            LogUtil.d("Exception", e);
        }
        return param;
    }

}
