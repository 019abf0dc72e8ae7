package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

/**
 * 服务调用各阶段的回调
 */
public interface BaseServerInterface {

    void bussinessStar(SenderResultModel senderResultModel);

    void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback);

    void bussinessFail(String token, ResponseModel responseModel, boolean isGoback);

    default void bussinessCancel(String token, ResponseModel responseModel) {
    }
}
