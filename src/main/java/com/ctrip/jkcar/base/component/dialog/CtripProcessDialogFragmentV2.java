package com.ctrip.jkcar.base.component.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;

/**
 * 进度框：转圈与文案；可取消业务时带一个取消按钮，点击时以业务code回调。作为服务回调加入时，服务结束即关闭。
 * ctrip.base.component.dialog.CtripProcessDialogFragmentV2继承它，两处的名字指同一个进度框
 */
public class CtripProcessDialogFragmentV2 extends CtripBaseDialogFragmentV2 implements BaseServerInterface {

    public String mBussinessCode;

    private CtripSingleDialogFragmentCallBack mSingleDialogFragmentCallBack;

    private TextView mContentView;

    public static CtripProcessDialogFragmentV2 getInstance(Bundle bundle) {
        CtripProcessDialogFragmentV2 fragment = new CtripProcessDialogFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setSingleDialogFragmentCallBack(CtripSingleDialogFragmentCallBack callBack) {
        mSingleDialogFragmentCallBack = callBack;
    }

    /**
     * 更换进度文案；已显示时立即更新
     */
    public void setContentText(String text) {
        mContentTxt = text;
        if (mContentView != null) {
            mContentView.setText(text);
            mContentView.setVisibility(text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBussinessCode == null) {
            mBussinessCode = mTag;
        }
    }

    @Override
    protected String getCallBackTag() {
        return mBussinessCode;
    }

    @Override
    protected void onSingleClick() {
        if (singleClickCallBack == null && containerSingleCallBack == null && mSingleDialogFragmentCallBack != null) {
            mSingleDialogFragmentCallBack.onSingleBtnClick(mBussinessCode);
            if (compatibilityListener != null) {
                compatibilityListener.onClick(getView());
            }
            return;
        }
        super.onSingleClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = newPanel();
        panel.addView(new ProgressBar(getActivity()));
        mContentView = newText(mContentTxt, 15);
        mContentView.setVisibility(mContentTxt != null && mContentTxt.length() > 0 ? View.VISIBLE : View.GONE);
        panel.addView(mContentView);
        if (bIsBussinessCancleable) {
            panel.addView(newButton(getString(android.R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSingleClick();
                    dismissSelf();
                }
            }));
        }
        return wrapWithSpace(panel);
    }

    @Override
    public void bussinessStar(SenderResultModel senderResultModel) {
    }

    @Override
    public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
        dismissSelf();
    }

    @Override
    public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
        dismissSelf();
    }

    @Override
    public void bussinessCancel(String token, ResponseModel responseModel) {
        dismissSelf();
    }
}
