package ctrip.business.sotp;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;

/**
 * A service listener that does nothing at each stage; callers override the stages they need.
 */
public class CtripServerInterfaceNormal implements BaseServerInterface {

    @Override
    public void bussinessStar(SenderResultModel senderResultModel) {
    }

    @Override
    public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
    }

    @Override
    public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
    }
}
