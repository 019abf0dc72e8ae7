package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

/**
 * 服务调用各阶段的回调
 */
public abstract class BaseServerInterface {

    public abstract void bussinessStar(SenderResultModel senderResultModel);

    public abstract void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback);

    public abstract void bussinessFail(String token, ResponseModel responseModel, boolean isGoback);

    public void bussinessCancel(String token, ResponseModel responseModel) {
    }
}
