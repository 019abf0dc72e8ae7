package ctrip.base.ui.loadinglayout;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

/**
 * 支持cache的回调函数接口
 */
public interface CtripLoadingCallBackListener {

    /**
     * 网络请求返回成功/或缓存存在
     */
    void businessSuccess(final String tag, final ResponseModel response, boolean isCache);

    /**
     * 网络请求返回错误/或缓存不存在
     */
    void businessFail(final String tag, final ResponseModel response, boolean isCache);

    /**
     * 取消请求
     */
    void businessCancel(final String tag, ResponseModel response);
}
