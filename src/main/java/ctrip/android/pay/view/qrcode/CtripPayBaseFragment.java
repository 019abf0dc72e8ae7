/*
 * Base fragment for pay screens that fixes the setup order: onCreate builds presenters first, then
 * onCreateView has the subclass inflate its layout, bind views, attach listeners and load data,
 * and only then wires the loading layout's callback to this fragment. The protected loading layout
 * is the one piece of state shared across methods. It may stay null, and when set, it is handed to
 * service requests both through getServerInterfaces and through showFullPageLoading. The three
 * business callbacks are empty defaults that subclasses may override.
 */
package ctrip.android.pay.view.qrcode;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.ui.loadinglayout.CtripLoadingCallBackListener;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;

import java.util.ArrayList;

public abstract class CtripPayBaseFragment extends CtripServiceFragment implements CtripLoadingCallBackListener {

    /**
     * This is set by a subclass; every use checks for null, so without it no loading UI is
     * attached and showFullPageLoading sends nothing.
     */
    protected CtripLoadingLayout mCtripLoadingLayout;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Presenters are created here, before any view exists, so initViews, initListeners and
        // initData can already use them.
        initPresenters();

    }

    // 初始化界面
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The loading layout is only checked after getView, initViews, initListeners and initData
        // have run, so a subclass must assign it in one of them, or earlier, for the callback to
        // be wired.
        View baseLayout = getView(inflater);
        initViews(baseLayout);
        initListeners();
        initData();
        if (mCtripLoadingLayout != null) {
            mCtripLoadingLayout.setCallBackListener(this);
        }
        return baseLayout;
    }

    /**
     * This is an empty default, so success is ignored unless a subclass overrides it.
     */
    @Override
    public void businessSuccess(String business, ResponseModel model, boolean fromack) {

    }

    @Override
    public void businessFail(String business, ResponseModel model,
                             boolean fromack) {

    }

    @Override
    public void businessCancel(String business, ResponseModel model) {

    }

    @Override
    public ArrayList<BaseServerInterface> getServerInterfaces(String business) {
        // A new list is built on each call; it is empty when there is no loading layout.
        ArrayList<BaseServerInterface> serverInterfaces = new ArrayList<BaseServerInterface>();
        if (mCtripLoadingLayout != null) {
            serverInterfaces.add(mCtripLoadingLayout);
        }
        return serverInterfaces;
    }

    //loading模式下 loading界面的状态
    protected void showFullPageLoading(SenderResultModel sendResultModel) {
        if (mCtripLoadingLayout != null) {
            // The request is only built and sent when a loading layout exists; otherwise this
            // method does nothing at all.
            CtripBussinessExchangeModel.BussinessSendModelBuilder smb = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                    sendResultModel);
            smb.setJumpFirst(false);
            CtripBussinessExchangeModel bussinessExchangeModelmodel = smb.create();
            bussinessExchangeModelmodel.addServerInterface(mCtripLoadingLayout);
            // The host activity is cast to CtripBaseActivity, so this must only run while the
            // fragment is attached to such an activity, or the cast fails.
            CtripServerManager.getTargetNow(
                    bussinessExchangeModelmodel, this,
                    (CtripBaseActivity) getActivity());
        }
    }

    /************************************************************************
     * 初始化界面
     ************************************************************************/

    protected abstract View getView(LayoutInflater inflater);


	/*
	 * 初始化view
	 */

    protected abstract void initViews(View view);

    /*
     *初始化操作数据
     */

    protected abstract void initData();

    /*
    添加监听
    */

    protected abstract void initListeners();

    /*
    初始化Presenter
    */

    protected abstract void initPresenters();


}
