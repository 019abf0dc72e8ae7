/*
 * Abstract pay-flow step that reports a JSON result to an IOnPayCallBack, then closes the
 * activity, signals the next step, or falls back to the subclass's postProcess. status selects the
 * outcome: 0 logs a fast-pay success, 1 a failure and 2 a cancel. finishStep posts stepName as an
 * empty Handler message.
 */
package ctrip.android.pay.view.sdk.base;

import android.app.Activity;
import android.os.Handler;

import ctrip.business.pay.bus.initpay.IOnPayCallBack;
import ctrip.business.ubt.CtripActionLogUtil;

public abstract class PayStep {

    public int operateCode;
    public int stepName;
    public Handler handler;
    public IOnPayCallBack iOnPayCallBack;
    public Activity activity;
    public int status;

    public PayStep(int operateCode, int stepName, IOnPayCallBack iOnPayCallBack, Activity activity) {
        this(operateCode, stepName, null, iOnPayCallBack, activity);
    }

    public PayStep(int operateCode, int stepName, Handler handler,
                   IOnPayCallBack iOnPayCallBack, Activity activity) {
        super();
        this.operateCode = operateCode;
        this.stepName = stepName;
        this.handler = handler;
        this.iOnPayCallBack = iOnPayCallBack;
        this.activity = activity;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * When status is 0 and an activity is present, the activity is finished and the callback's
     * return value is ignored. Otherwise a true return from onResult sends stepName to the
     * handler, while a false return, a missing callback or null JSON runs postProcess.
     */
    public void handleResult(String outJsonString) {
        if (iOnPayCallBack != null && outJsonString != null) {
            logTraceResult();
            if (finishActivity()) {
                iOnPayCallBack.onResult(activity, outJsonString);
                return;
            }
            if (iOnPayCallBack.onResult(activity, outJsonString)) {
                finishStep();
                return;
            }
        }
        postProcess();
    }

    private boolean finishActivity() {
        boolean result = false;
        if (status == 0
                && activity != null) {
            activity.finish();
            result = true;
        }
        return result;
    }

    public void logTraceResult() {
        switch (status) {
            case 0:
                CtripActionLogUtil.logTrace("o_pay_fastpay_success", "");
                break;
            case 1:
                CtripActionLogUtil.logTrace("o_pay_fastpay_failed", "");
                break;
            case 2:
                CtripActionLogUtil.logTrace("o_pay_fastpay_cancel", "");
                break;
        }
    }

    /**
     * Requires a handler; the four-argument constructor leaves it null until setHandler is called.
     */
    public void finishStep() {
        handler.sendEmptyMessage(stepName);
    }

    public abstract void run();

    public abstract void postProcess();
}
