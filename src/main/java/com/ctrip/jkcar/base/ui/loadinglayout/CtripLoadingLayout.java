package com.ctrip.jkcar.base.ui.loadinglayout;

import android.content.Context;
import android.util.AttributeSet;

import ctrip.android.basebusiness.sotp.models.ResponseModel;

/**
 * The loading/error layout of ctrip.base.ui.loadinglayout, taking this package's callback: the
 * flag the layout passes along is handed on as isCrnStartup.
 */
public class CtripLoadingLayout extends ctrip.base.ui.loadinglayout.CtripLoadingLayout {

    public CtripLoadingLayout(Context context) {
        super(context);
    }

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBackListener(final CtripLoadingCallBackListener callBackListener) {
        if (callBackListener == null) {
            super.setCallBackListener(null);
            return;
        }
        super.setCallBackListener(new ctrip.base.ui.loadinglayout.CtripLoadingCallBackListener() {
            @Override
            public void businessSuccess(String tag, ResponseModel response, boolean isCache) {
                callBackListener.businessSuccess(tag, response, isCache);
            }

            @Override
            public void businessFail(String tag, ResponseModel response, boolean isCache) {
                callBackListener.businessFail(tag, response, isCache);
            }

            @Override
            public void businessCancel(String tag, ResponseModel response) {
                callBackListener.businessCancel(tag, response);
            }
        });
    }
}
