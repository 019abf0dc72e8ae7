/*
 * Contract the SOTP layer uses to reach the host: excuteData runs one request and returns its
 * response, and putResponseModel stores a result under a token. Every other method has a default
 * that returns false or null or does nothing, so an implementer overrides only what it supports.
 */
package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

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

    /**
     * 是否允许HTTP请求改走SOTP通道；实现方不提供时为关闭
     */
    default boolean isHttpToTcpEnabled() {
        return false;
    }

    /**
     * Both list defaults return null rather than an empty list, so callers must handle null.
     */
    default List<String> getHttpToTcpBlackList() {
        return null;
    }

    default List<String> getHttpToTcpWhiteList() {
        return null;
    }

    default ResponseModel getResponseModel(String businessCode) {
        return null;
    }

    default JSONObject getDeviceInfo() {
        return null;
    }

    default void logTrace(String trace, Object description, Map<String, String> options) {
    }

    default void logMetrics(String name, Double value, Map<String, String> tags) {
    }
}
