/*
 * Base pay activity that binds itself to a CtripPayTransaction found in the static registry by the
 * tag carried in its launch intent. On start it hands itself to that transaction's worker as state
 * monitor and finish callback. If there is no transaction, it reports cancel code 1 and closes.
 * Resumed state is tracked between onResume and onPause so callers can poll isTargetResumed.
 * Activity results are routed to Samsung Pay handling, wap Alipay (request 7) or card scanning
 * (request 100), and on destroy the transaction is unregistered unless mIsCancelTransaction was
 * cleared.
 */
package ctrip.android.pay.view.sdk.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.R;
import ctrip.android.pay.view.CardBinFragment;
import ctrip.android.pay.view.GlobalDataController;
import ctrip.android.pay.view.PayUtil;
import ctrip.android.pay.view.interpolator.AliPayInterpolator;
import ctrip.android.pay.view.interpolator.ThirdPayInterpolator;
import ctrip.base.component.dialog.CtripDialogHandleEvent;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

import io.card.payment.CreditCard;

/**
 * Activity基类
 * <p>
 */
public class CtripPayBaseActivity extends CtripBaseActivity implements
        StateMonitor, CtripDialogHandleEvent {

    /**
     * 确认是否检测环境和风险
     */
    public static boolean mShouldCheck = false;
    /**
     * 短暂存储建行的回调信息
     */
    public static String mCCBMobileCallBackData = null;
    /**
     * Null when the intent had no extras or no tag, or the tag is no longer registered; onStart
     * then leaves the pay flow.
     */
    private CtripPayTransaction mCtripPayTransaction = null;
    /**
     * True only between onResume and onPause; read through isTargetResumed.
     */
    private boolean isActive = false;
    // 页面销毁时是否注销当前交易
    protected boolean mIsCancelTransaction = true;

    public CtripPayTransaction getCtripPayTransaction() {
        return mCtripPayTransaction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without extras the transaction stays null and the page code is not set, so onStart will
        // call leavePay(1).
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        // 注意：任何继承与CtripPayBaseActivity的类需要在首个业务方法（业务逻辑处理）中，获取到getIntent()中的transactionTag
        setPageCode("pay_main");
        // The tag is put there by CtripPayTransaction.startPayActivity; the lookup yields null if
        // the transaction was already cancelled.
        String transactionTag = getIntent().getExtras().getString(CtripPayTransaction.TRANSACTION_TAG_KEY);
        if (!TextUtils.isEmpty(transactionTag)) {
            mCtripPayTransaction = CtripPayTransaction
                    .getCtripPayTransaction(transactionTag);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this activity binds it to the worker again.
        if (mCtripPayTransaction != null) {
            assignedActivity();
        } else {
            leavePay(1);
        }
    }

    public void assignedActivity() {
        // The back reference lets the transaction reach this page; cancelTransaction clears it
        // again.
        mCtripPayTransaction.mCtripPayBaseActivity = this;
        try {
            // 把当前的Activity赋值给PayWorker
            mCtripPayTransaction.getPayWorker().setStateMonitor(this);
            mCtripPayTransaction.getPayWorker().setFinishCallback(this);
        } catch (PayWorkerException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // 建行特殊处理：进入本页面时处理暂存的建行回调信息
        if (CtripPayBaseActivity.mCCBMobileCallBackData != null) {
            Intent intent = new Intent();
            intent.putExtra("CCBPARAM", mCCBMobileCallBackData);

            ThirdPayInterpolator interpolator = (ThirdPayInterpolator) GlobalDataController.getInstance().getPayController(ThirdPayInterpolator.class.getName());
            if (interpolator != null) {
                interpolator.handleResponse(intent);
            }
            mCCBMobileCallBackData = null;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        // Cancelling removes the tag from the registry, so later pages can no longer look this
        // transaction up; a subclass can clear mIsCancelTransaction to keep it registered. The
        // worker's onDestroy runs in either case.
        if (mCtripPayTransaction != null) {
            if (mIsCancelTransaction) {
                mCtripPayTransaction.cancelTransaction();
            }
            if (mCtripPayTransaction.getPayWorker() != null) {
                mCtripPayTransaction.getPayWorker().onDestroy();
            }
        }
    }

    @Override
    public boolean isTargetResumed() {
        return this.isActive;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than the Alipay and scan requests is first checked for a Samsung Pay
        // "pay_result" string; when one is present it goes to the worker and the switch below is
        // skipped.
        if (data != null && requestCode != 100 && requestCode != 7) {
            // 三星处理
            String samsungPayResult = data.getStringExtra("pay_result");
            if (!TextUtils.isEmpty(samsungPayResult)) {
                if (mCtripPayTransaction != null && mCtripPayTransaction.getPayWorker() != null) {
                    mCtripPayTransaction.getPayWorker().handleSamsungPayResult(samsungPayResult);
                }
                return;
            }
        }

        switch (requestCode) {
            case 7:
                AliPayInterpolator controller = (AliPayInterpolator) GlobalDataController.getInstance().getPayController(AliPayInterpolator.class.getName());
                if (controller != null) {
                    controller.handleWapAlipayActivityResult(requestCode, resultCode, data);
                }
                break;
            case 100:
                // A card.io scan result is forwarded as a card number to the fragment tagged
                // "CardBinFragment", if that fragment is present.
                if (data != null && data.hasExtra("io.card.payment.scanResult")) {
                    //should be a CreditCard
                    CreditCard scanResult = (CreditCard) data.getParcelableExtra("io.card.payment.scanResult");

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    if (fragmentManager != null) {
                        Fragment cardbinFragment = fragmentManager.findFragmentByTag("CardBinFragment");
                        if (cardbinFragment instanceof CardBinFragment) {
                            ((CardBinFragment) cardbinFragment).setScanCardNumber(scanResult.cardNumber);
                        }
                    }
                }
                // Result code 111 shows a scan error dialog; it is checked independently of
                // whether a scan result came back.
                if (resultCode == 111) {
                    PayUtil.showErrorInfo(this, getResources().getString(R.string.pay_scan_open_error), getResources().getString(R.string.pay_scan_confirm), "");
                }
                break;
            default:
                break;
        }

    }

    /**
     * Finish callback registered with the worker in assignedActivity.
     */
    @Override
    public void callBack() {
        finishCurrentActivity();
    }

    /**
     * Reports a cancel with operateCode and a null activity only when the transaction, worker and
     * callback all exist, but closes the page in every case.
     */
    public void leavePay(int operateCode) {
        if (mCtripPayTransaction != null) {
            PayTransationWorker payTransationWorker = mCtripPayTransaction
                    .getPayWorker();
            if (payTransationWorker != null) {
                ICtripPayCallBack callBack = payTransationWorker
                        .getOnPayCallback();
                if (callBack != null) {
                    callBack.ctripPayCancel(null,
                            operateCode);
                }
            }
        }
        finishCurrentActivity();
    }
}
