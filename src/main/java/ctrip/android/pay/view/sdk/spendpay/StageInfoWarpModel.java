/*
 * Wraps one instalment option for the selection list, showing its subtitle as the row title and
 * its sub-contents as the description, plus a selection flag.
 */
package ctrip.android.pay.view.sdk.spendpay;

import ctrip.android.pay.business.model.payment.model.StageInformationModel;
import ctrip.business.ViewModel;

public class StageInfoWarpModel extends ViewModel {

    /**
     * 分期信息实体
     */
    public StageInformationModel mStageInformationModel;

    /**
     * The fragment's click handler sets this flag, and it picks the check or uncheck icon.
     */
    public boolean mIsSelected = false;

    public StageInfoWarpModel(StageInformationModel model) {
        mStageInformationModel = model;
    }

    public String getTitleText() {
        return mStageInformationModel.subTitle;
    }

    public String getDescText() {
        return mStageInformationModel.subContents;
    }
}
