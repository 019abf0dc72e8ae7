package ctrip.android.basebusiness.sotp;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

/**
 * DataReadThread取到结果后的回调
 */
public interface DataReadThreadCallBack {
    void onBusinessFinish(ResponseModel responseModel);
}
