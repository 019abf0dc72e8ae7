/*
 * Hosts the quick-pay screens. onCreate requires the current transaction to carry a
 * FastPayCacheBean; otherwise it leaves pay. The "PAY_ENTRY_RESULT_CODE_TAG" extra then picks
 * QuickPayFragment (0) or NoPayTypeFragment (2). The back key goes to the top fragment when that
 * fragment implements IOnKeyBackEvent. Switching to ordinary pay registers this activity with
 * JumpToOrdinaryPayResultHandler, and a successful jump stops the quick-pay transaction from
 * cancelling the ordinary one before this activity finishes.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.sender.cachebean.FastPayCacheBean;
import ctrip.android.pay.view.NoPayTypeFragment;
import ctrip.android.pay.view.QuickPayFragment;
import ctrip.android.pay.view.component.IOnKeyBackEvent;
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity;
import ctrip.android.pay.view.sdk.base.CtripPayTransaction;
import ctrip.android.pay.view.sdk.base.PaymentEntryModel;
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity;
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;

import java.util.List;

public class CtripQuickPayActivity extends CtripPayBaseActivity implements JumpToOrdinaryPayResultHandler.JumpToOrdinaryPayResultListener{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CtripPayTransaction ctripPayTransaction = getCtripPayTransaction();
        // The entry model and its fast-pay bean are checked before the extras are read, because
        // both fragment paths dereference them.
        if(ctripPayTransaction == null || ctripPayTransaction.mPaymentEntryModel == null ||
                ctripPayTransaction.mPaymentEntryModel.getFastPayCacheBean() == null)
        {
            leavePay(0);
            return;
        }

        Bundle mBundle = getIntent().getExtras();
        // Without extras the activity stays open with no fragment added.
        if(mBundle == null)
            return;

        // A missing key reads as 0 and shows QuickPayFragment. Any value other than 0 or 2 adds no
        // fragment.
        int pfragmentFlag = mBundle.getInt("PAY_ENTRY_RESULT_CODE_TAG",0);
        if(0 == pfragmentFlag)
        {
            goToQuickPayFragment(ctripPayTransaction.mPaymentEntryModel);
        }else if(2 == pfragmentFlag){
            goToNoPayTypeFragment(ctripPayTransaction.mPaymentEntryModel.getFastPayCacheBean());
        }
    }
    private void goToQuickPayFragment(PaymentEntryModel paymentEntryModel)
    {
        Class cls = QuickPayFragment.class;
        // The entry model's extra bundle is carried to QuickPayFragment inside a business exchange
        // model built around an empty SenderResultModel.
        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(new SenderResultModel());
        bussinessSendModelBuilder.setExtraData(paymentEntryModel.getExtraBundle());
        CtripBussinessExchangeModel exchangeModel = bussinessSendModelBuilder.create();
        CtripServerManager.goNext(cls, paymentEntryModel.getFastPayCacheBean(), exchangeModel, null, this);
    }
    private void goToNoPayTypeFragment(FastPayCacheBean fastPayCacheBean){
        NoPayWayViewModel mViewModel = new NoPayWayViewModel();
        // This mirrors PayHandle.goToNoPayTypeFragment, except that the business type comes from
        // the fast-pay bean's busType and the fragment is always added, never replaced.
        mViewModel.buzTypeEnum = fastPayCacheBean.busType;
        mViewModel.orderDesc = fastPayCacheBean.orderInfoModel.orderDesc;
        mViewModel.orderId = fastPayCacheBean.orderInfoModel.orderID;
        mViewModel.requestId = fastPayCacheBean.requestID;
        CtripFragmentExchangeController.addFragment(getSupportFragmentManager(), NoPayTypeFragment.newInstance(mViewModel), "NoPayTypeFragment");
    }

    public void startOrdinaryPayActivity() {
        CtripPayTransaction ctripPayTransaction = getCtripPayTransaction();
        if(ctripPayTransaction == null)
        {
            return;
        }
        // The listener is set before the ordinary-pay activity starts, so onJumpSuccess or
        // onJumpFaild can reach this activity.
        JumpToOrdinaryPayResultHandler.setJumpToOrdinaryPayResultListener(this);
        Intent intent = new Intent(this, CtripOrdinaryPayActivity.class);
        ctripPayTransaction.startPayActivity(intent , this);
    }

    /**
     * Fragment在Activity中接收返回键的逻辑
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The default back handling runs only when onPayPageBackEvent reports that it did not
            // deal with the key.
            if(onPayPageBackEvent()){
                return true;
            }else{
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onPayPageBackEvent(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        boolean isBack = false;
        Fragment fragment = null;
        // The top-fragment logic applies only while the quick-pay or no-pay-type fragment exists.
        // The assignments inside the condition keep whichever lookup matched first.
        if(null != (fragment = fragmentManager.findFragmentByTag(QuickPayFragment.FRAGMENT_TAG))
       || null != (fragment = fragmentManager.findFragmentByTag("NoPayTypeFragment"))){

            List<Fragment> fragments = CtripFragmentExchangeController.getAllFragments(CtripQuickPayActivity.this);
            if(null != fragments && fragments.size() > 0 ){
                // The last fragment in the list is treated as the one on top.
                Fragment topFragment = fragments.get(fragments.size() -1);
                if(topFragment instanceof IOnKeyBackEvent && topFragment.isResumed() && topFragment.isVisible()){
                    if(!((IOnKeyBackEvent) topFragment).consumeKeyBackEvent()){
                        // Calling super directly gives the default back behaviour without
                        // re-entering this class's onKeyDown, which would recurse back into
                        // onPayPageBackEvent.
                        super.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    }
                    // true is returned even when the fragment did not consume the key, because
                    // super already handled it and onKeyDown must not handle it a second time.
                    isBack = true;
                }
            }
        }
        return isBack;
    }

    @Override
    public void onJumpSuccess() {
        // The cast requires the current transaction to be a CtripQuickPayTransaction.
        CtripQuickPayTransaction ctripQuickPayTransaction = (CtripQuickPayTransaction) getCtripPayTransaction();
        if(ctripQuickPayTransaction != null){
            // With the flag cleared, cancelling the quick-pay transaction no longer detaches the
            // ordinary-pay transaction that the jump just started.
            ctripQuickPayTransaction.mIsCanCancelOrdinaryPayTransaction = false;
        }
        finishCurrentActivity();
    }

    @Override
    public void onJumpFaild() {
    }
}
