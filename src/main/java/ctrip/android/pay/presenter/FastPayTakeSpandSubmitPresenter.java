/*
 * Handles the take-spend step of fast pay: it asks the listener to fetch stage data, then picks a
 * stage from the cache bean and submits fast pay. When no usable stage is found, or the fetch
 * fails, it shows a toast and reopens the fast-pay dialog so the user can choose again.
 */
package ctrip.android.pay.presenter;

import android.support.v4.app.FragmentManager;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.model.payment.model.StageInformationModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.sdk.fastpay.FastPayDialogManager;
import ctrip.android.pay.view.sdk.fastpay.FastPayOperateUtil;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.foundation.util.StringUtil;

public class FastPayTakeSpandSubmitPresenter {

    public void getTakeSpandSubmitData(final FastPayOperateUtil.OnFastPayOperateListener listener , final FastPayCacheBean cacheBean , final FastPayDialogManager manager , final FragmentManager fragmentManager) {
        listener.fastPayGetTakeSpendStage(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoBack) {
                // The base class handling runs first on both outcomes, before the stage check or
                // the failure toast.
                super.bussinessSuccess(token, responseModel, isGoBack);
                // Reads the stage list from cacheBean after the fetch succeeds; with no usable
                // stage it shows a toast and reopens the dialog instead of submitting.
                if (!setSelectStageInfoModel(cacheBean)) {
                    CommonUtil.showToast("暂无法使用拿去花");
                    manager.showFastPayDialog(fragmentManager);
                } else {
                    listener.submitFastPayService(cacheBean);
                }
            }

            @Override
            public void bussinessFail(String token, ResponseModel responseModel, boolean isGoBack) {
                super.bussinessFail(token, responseModel, isGoBack);
                CommonUtil.showToast("网络异常，请重试");
                manager.showFastPayDialog(fragmentManager);
            }


        }, true);
    }

    /**
     * Picks the first stage with stageCount 0 and a non-empty stageKey. For entries (3, "a"), (0,
     * ""), (0, "b") it picks the third. An empty list, or no match, returns false and leaves the
     * selection as it was, and every object on the path down to the list must be non-null.
     */
    public boolean setSelectStageInfoModel(FastPayCacheBean cacheBean) {
        boolean enable = false;
        if (!CommonUtil.isListEmpty(cacheBean.takeSpandInfoModel.stageInfoModel.stageInformationList)) {
            for (StageInformationModel stageInformationModel : cacheBean.takeSpandInfoModel.stageInfoModel.stageInformationList) {
                if (stageInformationModel.stageCount == 0 && !StringUtil.emptyOrNull(stageInformationModel.stageKey)) {
                    cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel = stageInformationModel;
                    enable = true;
                    break;
                }
            }
        }
        return enable;
    }
}
