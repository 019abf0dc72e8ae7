package ctrip.android.basebusiness.sotp.models;

import ctrip.business.ErrorCodeFromServerEnum;

/**
 * 一次服务调用的结果：成功/失败/取消，以及错误码和错误信息
 */
public class ResponseModel {

    private String businessCode = "";
    private boolean success = false;
    private boolean canceled = false;
    private int errorCode = 0;
    private String errorInfo = "";
    public ErrorCodeFromServerEnum errorCodeFromServer = ErrorCodeFromServerEnum.NULL;

    public String getBusinessCode() {
        return businessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
