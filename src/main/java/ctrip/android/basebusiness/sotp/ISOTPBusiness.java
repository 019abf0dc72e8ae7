package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;

/**
 * The one implementation is installed through SOTPConfig.config and used by SenderTask and
 * DataReadThread.
 */
public interface ISOTPBusiness {
    /**
     * 服务类接口， 在实现类中进行数据的get和put，内部实现封装类。
     * @param businessRequestEntity
     * @return
     */
    public BusinessResponseEntity excuteData(
            BusinessRequestEntity businessRequestEntity);

    /**
     * 把responseModel，放到responseModelMap中.
     *
     * @param token
     * @param responseModel
     */
    public void putResponseModel(String token, ResponseModel responseModel);
}
