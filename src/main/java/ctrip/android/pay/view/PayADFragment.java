/*
 * Fragment that runs one of two steps in the payment flow: it shows a promotional ad or, in auth
 * mode, a real-name authorization dialog. Each newInstance picks the mode and returns null when
 * its required input is missing. When that presenter reports completion through callBu, the
 * fragment shows the cached ad if there is one. Both the ad's callback and the no-ad path end in
 * callBackBu, which reports the payment result to the PayTransationWorker according to
 * currentUserInfoSaveFlag.
 */
package ctrip.android.pay.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.pay.R;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sdk.fastpay.PayAuthPresenter;
import ctrip.android.pay.view.utils.ThirdPayUtils;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripDialogHandleEvent;

import org.json.JSONObject;

/**
 * pay ad fragment
 */

public class PayADFragment extends CtripServiceFragment implements PayAuthPresenter.OnPayCompleteAuthResult {

    public static final String TAG = "PayADFragment";

    private PayADView mPayADView = null;

    /**
     * View returned by getADView; it is kept with mPayADView so the ad can be shown and later
     * released in onDestroy.
     */
    private View mAdContentView = null;

    private PayAuthDialog mPayAuthDialog = null;

    private boolean isAuth = false;  //false = 推广，true=鉴权

    private PaymentCacheBean mCacheBean = null;

    /**
     * Receives the final result in callBackBu; only the auth-mode newInstance sets it, so ad-mode
     * instances never report a result there.
     */
    private PayTransationWorker mPayWorker = null;

    /**
     * Null until onCreateView runs, which is why showADDialog checks it before setting the title.
     */
    private CtripTitleView mTitleView = null;

    /**
     * Ad mode: getADView is called here, so a fragment is created only if the ad yields a view;
     * otherwise the caller gets null.
     */
    public static PayADFragment newInstance(PayADView payADView, CtripDialogHandleEvent blockProcess) {
        PayADFragment payAdFragment = null;
        if (payADView != null && blockProcess != null) {
            View adContentView = payADView.getADView(blockProcess);
            if (adContentView != null) {
                payAdFragment = new PayADFragment();
                payAdFragment.mPayADView = payADView;
                payAdFragment.mAdContentView = adContentView;
                payAdFragment.isAuth = false;
            }
        }
        return payAdFragment;
    }

