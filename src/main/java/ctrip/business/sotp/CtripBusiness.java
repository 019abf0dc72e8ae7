/*
 * Routes one business request to a handler and turns failures into error responses. excuteData
 * wraps execCommand. For JSON encodings, execCommand sends the request straight through
 * sendServer. For other encodings it rewrites the service code with formatServiceCode and uses the
 * first two digits to pick a Bus path. getBusinessTypeOfBusinessCode classifies a code by the same
 * prefix. The token's thread state is checked before and after the call and set to finish on
 * success, and a separate static map hands out each stored response model once.
 */
package ctrip.business.sotp;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.bus.Bus;
import ctrip.business.BusinessRequestEntity;
import ctrip.business.BusinessResponseEntity;
import ctrip.business.CtripBusinessBean;
import ctrip.business.ServerExceptionDefine;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.business.comm.Executors;
import ctrip.business.config.CtripConfig;
import ctrip.business.handle.ObjectSerializer;
import ctrip.business.util.CommEncodingType;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;

public class CtripBusiness {

    /**
     * Keyed by business code; getResponseModel removes an entry when it reads it, so each stored
     * model is returned at most once per put.
     */
    private static HashMap<String, ResponseModel> responseMap = new HashMap<String, ResponseModel>();

    /**
     * Maps a raw service code to a prefixed form whose first two digits pick the module;
     * formatServiceCode fills it lazily, and codes absent from it pass through unchanged.
     */
    public static HashMap<String, String> codeMap = new HashMap<String, String>();

    /**
     * Synchronized so the first-call fill runs under the class lock and other callers of this
     * method never see a half-filled table. Example: "95001201" returns "16_95001201", while
     * "15000101" is not a key and comes back as is; a null code also comes back as null.
     */
    public static synchronized String formatServiceCode(String inCode) {
        if (codeMap.isEmpty()) {
            codeMap.put("90200401", "31_90200401");
            codeMap.put("30100101", "25_30100101");
            codeMap.put("95000000", "80_95000000");
            codeMap.put("95000501", "80_95000501");
            codeMap.put("95002001", "80_95002001");
            codeMap.put("95004301", "80_95004301");

            codeMap.put("95100304", "80_95100304");

            codeMap.put("95100307", "80_95100307");
            codeMap.put("90100001", "80_90100001");
            codeMap.put("95007701", "80_95007701");

            codeMap.put("30200101", "81_30200101");

            codeMap.put("95001201", "16_95001201");
            codeMap.put("95001301", "16_95001301");
            codeMap.put("95001401", "16_95001401");
            codeMap.put("95001701", "16_95001701");
            codeMap.put("95002101", "16_95002101");

            codeMap.put("95007101", "55_95007101");
            codeMap.put("95007301", "55_95007301");
            codeMap.put("95007401", "55_95007401");
            codeMap.put("95007404", "55_95007404");
            codeMap.put("95007405", "55_95007405");
            codeMap.put("95003201", "55_95003201");
            codeMap.put("95003301", "55_95003301");

            codeMap.put("95004501", "56_95004501");
            codeMap.put("95004601", "56_95004601");
            codeMap.put("90000201", "56_90000201");
            codeMap.put("90000301", "56_90000301");
            codeMap.put("90000401", "56_90000401");
            codeMap.put("90000501", "56_90000501");
            codeMap.put("90000601", "56_90000601");
            codeMap.put("90000701", "56_90000701");
            codeMap.put("90000801", "56_90000801");
        }

        // On a miss the input itself is returned, so the callers use its own first two digits to
        // decide the module.
        String ret = codeMap.get(inCode);
        if (ret == null)
            ret = inCode;
        return ret;
    }

    /**
     * Coarse categories from getBusinessTypeOfBusinessCode; BusinessType_None is the result for
     * any prefix that method does not list.
     */
    public static enum BusinessTypeEnum {
        BusinessType_None, BusinessType_Common, BusinessType_Hotel, BusinessType_Flight, BusinessType_Payment,
        BusinessType_Train, BusinessType_Destination, BusinessType_Schedule
    }

