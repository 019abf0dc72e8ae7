/*
 * Queries the result of a third-party payment and reports it through the listener. request calls
 * build, which gets the send model from CtripPaymentSender and starts the call with
 * mGetThirdPayResultInterface as the callback. The setters let the caller swap the listener or the
 * progress view before a request, and the callbacks use whichever is set when they run.
 */
package ctrip.android.pay.sender.sender;

import android.content.Context;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.view.listener.LoadingProgressListener;
import ctrip.android.pay.view.listener.ThirdPayResponseListener;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;

public class ThirdPayResultQueryRequest extends BaseRequest {

    private PaymentCacheBean mCacheBean;
    private ThirdPayResponseListener mListener;
    private LoadingProgressListener mView;
    private Context mContext;

    public ThirdPayResultQueryRequest(PaymentCacheBean cacheBean, ThirdPayResponseListener listener, LoadingProgressListener loadingProgressListener, Context context) {
        mCacheBean = cacheBean;
        mListener = listener;
        mView = loadingProgressListener;
        mContext = context;
    }

    public void setLoadingListener(LoadingProgressListener loadingProgressListener) {
        mView = loadingProgressListener;
    }

    public void setThirdPayListener(ThirdPayResponseListener listener) {
        mListener = listener;
    }

    @Override
    protected void build() {
        // A null send model means no call and no progress indicator; the context must be a
        // CtripBaseActivity for the cast below.
        SenderResultModel single = CtripPaymentSender.getInstance().sendQueryThirdPayResult(mCacheBean, 10000);
        if (null != single) {
            CtripBaseActivity activity = (CtripBaseActivity) mContext;
            // Gives the activity this call's token under its session key, so other sessions under
            // that key can be cancelled.
            activity.cancelOtherSession("PAY_SESSION_QUERY_THIRD_PAY_RESULT_INFO", single.getToken());
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(single);
            builder.setbIsCancleable(false).setJumpFirst(false).addServerInterface(mGetThirdPayResultInterface).setbShowCover(false);
            mView.showProgress();
            CtripServerManager.getTargetNow(builder.create(), null, activity);
        }
    }

    private CtripServerInterfaceNormal mGetThirdPayResultInterface = new CtripServerInterfaceNormal() {

        @Override
        public void bussinessSuccess(String token , ResponseModel responseModel, boolean isCancelable) {
            mView.dismissProgress();
            // Only a result of 0 in the cache bean reaches the listener; any other value just
            // dismisses the progress.
            if (mCacheBean.mThirdPayResult == 0) {
                mListener.onResult(mCacheBean.mThirdPayResult);
            }
        }

        @Override
        public void bussinessFail(String token , ResponseModel responseModel, boolean isCancelable) {
            mView.dismissProgress();
            // The network-error toast appears only when a response model is present; a null
            // response dismisses the progress silently.
            if (null != responseModel) {
                CommonUtil.showToast("网络不给力，请稍后再试试吧");
            }
        }
    };
}