    /**
     * Auth mode needs only the dialog; with a null cache bean or worker, onCreate logs nothing and
     * callBackBu reports nothing.
     */
    public static PayADFragment newInstance(PayAuthDialog payAuthDialog, PaymentCacheBean cacheBean
            , PayTransationWorker payTransationWorker) {
        PayADFragment payAdFragment = null;
        if (payAuthDialog != null) {
            payAdFragment = new PayADFragment();
            payAdFragment.mPayAuthDialog = payAuthDialog;
            payAdFragment.isAuth = true;
            payAdFragment.mCacheBean = cacheBean;
            payAdFragment.mPayWorker = payTransationWorker;
        }
        return payAdFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Flag values 1, 2 and 4 each pick their own page code and log event, and any other value
        // leaves PageCode as it is. Both are set before super.onCreate runs.
        if(isAuth && mCacheBean != null) {
            if (mCacheBean.currentUserInfoSaveFlag == 1) {
                PageCode = "pay_realname_bankcard";
                PayUtil.logCode("pay_realname_bankcard", mCacheBean.orderInfoModel.orderID+"", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
            } else if (mCacheBean.currentUserInfoSaveFlag == 2) {
                PageCode = "pay_realname_alipay";
                PayUtil.logCode("pay_realname_alipay", mCacheBean.orderInfoModel.orderID+"", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
            } else if (mCacheBean.currentUserInfoSaveFlag == 4) {
                PageCode = "pay_realname_traveler";
                PayUtil.logCode("pay_realname_traveler", mCacheBean.orderInfoModel.orderID+"", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pay_ad_fragment_layout, null);
        mTitleView = (CtripTitleView) view.findViewById(R.id.pay_ad_fragmet_title);
        // Ad mode shows the ad content through PayUtil.showCustomDialog with tag "tag_ad_dialog"
        // and starts its countdown. Auth mode hands the dialog to PayAuthPresenter and passes this
        // fragment as the completion listener.
        if (!isAuth) {
            mTitleView.setTitleText(getResources().getString(R.string.pay_ad_fragment_title));
            if (mPayADView != null && mAdContentView != null) {
                PayUtil.showCustomDialog(null, (CtripBaseActivity) getActivity(), mAdContentView, "tag_ad_dialog", false, false);
                mPayADView.startCountdown();
            }
        } else {
            PayAuthPresenter authUtil = new PayAuthPresenter(2, (CtripBaseActivity) getActivity(), mPayAuthDialog, mCacheBean, this);
            authUtil.showAuthDialog();
        }

        return view;
    }

    @Override
    public void callBu() {
        // Completion hook of OnPayCompleteAuthResult, the listener passed to PayAuthPresenter in
        // onCreateView.
        showADWithIsNeed();
    }

    /**
     * Switches the fragment into ad mode at runtime; when either argument is null or the ad has no
     * view, it skips the ad and reports the result at once.
     */
    public void showADDialog(PayADView payADView, CtripDialogHandleEvent blockProcess) {
        if (payADView != null && blockProcess != null) {
            View view = payADView.getADView(blockProcess);
            if (view == null) {
                callBackBu();
            } else {
                mPayADView = payADView;
                mAdContentView = view;
                isAuth = false;
                if (mCacheBean == null) {
                    // Without a cache bean, the ad event is logged with empty order, request and
                    // business-type fields.
                    PayUtil.logCode("pay_ad", "", "", "");
                } else {
                    PayUtil.logCode("pay_ad", mCacheBean.orderInfoModel.orderID+"", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
                }
                if(mTitleView != null) {
                    mTitleView.setTitleText(getResources().getString(R.string.pay_ad_fragment_title));
                }
                PayUtil.showCustomDialog(null, (CtripBaseActivity) getActivity(), mAdContentView, "tag_ad_dialog", false, false);
                mPayADView.startCountdown();
            }
        } else {
            callBackBu();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs the ad view's own cleanup before dropping it; the worker is released only when an
        // auth dialog was held, the only case that sets it.
        if(mPayADView != null) {
            mPayADView.onDestory();
            mPayADView = null;
        }

        mAdContentView = null;
        if(mPayAuthDialog != null) {
            mPayAuthDialog = null;
            mPayWorker = null;
        }
    }

    private void showADWithIsNeed() {
        // With no cached ad there is nothing more to show, so the result goes out directly.
        if (mCacheBean == null || mCacheBean.payADView == null) {
            callBackBu();
        } else {
            mCacheBean.payADView.setLogCode(mCacheBean.orderInfoModel.orderID + "", mCacheBean.requestID, mCacheBean.mBuzTypeEnum + "");
            // The callback given to the ad is what later reports the result, so the worker is told
            // only when the ad invokes it.
            showADDialog(mCacheBean.payADView, new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    callBackBu();
                }
            });
        }
    }

    private void callBackBu() {
        // Flag 1 reports credit-card success and flag 2 a third-party callback with code 0. Flag 4
        // picks one of these depending on whether the selected pay type is third-party. Any other
        // flag, or a missing cache bean or worker, reports nothing.
        if (mCacheBean != null && mPayWorker != null) {
            if (mCacheBean.currentUserInfoSaveFlag == 1) {
                mPayWorker.onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
            } else if (mCacheBean.currentUserInfoSaveFlag == 2) {
                mPayWorker.sendThirdCallback(0);
            } else if (mCacheBean.currentUserInfoSaveFlag == 4) {
                // A PayInfoModel is built from the selected pay type only so that ThirdPayUtils
                // can tell which kind of payment it was.
                PayInfoModel payInfoModel = new PayInfoModel(mCacheBean.selectPayType, null);
                if(ThirdPayUtils.isThirdPay(payInfoModel)) {
                    mPayWorker.sendThirdCallback(0);
                } else {
                    mPayWorker.onCreditCardSuccess(mCacheBean.orderSubmitPaymentModel.orderInfoModel.orderID, mCacheBean.orderSubmitPaymentModel);
                }
            }
        }
    }

    public interface OnAliAuthResult {
        void result(JSONObject result);
    }

}
