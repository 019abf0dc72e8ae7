/*
 * Hosts the ordinary payment flow. On creation it takes the cache bean and extra bundle from the
 * current transaction's PaymentEntryModel, optionally queries stage info, and then shows
 * PayTypeFragment; without a transaction or entry model it calls leavePay(0).
 * reloadOrdinaryPayActivity rebuilds the entry model, requests payment info again and, on success,
 * shows either the no-pay-type page or the pay-type page. mIsReload is the state shared along that
 * path: it makes goToPayTypeFragment replace the current fragment instead of navigating forward.
 * Back key presses go first to the top fragment when it implements IOnKeyBackEvent.
 */
package ctrip.android.pay.view.sdk.ordinarypay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.R;
import ctrip.android.pay.business.model.enumclass.BasicUseTypeEnum;
import ctrip.android.pay.business.model.payment.model.StageInformationModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;
import ctrip.android.pay.sender.sender.CtripPaymentSender;
import ctrip.android.pay.view.PayTypeFragment;
import ctrip.android.pay.view.PayTypeFragmentUtil;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.PaymentEntryModel;
import ctrip.base.component.CtripBaseApplication;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerInterfaceNormal;
import ctrip.business.sotp.CtripServerManager;
import ctrip.foundation.FoundationContextHolder;

import java.util.List;