    /**
     * Runs one request synchronously and returns the handler's response, or a locally built error
     * entity for an unknown module. Throws CtripException with code 1 when the token is cancelled,
     * whether before dispatch or after the handler returns, so a late result for a cancelled
     * request is dropped rather than returned.
     */
    public static BusinessResponseEntity execCommand(BusinessRequestEntity requestEntity) {
        BusinessResponseEntity responseEntity = null;
        String realServiceCode = requestEntity.getRequestBean().getRealServiceCode();

        // Checked first so a request cancelled before it starts never reaches the network layer or
        // a module handler.
        if (ThreadStateManager.isThreadStateCancel(requestEntity.getToken())) {
            throw new CtripException(1,
                    "Thread of token:" + requestEntity.getToken() + " has canceled");
        }

        boolean isJsonResponse = false;
        CommEncodingType reqEncodingType = requestEntity.getCommEncodingType();
        if (reqEncodingType == CommEncodingType.PBJson || reqEncodingType == CommEncodingType.SotpJson
                || reqEncodingType == CommEncodingType.Json) {
            // 此种情况Response encoding type只可能是 Json type
            isJsonResponse = true;
        }

        // JSON requests skip module dispatch entirely and go through sendServer with
        // CtripBusinessBean as the bean class, whatever their service code.
        if (isJsonResponse) {
            /* Common */
            responseEntity = sendServer(requestEntity, CtripBusinessBean.class);
        } else {
            // The first two digits of the formatted service code select the module handler
            int moduleId = Integer.parseInt(formatServiceCode(realServiceCode).substring(0, 2));
            // Example: "95001201" formats to "16_95001201", which has prefix 16 and goes to
            // flight/ExecCommand; "30100101" formats to "25_30100101" and goes to
            // train/ExecCommand. A formatted code shorter than two characters, or one with a
            // non-numeric prefix, throws before this switch, and excuteData reports that as a
            // service failure.
            switch (moduleId) {
                case 80:
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "common/ExecCommand",
                            requestEntity);
                    break;
                // Codes mapped in codeMap get another prefix, so this case is reached by unmapped
                // codes starting with 95; for example, "95009901" goes to login/ExecCommand.
                case 95:
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "login/ExecCommand",
                            requestEntity);
                    break;
                case 40:
                    /* Tour */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "tour/ExecCommand", requestEntity);
                    break;
                case 15:
                    /* Hotel */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "hotel/ExecCommand", requestEntity);
                    break;
                case 17:
                    /* Hotel */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "hotel/overseasExecCommand",
                            requestEntity);
                    break;
                case 16:
                    /* Flight */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "flight/ExecCommand", requestEntity);
                    break;
                case 10:
                    /* Flight */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "flight/ExecCommand", requestEntity);
                    break;
                case 11:
                    /* Flight */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "flight/intExecCommand",
                            requestEntity);
                    break;
                case 12:
                    /* Flight */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "flight/airportExecCommand",
                            requestEntity);
                    break;
                case 13:
                    /* Flight */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "flight/CommonExecCommand",
                            requestEntity);
                    break;

                case 31:
                    /* Payment */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "payment/ExecCommand", requestEntity);
                    break;
                case 32:
                    /* Payment */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "payment/walletExecCommand",
                            requestEntity);
                    break;

                case 55:
                    /* Order */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "myctrip/ExecCommand", requestEntity);
                    break;
                case 56:
                    /* User */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "personinfo/ExecCommand", requestEntity);
                    break;

                case 25:
                    /* Train */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "train/ExecCommand", requestEntity);
                    break;
                case 21:
                    /* Destination */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "destination/ExecCommand",
                            requestEntity);
                    break;
                case 22:
                    /* Destination */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "destination/ExExecCommand",
                            requestEntity);
                    break;
                case 30:
                    /* Schedule */
                    responseEntity = (BusinessResponseEntity) Bus.callData(null, "schedule/basicExecCommand",
                            requestEntity);
                    break;
                // Unknown prefixes are answered locally with response state "1" and error code
                // 91002 instead of throwing, so the cancellation check and finish marking below
                // still run.
                default:
                    responseEntity = BusinessResponseEntity.getInstance();
                    responseEntity.setResponseState("1");
                    responseEntity.setErrorCode(91002);
                    responseEntity.setErrorInfo(
                            ServerExceptionDefine.getExceptionMsg(91002));
                    break;
            }
        }

        String token = requestEntity.getToken();
        // A handler may return after its token was cancelled; throwing here keeps that response
        // from the caller and skips marking the state finished.
        if (ThreadStateManager.isThreadStateCancel(token)) {
            throw new CtripException(1,
                    "Thread of token:" + token + " has canceled");
        }

        // Only reached for a request that was not cancelled; on the cancel path, excuteData
        // removes the state instead.
        ThreadStateManager.setThreadState(token, ThreadStateEnum.finish);

        // Debug dump of the request bean together with its response, done only outside the
        // production environment and only when the logging flag is on.
        if (!Env.isProductEnv() && CtripConfig.IS_LOGGING_COMM_SERIAL_DATA) {
            ObjectSerializer.serialize(requestEntity.getRequestBean(), responseEntity);
        }

        return responseEntity;
    }

    /**
     * The client-ID refresh is requested before doService performs the request, so it always comes
     * first for every call through this method.
     */
    public static BusinessResponseEntity sendServer(BusinessRequestEntity requestEntity,
                                                    Class<?> businessBeanClass) {
        Executors.refreshClientIDIfNeed();

        return Executors.doService(requestEntity, businessBeanClass);
    }

    /**
     * Uses the same formatted two-digit prefix as execCommand. Example: "90200401" maps to
     * "31_90200401" and yields BusinessType_Payment, while the unmapped "90000101" keeps prefix 90
     * and yields BusinessType_Common. Prefixes not listed, such as 40, 55 or 56, give
     * BusinessType_None. The parse exceptions reach the caller here, since nothing catches them.
     */
    public static BusinessTypeEnum getBusinessTypeOfBusinessCode(String realServiceCode) {
        BusinessTypeEnum businessType = BusinessTypeEnum.BusinessType_None;

        int moduleId = Integer.parseInt(formatServiceCode(realServiceCode).substring(0, 2));
        switch (moduleId) {
            case 80:
                businessType = BusinessTypeEnum.BusinessType_Common;
                break;
            case 95:
                businessType = BusinessTypeEnum.BusinessType_Common;
                break;
            case 90:
                businessType = BusinessTypeEnum.BusinessType_Common;
                break;

            case 15:
            case 17:
                businessType = BusinessTypeEnum.BusinessType_Hotel;
                break;

            case 16:
            case 10:
            case 11:
            case 23:
            case 13:
            case 12:
                businessType = BusinessTypeEnum.BusinessType_Flight;
                break;

            case 31:
            case 32:
                businessType = BusinessTypeEnum.BusinessType_Payment;
                break;

            case 25:
                businessType = BusinessTypeEnum.BusinessType_Train;
                break;
            case 21:
            case 22:
                businessType = BusinessTypeEnum.BusinessType_Destination;
                break;
            case 30:
                businessType = BusinessTypeEnum.BusinessType_Schedule;
                break;
            default:
                break;
        }

        return businessType;
    }

    /**
     * Turns every exception from execCommand into a response entity, so callers only need to read
     * the response state.
     */
    public static BusinessResponseEntity excuteData(BusinessRequestEntity requestEntity) {
        BusinessResponseEntity responseEntity = null;

        try {
            responseEntity = execCommand(requestEntity);
        } catch (CtripException e) {
            LogUtil.d("CtripException", e);
            responseEntity = BusinessResponseEntity.getInstance();
            // Code 1 is what execCommand throws for a cancelled token: the thread state is removed
            // and state "2" is returned. Any other CtripException code becomes a service failure
            // with state "1".
            if (e.getExceptionCode() == 1) {
                ThreadStateManager.removeThreadState(requestEntity.getToken());
                responseEntity.setResponseState("2");
            } else {
                responseEntity.setResponseState("1");
                responseEntity.setErrorCode(ServerExceptionDefine.EXP_SERVICE_FAIL);
                responseEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(ServerExceptionDefine.EXP_SERVICE_FAIL));
            }

        } catch (Exception e) {
            // Any other exception, such as a bad service-code prefix or a handler error, gets the
            // same service-failure response as a CtripException whose code is not 1.
            LogUtil.d("Exception", e);
            responseEntity = BusinessResponseEntity.getInstance();
            responseEntity.setResponseState("1");
            responseEntity.setErrorCode(ServerExceptionDefine.EXP_SERVICE_FAIL);
            responseEntity.setErrorInfo(ServerExceptionDefine.getExceptionMsg(ServerExceptionDefine.EXP_SERVICE_FAIL));
        }

        return responseEntity;
    }

    /**
     * Read-and-remove: a second call with the same code returns null until putResponseModel stores
     * a new model; an unknown code also yields null.
     */
    public static ResponseModel getResponseModel(String businessCode) {
        ResponseModel responseModel = responseMap.get(businessCode);
        responseMap.remove(businessCode);
        return responseModel;
    }

    /**
     * Replaces any model already stored under the same code.
     */
    public static void putResponseModel(String businessCode, ResponseModel responseModel) {
        responseMap.put(businessCode, responseModel);
    }
}
