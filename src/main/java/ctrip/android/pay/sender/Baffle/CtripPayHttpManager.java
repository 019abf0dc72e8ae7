/*
 * Sends a business request to the mock server and turns the outcome into a BusinessResponseEntity.
 * startHttpJob checks the network and builds the URL from BaffleConfig with the request's real
 * service code. It then runs a GET through CtripPayHttpUrlConnection and maps the listener's
 * status onto state, error code and error info. That client calls the listener on the same thread
 * before returning, so the entity is fully filled when startHttpJob returns.
 */
package ctrip.android.pay.sender.Baffle;

import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ServerExceptionDefine;
import ctrip.foundation.util.NetworkStateUtil;

/**
 * 负责HTTP发送前的一些配置信息，然后通过CtripPayHttpClient去访问挡板服务器
 *
 */
public class CtripPayHttpManager {

    private static volatile CtripPayHttpManager instance;

    private static final Object lock = new Object();

    private CtripPayHttpManager() {

    }

    /**
     * Lazily creates the single shared instance on first use; it holds no state of its own.
     */
    public static CtripPayHttpManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                instance = new CtripPayHttpManager();
            }
        }
        return instance;
    }

    /**
     *挡板暂时是单线程，不需要太复杂的结构
     * @param businessEntity
     * @return
     */
    public BusinessResponseEntity startHttpJob(final BusinessRequestEntity businessEntity, final Class responseBean) {
        // The listener below writes into this entity, so it is returned only after the synchronous
        // request has finished.
        final BusinessResponseEntity responseEntity = BusinessResponseEntity.getInstance();
        //网络不可用
        boolean isNetAvailable = NetworkStateUtil.checkNetworkState();
        if (!isNetAvailable) {
            // No network means no request is made at all: the state is "1", with error 90001 and
            // its standard message.
            responseEntity.setResponseState("1");
            responseEntity.setErrorCode(90001);
            responseEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(90001));
        }else {
            CtripPayHttpClient ctripPayHttpClient = getHttpClient();
            HttpResultListener httpResultListener = new HttpResultListener() {
                @Override
                public void onResult(int status, String result) {
                    switch (status) {
                        case CtripPayHttpClient.SUCCESS:
                            CtripPayDataWrapper.fillResponseEntity(responseEntity, result, responseBean);
                            // A 200 reply whose body can't be parsed or mapped leaves no bean, and
                            // is reported as a service the mock server doesn't support.
                            if (responseEntity.getResponseBean() == null) {
                                buildResponseEntityNoBaffle(responseEntity);
                            }else {
                                responseEntity.setResponseState("0");
                                responseEntity.setErrorCode(0);
                                responseEntity.setErrorInfo("");
                            }
                            break;
                        case CtripPayHttpClient.FAIL:
                            //连接失败，将错误信息写入Response
                            responseEntity.setResponseState("1");
                            responseEntity.setErrorCode(90004);
                            responseEntity.setErrorInfo("挡板失败请重试");
                            break;
                        default:
                            // TIME_OUT, ILLEGAL_URL and INVALID_SERVICE_TYPE land here;
                            // CtripPayHttpUrlConnection itself only reports SUCCESS or FAIL.
                            buildResponseEntityNoBaffle(responseEntity);
                            break;

                    }
                }
            };

            ctripPayHttpClient.setHttpGetParam(BaffleConfig.buildBaffleURl(businessEntity.getRequestBean().getRealServiceCode()), 5000, httpResultListener);
            ctripPayHttpClient.startHttpJob();
        }

        return responseEntity;
    }

    /**
     * 挡板服务器不支持此服务
     *
     * @param responseEntity 可能为空
     */
    public static void buildResponseEntityNoBaffle(BusinessResponseEntity responseEntity) {
        //失败时或者不匹配时
        if (responseEntity != null ) {
            //将错误信息写入Response
            responseEntity.setResponseState(BaffleConfig.BAFFLE_NOT_SELECTED);
            // This shares error code 90004 with the FAIL case, so callers tell the two apart by
            // the BAFFLE_NOT_SELECTED state, not by the code.
            responseEntity.setErrorCode(90004);
            responseEntity.setErrorInfo("此服务挡板服务器上不支持");
        }
    }

    private CtripPayHttpClient getHttpClient() {
        return new CtripPayHttpUrlConnection();
    }

}