public class CtripOrdinaryPayActivity extends CtripPayBaseActivity {
    /**
     * Set by reloadOrdinaryPayActivity before the request, read in bussinessSuccess and
     * goToPayTypeFragment, and reset only on goToPayTypeFragment's replace branch.
     */
    private boolean mIsReload = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
      init();
    }

    private void init() {
        CtripOrdinaryPayTransaction transaction = (CtripOrdinaryPayTransaction) getCtripPayTransaction();
        if (transaction != null) {
            PaymentEntryModel paymentEntryModel = transaction.mPaymentEntryModel;
            if (paymentEntryModel != null) {
                PaymentCacheBean paymentCacheBean = (PaymentCacheBean) paymentEntryModel.getCacheBean();
                goToPayTypeFragmentWithQunarOperate(paymentCacheBean,paymentEntryModel.getExtraBundle());
            } else {
                leavePay(0);
            }
        } else {
            leavePay(0);
        }
    }

    public void reloadOrdinaryPayActivity(){
        CtripOrdinaryPayTransaction transaction = (CtripOrdinaryPayTransaction) getCtripPayTransaction();
        if (transaction != null) {
            // The entry model is rebuilt before sendService reads its cache bean and bundle, so
            // the request uses the fresh model.
            transaction.initPaymentEntryModel();
            mIsReload = true;
            sendService(transaction);
        }
    }

    /**
     * Sends a payment-info request for the cache bean's order ID and business type, behind a cover
     * that cannot be cancelled and shows the R.string.commintting_room text; guarantee orders use
     * BasicUseTypeEnum.Guarantee, all others Pay.
     */
    private void sendService(CtripOrdinaryPayTransaction transaction) {
        final PaymentCacheBean cacheBean = (PaymentCacheBean) transaction.mPaymentEntryModel.getCacheBean();
        final Bundle bundle = transaction.mPaymentEntryModel.getExtraBundle();
        BasicUseTypeEnum basicUseTypeEnum = BasicUseTypeEnum.Pay;
        if(cacheBean.isGurantee){
            basicUseTypeEnum = BasicUseTypeEnum.Guarantee;
        }

        SenderResultModel senderResult = CtripPaymentSender.getInstance().sendGetPaymentInfo(CtripOrdinaryPayActivity.this, cacheBean,cacheBean.orderInfoModel.orderID,cacheBean.mBuzTypeEnum,basicUseTypeEnum);
        String processText = FoundationContextHolder.getApplication().getResources().getString(R.string.commintting_room);
        CtripBussinessExchangeModel.BussinessSendModelBuilder sendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                senderResult);
        CtripServerInterfaceNormal serverInterface = new CtripServerInterfaceNormal() {

            @Override
            public void bussinessSuccess(String bussinessName, ResponseModel responseModel, boolean isGoback) {
                // mIsReload is passed negated, so during a reload the no-pay-type page gets false.
                if(PayUtil.isNoPayType(cacheBean)){
                    PayHandle.goToNoPayTypeFragment(getSupportFragmentManager(),cacheBean,!mIsReload);
                }else {
                    goToPayTypeFragmentWithQunarOperate(cacheBean,bundle);
                }
            }

            @Override
            public void bussinessFail(String bussinessName, ResponseModel responseModel, boolean isGoback) {
                // Failure shows the server's error info and leaves with leavePay(1), unlike the
                // leavePay(0) used when init finds no transaction.
                CommonUtil.showToast(responseModel.getErrorInfo());
                leavePay(1);
            }
        };

        // The registered interface receives the result, and the bean is attached as view data so
        // the sender can fill it.
        sendModelBuilder.setJumpFirst(false).setbIsCancleable(false)
                .setbShowCover(true).setbIsShowErrorInfo(true)
                .setProcessText(processText).setViewData(cacheBean)
                .addServerInterface(serverInterface);
        CtripServerManager.getTargetNow(sendModelBuilder.create(), null, this);
    }

    /**
     * Wraps the bundle as extra data in a send model built on an empty SenderResultModel. On a
     * first load CtripServerManager.goNext navigates to PayTypeFragment. On a reload it builds the
     * fragment arguments itself and replaces the current fragment with a new PayTypeFragment under
     * that fragment's own tag.
     */
    private void goToPayTypeFragment(Bundle bundle,PaymentCacheBean cacheBean){
        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(new SenderResultModel());
        bussinessSendModelBuilder.setExtraData(bundle);
        CtripBussinessExchangeModel sendModel = bussinessSendModelBuilder.create();
        if(!mIsReload) {
            CtripServerManager.goNext(PayTypeFragment.class, cacheBean, sendModel, null, CtripOrdinaryPayActivity.this);
        }else {
            mIsReload = false;
            Bundle dataBundle = new Bundle();
            if (cacheBean != null) {
                CtripPageExchangeModel baseExchangeModel=new CtripPageExchangeModel();
                baseExchangeModel.setViewData(cacheBean);
                // The argument keys "CtripBaseExchangeModel" and "CtripBussinessExchangeModel"
                // carry the view data and the send model's builder into the new fragment.
                dataBundle.putParcelable("CtripBaseExchangeModel", baseExchangeModel);
            }
            if (sendModel != null) {
                dataBundle.putParcelable("CtripBussinessExchangeModel", sendModel.builder);
            }
            try {
                CtripBaseFragment fragment = (CtripBaseFragment) Fragment.instantiate(FoundationContextHolder.context, PayTypeFragment.class.getName());
                fragment.setArguments(dataBundle);
                String tagName = fragment.getTagName();
                CtripFragmentExchangeController.replaceFragment(getSupportFragmentManager(), fragment, tagName);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is stored with setIntent only when a fragment tagged "PayTypeFragment"
        // exists, so that fragment can read it through getIntent; otherwise the activity keeps its
        // old intent.
        Fragment payTypeF = getSupportFragmentManager().findFragmentByTag("PayTypeFragment");
        if (payTypeF != null && payTypeF instanceof PayTypeFragment) {
            setIntent(intent);
            PayTypeFragment payPage = (PayTypeFragment) payTypeF;
            payPage.onNewIntent();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The default handling runs only when onPayPageBackEvent returns false.
            return onPayPageBackEvent() || super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 处理返回键事件
     *
     * @return true, 消耗 false: 不消耗
     */
    public boolean onPayPageBackEvent() {
        // The event counts as consumed only when a pay page tagged "PayTypeFragment" or
        // "NoPayTypeFragment" exists and the top fragment implements IOnKeyBackEvent and is
        // resumed and visible.
        boolean consume = false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment payFragment = fragmentManager.findFragmentByTag("PayTypeFragment");
        if (payFragment == null) {
            payFragment = fragmentManager.findFragmentByTag("NoPayTypeFragment");
        }
        List<Fragment> list = CtripFragmentExchangeController.getAllFragments(this);
        if (payFragment != null && list != null && list.size() > 0) {
            // The last entry of getAllFragments is treated as the topmost fragment.
            Fragment topFragment = list.get(list.size() - 1);
            if (topFragment instanceof IOnKeyBackEvent && topFragment.isResumed() && topFragment.isVisible()) {
                if (!((IOnKeyBackEvent) topFragment).consumeKeyBackEvent()) {
                    // If the fragment declines the event, default back handling runs with a
                    // synthesized key-down event, and consume stays true, so onKeyDown does not
                    // call super a second time.
                    super.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                }
                consume = true;
            }
        }
        return consume;
    }

    /**
     * Settles cacheBean.stageCount before showing the pay-type page. A negative count is left as
     * it is. A count of zero or more becomes -2 unless defaultPayInfo.selectPayType is 512. It
     * becomes -1 when isTakeSpendSwitch is set or takeSpendViewModel.info.isCanUse is false.
     * Otherwise a stage-info query runs, and the page is shown from its callback.
     */
    public void goToPayTypeFragmentWithQunarOperate(final PaymentCacheBean cacheBean,final Bundle bundle){
        if(cacheBean.stageCount >= 0){
            if(cacheBean.defaultPayInfo != null && cacheBean.defaultPayInfo.selectPayType == 512){
                if(!cacheBean.isTakeSpendSwitch && cacheBean.takeSpendViewModel.info.isCanUse){
                    PayTypeFragmentUtil.sendQueryQunarStageInfo(this,null, new CtripServerInterfaceNormal() {
                        @Override
                        public void bussinessSuccess(String bussinessName, ResponseModel responseModel, boolean isGoback) {
                            // Example: stageCount 3 with status bit 1 set and a list entry of
                            // stageCount 3 keeps 3 and sets the appointed content to
                            // "subTitle,subContents". If takeSpendAppointContent is still empty
                            // afterwards, the count becomes -1. With only bit 2 set the count
                            // becomes -1, and with neither bit it stays unchanged.
                            if( (cacheBean.stageInfoModel.currentStatus & 1) == 1){
                                if(cacheBean.stageInfoModel.stageInformationList.size()> 0){
                                    // If several entries share the count, the last one wins.
                                    for(StageInformationModel stageInformationModel: cacheBean.stageInfoModel.stageInformationList)
                                        if(stageInformationModel.stageCount == cacheBean.stageCount){
                                            cacheBean.takeSpendAppointContent = stageInformationModel.subTitle + "," + stageInformationModel.subContents;
                                            cacheBean.takeSpendAppointStageModel = stageInformationModel;
                                        }
                                }
                                if(TextUtils.isEmpty(cacheBean.takeSpendAppointContent)){
                                    cacheBean.stageCount = -1;
                                }
                            }else if((cacheBean.stageInfoModel.currentStatus & 2) == 2){
                                cacheBean.stageCount = -1;
                            }
                            goToPayTypeFragment(bundle, cacheBean);
                        }

                        @Override
                        public void bussinessFail(String bussinessName, ResponseModel responseModel, boolean isGoback) {
                            // A failed query also drops the count to -1 but still shows the page.
                            cacheBean.stageCount = -1;
                            goToPayTypeFragment(bundle, cacheBean);
                        }
                    },cacheBean,"PAY_SESSION_QUERY_STAGE_INFO");
                }else{
                    cacheBean.stageCount = -1;
                    goToPayTypeFragment(bundle, cacheBean);
                }
            }else{
                cacheBean.stageCount = -2;
                goToPayTypeFragment(bundle, cacheBean);
            }
        }else{
            goToPayTypeFragment(bundle, cacheBean);
        }
    }
}
