/*
 * Routes a business request by parsing the request bean's service code as an integer and handing
 * the request to one of four senders. An unknown code gets a response with state "1", error code
 * 91002 and its matching message. For example, AdURLModel sets 95002001, so its requests go
 * through CtripBusiness.sendServer and are decoded as OtherUpdateCheckResponse.
 */
package ctrip.business.bus;

import ctrip.android.bus.Bus;
import ctrip.android.view.h5.plugin.pipline.PlatformPiplineRequestSender;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.appupdate.OtherUpdateCheckResponse;
import ctrip.business.sotp.CtripAppHttpSotpManager;
import ctrip.business.sotp.CtripBusiness;
import ctrip.foundation.FoundationContextHolder;

public class BusinessPublicProduct {

    public static BusinessResponseEntity execCommand(BusinessRequestEntity requestEntity) {
        BusinessResponseEntity responseEntity;
        // Integer.parseInt throws NumberFormatException for a null or non-numeric code, and
        // nothing here catches it.
        switch (Integer.parseInt(requestEntity.getRequestBean().getRealServiceCode())) {
            case 95000000: {
                responseEntity = CtripAppHttpSotpManager.getAppHttpResponseEntity(requestEntity);
                break;
            }
            case 95002001: {
                responseEntity = CtripBusiness.sendServer(requestEntity, OtherUpdateCheckResponse.class);
                break;
            }
            case 95004301: { //推送业务相关code
                // Calls the "login" bus host. The cast requires it to return a
                // BusinessResponseEntity or null.
                responseEntity = (BusinessResponseEntity) Bus.callData(
                        FoundationContextHolder.context,
                        "login/otherPushSubscribe", requestEntity);
                break;
            }
            case 95007701: {
                responseEntity = PlatformPiplineRequestSender.getPlatformPipline(requestEntity);
                break;
            }
            default: {
                responseEntity = BusinessResponseEntity.getInstance();
                responseEntity.setResponseState("1");//异常
                responseEntity.setErrorCode(91002);
                responseEntity.setErrorInfo(ServerExceptionDefine
                        .getExceptionMsg(91002));
            }
        }
        return responseEntity;
    }
}
