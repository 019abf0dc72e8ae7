package ctrip.android.basebusiness.sotp.models;

import java.io.Serializable;

/**
 * 发送请求时得到的凭据：token用来取回这次请求的结果
 */
public class SenderResultModel implements Serializable {

    private String token = "";
    private boolean unSync = true;
    private String errorInfo = "";

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isUnSync() {
        return unSync;
    }

    public void setUnSync(boolean unSync) {
        this.unSync = unSync;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }
}
