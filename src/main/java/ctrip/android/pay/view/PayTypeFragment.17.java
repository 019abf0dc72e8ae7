package ctrip.android.pay.view;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.enumclass.PaymentCardTypeCategoryEnum;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.model.PayInfoModel;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.commonview.ListChoiceFragment;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.component.IProcessPayFail;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.android.pay.view.orderdetail.PayTypeContentScrollView;
import ctrip.android.pay.view.sdk.base.PayTransationWorker;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.sms.CtripVerifySMSBroadcastReceiver;
import ctrip.android.pay.view.viewmodel.CardTableModel;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripBaseDialogFragmentV2;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.base.component.dialog.CtripSingleDialogFragmentCallBack;
import ctrip.base.component.dialog.CtripSpaceAndCancelCallBack;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PayTypeFragment extends CtripServiceFragment
        implements GiftCardFragment.OnFinishClickListener, CardBinFragment.OnCardbinFinishClickListener, OnBankSelectListener,
        CtripCustomerFragmentCallBack, CtripSingleDialogFragmentCallBack, CtripSpaceAndCancelCallBack,
        CtripHandleDialogFragmentEvent, ListChoiceFragment.ChoiceListener<CardTableModel>,
        PayTypeContentScrollView.OnScrollListener, IOnKeyBackEvent, IProcessPayFail, IThirdPayStatus, IOpenApiListener, IDSecondRouteView {

    protected PaymentCacheBean mCacheBean;
    private ArrayList<View> mEditableInpuViews = new ArrayList<>();
    private View rootView;

    @Override
    public void goBack()
    {
        if(getActivity() instanceof CtripOrdinaryPayActivity)
            ((CtripOrdinaryPayActivity) getActivity()).leavePay(0);
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // 第三方支付请求成功但结果未知时，先查询支付结果
        countLogCode("o_pay_keyback");
        if (mIsThirdPayRequestSuccess) {
            // While a third-party payment request succeeded but its result is still -1 (unknown),
            // Back sends a result query instead of leaving, and the key event is consumed.
            if (mCacheBean.mThirdPayResult == -1) {
                sendQueryThirdPayResult(false);
                return true;
            } else if (PayUtil.isInterceptRepeatSubmit(mCacheBean, this)) {
                return true;
            }

        }
        showGoBackPrompt();
        // Back is always consumed here; leaving only happens through the cancel button of the
        // prompt, which calls goBack.
        return true;
    }

    private void showGoBackPrompt(){
        String backInfo = StringUtil.emptyOrNull(mCacheBean.backTip) ? "" : mCacheBean.backTip.trim();
        // A title line is shown only when the server supplied a non-blank backTip; hasTitle then
        // selects the "_new" log codes in all three places so the shown and clicked variants stay
        // paired.
        String backTitle = StringUtil.emptyOrNull(backInfo) ? "" : "\n是否取消支付？";
        final boolean hasTitle = !StringUtil.emptyOrNull(backTitle);
        if(hasTitle){
            countLogCode("pay_payway_back_alert_new");
        }else {
            countLogCode("pay_payway_back_alert");
        }
        String showBackInfo = "您的支付尚未完成，是否取消支付？";
        try {
            showBackInfo = getResources().getString(R.string.creditcard_back_info);
        }catch (Resources.NotFoundException e){
            // 资源缺失时使用默认提示
        }
        // A non-blank backTip replaces the resource text as the message body; the hard-coded
        // string is used only if the resource lookup throws.
        showBackInfo = StringUtil.emptyOrNull(backInfo)?showBackInfo:backInfo;

        PayUtil.showExcute(this, backTitle, showBackInfo,
                getResources().getString(R.string.continue_pay),
                getResources().getString(R.string.cancel_pay), "tag_pay_page_back", true, true, hasTitle,
                new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if(hasTitle){
                            countLogCode("c_pay_payway_back_continue_new");
                        }else {
                            countLogCode("c_pay_payway_back_continue");
                        }
                    }
                }, new CtripDialogHandleEvent() {
                    @Override
                    public void callBack() {
                        if(hasTitle){
                            countLogCode("c_pay_payway_back_cancel_new");
                        }else {
                            countLogCode("c_pay_payway_back_cancel");
                        }
                        goBack();
                    }
                });
    }

    private void handleCCBMobileWAPResponse() {
        // The interpolator may be absent from GlobalDataController, so each branch checks it
        // before use.
        ThirdPayInterpolator thirdPayInterpolator = (ThirdPayInterpolator) GlobalDataController.getInstance().getPayController(ThirdPayInterpolator.class.getName());
        if (mIsThirdPayRequestSuccess) {
            // Result 0 is passed on as a CCB success intent, 1 as a null intent; 2 shows a network
            // toast and resets the result to -1 so a later Back press queries again.
            switch (mCacheBean.mThirdPayResult) {
                case 0:
                    Intent intent = new Intent();
                    intent.putExtra("CCBPARAM", "SUCCESS=Y");
                    if(thirdPayInterpolator != null){
                        thirdPayInterpolator.handleResponse(intent);
                    }
                    break;
                case 1:
                    if(thirdPayInterpolator != null){
                        thirdPayInterpolator.handleResponse(null);
                    }
                    break;
                case 2:
                    CommonUtil.showToast("网络不给力");
                    mCacheBean.mThirdPayResult = -1;
                    break;
                default:
                    break;
            }
        }
    }

    private boolean mIsThirdPayRequestSuccess = false;

    /**
     * 发送第三方支付结果查询
     */
    private CtripServerInterfaceNormal mGetThirdPayResultInterface;
    private CtripServerInterfaceNormal mGetCCBPayResultInterface;
    /**
     * 发送第三方支付结果查询
     * @param isCCBPay
     */
    private void sendQueryThirdPayResult(boolean isCCBPay) {
        SenderResultModel senderModel = CtripPaymentSender.getInstance().sendQueryThirdPayResult(mCacheBean, 0);
        if (senderModel != null) {
            // Any earlier pending result query session is cancelled before this one is sent, so
            // only one query for this session name is in flight.
            cancelOtherSession("PAY_SESSION_QUERY_THIRD_PAY_RESULT_INFO", senderModel.getToken());
            final CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                    senderModel);
            // The request cannot be cancelled and hides server errors; a cover is shown during the
            // request with empty process text.
            bussinessSendModelBuilder.setbIsCancleable(false).setbIsShowErrorInfo(false).setJumpFirst(false)
                    .setbShowCover(true).setProcessText("");
            CtripBussinessExchangeModel bussinessModel = bussinessSendModelBuilder.create();
            // The response goes to the CCB handler or the general third-party handler depending on
            // isCCBPay.
            bussinessModel.addServerInterface(isCCBPay ? mGetCCBPayResultInterface : mGetThirdPayResultInterface);
            CtripServerManager.getTargetNow(bussinessModel, this, (CtripBaseActivity) getActivity());
        }
    }

    @Override
    public String getTagName() {
        return "PayTypeFragment";
    }

    private void updateBottomLogo(PayInfoModel payInfoModel) {
        ImageView payPromise = (ImageView) rootView.findViewById(R.id.pay_img_promise);
        // The UnionPay promise image is used only when selectPayType is 2 and the selected card is
        // DC or CCY; any null model or other case falls back to the default image.
        if (payInfoModel != null && payInfoModel.selectPayType == 2
                && payInfoModel.selectCardModel != null
                && (payInfoModel.selectCardModel.cardTypeCategory == PaymentCardTypeCategoryEnum.DC
                || payInfoModel.selectCardModel.cardTypeCategory == PaymentCardTypeCategoryEnum.CCY)) {
            payPromise.setBackgroundResource(R.drawable.pay_bg_promise_with_unionpay);
        } else {
            payPromise.setBackgroundResource(R.drawable.pay_bg_promise_new);
        }
    }


    private PayTransationWorker mPayWorker = null;

    @Override
    public void onDetach() {
        // Unregistering a receiver that is not registered throws IllegalArgumentException; it is
        // caught and logged, and the field is then left non-null.
        if (ctripVerifySMSBroadcastReceiver != null) {
            try {
                getActivity().unregisterReceiver(ctripVerifySMSBroadcastReceiver);
                ctripVerifySMSBroadcastReceiver = null;
            } catch (IllegalArgumentException e) {
                LogUtil.d("unregister receiver failed.", e);
            }
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPayProgressDialog();
        mThirdPayProgressDialog = null;

        // Pending messages are removed before dropping the handler so no queued 4096 message runs
        // against a destroyed fragment.
        if(mHandler!=null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if(vPhoneGetVerify!=null) vPhoneGetVerify.release();
        // The list is nulled after clearing, so any later access to mEditableInpuViews after
        // onDestroy must handle null.
        if(mEditableInpuViews!=null) {
            mEditableInpuViews.clear();
            mEditableInpuViews = null;
        }

        mPayWorker = null;
    }

    private class OnEditorFocusListener implements View.OnFocusChangeListener {
        PayEditText mCTEditText = null;
        boolean mIsSupportClearBtn = false;

        OnEditorFocusListener(PayEditText ctripEditText) {
            mCTEditText = ctripEditText;
            // Clear-button support is read once at construction; later changes on the edit text
            // are not seen by this listener.
            mIsSupportClearBtn = mCTEditText.isSupportClearBtn();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Any focus change collapses an expanded order detail without animation before
            // repositioning.
            if (mIsOrderDetailExpanded)
                collapseOrderDetailNoAnimation();

            if (hasFocus) {
                changeLastViewYPosition(v);
            }

            if (mCTEditText != null && mIsSupportClearBtn) {
                // The clear button shows only while focused and the text is non-empty.
                mCTEditText.showClearButton(hasFocus
                        && !StringUtil.emptyOrNull(mCTEditText.getmEditText().getText().toString()));
            }
        }
    }


    private class OnEditTextClickListener implements View.OnClickListener{

        // 点击时记录的埋点code
        private String code;

        public OnEditTextClickListener(String code){
            this.code = code;
        }

        @Override
        public void onClick(View v) {
            // The log code is optional; an empty or null code records nothing but the click still
            // collapses details and repositions.
            if(!TextUtils.isEmpty(code)) countLogCode(code);
            if(mIsOrderDetailExpanded)
                collapseOrderDetailNoAnimation();

            changeLastViewYPosition(v);
        }
    }


    /**
     * 发送短信验证码的回调
     */
    protected interface SendVerifyCodeListener {
        /**send requst error*/
        void onSendVerifyCodeFail();
    }

    private PayPhoneGetVerifyView vPhoneGetVerify;
    private CtripVerifySMSBroadcastReceiver ctripVerifySMSBroadcastReceiver;


    private boolean mIsOrderDetailExpanded;

    private PayTypeHandler mHandler = null;
    private CtripBaseDialogFragmentV2 mThirdPayProgressDialog;

    /**
     * Static with a weak reference so queued messages do not keep the fragment alive; messages
     * arriving after it is collected are dropped.
     */
    private static class PayTypeHandler extends Handler {
        private WeakReference<PayTypeFragment> mFragmentWeakReference = null;

        public PayTypeHandler(PayTypeFragment payTypeFragment) {
            mFragmentWeakReference = new WeakReference<>(payTypeFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mFragmentWeakReference != null) {
                PayTypeFragment payTypeFragment = mFragmentWeakReference.get();
                if (payTypeFragment != null) {
                    switch (msg.what) {
                        // Message 4096 closes the payment progress dialog; other codes are
                        // ignored.
                        case 4096:
                            payTypeFragment.dismissPayProgressDialog();
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    }
}
