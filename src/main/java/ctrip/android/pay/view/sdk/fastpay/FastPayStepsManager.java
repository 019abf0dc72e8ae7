/*
 * Translates a fast-pay operate code into the ordered list of step types the StepsManager base
 * class receives. getStepList picks one of three fixed int arrays for codes 11001 to 11003, copies
 * it into a new list, and sets the inherited callbackStep to the matching callback constant as a
 * side effect.
 */
package ctrip.android.pay.view.sdk.fastpay;

import android.app.Activity;

import ctrip.android.pay.view.sdk.base.PayStep;
import ctrip.android.pay.view.sdk.base.StepsManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 国内支付 快速支付 step管理器
 */
public class FastPayStepsManager extends StepsManager {

    //step类型

    public static final int STEP_GET_BIND_CARD_STATUS = 1000;// 获取绑卡状态，若已绑卡，则获取段落数据，若未绑卡则，进入快速绑卡页面
    public static final int STEP_GO_WALLET_AND_BIND_CARD = 1001;//进入快速绑卡页面
    public static final int STEP_INPUT_PASSWORD_AND_COMMIT_PAY = 1002;// 输入密码并进入支付页面
    public static final int STEP_GET_ACCOUNT_INFO = 1003;//获取用户账户信息
    public static final int STEP_CHECK_IS_ACCOUNT_FROZEN = 1004;//检查用户账户是否被冻结
    public static final int STEP_GO_WALLET_AND_SET = 1005;//进入钱包设置页

    //操作码对应的step list，注意这里只存放了step的类型！！！
    private static final int[] GET_BIND_CARD_STATUS_LIST = {STEP_GET_BIND_CARD_STATUS};
    private static final int[] GO_WALLET_AND_BIND_CARD_LIST = {STEP_GO_WALLET_AND_BIND_CARD};
    /**
     * The password step runs last, after bind-card status and account info have been fetched in
     * that order.
     */
    private static final int[] INPUT_PASSWORD_AND_COMMIT_PAY_LIST = {STEP_GET_BIND_CARD_STATUS, STEP_GET_ACCOUNT_INFO, STEP_INPUT_PASSWORD_AND_COMMIT_PAY};


    //callback专用步骤
    private static final int GET_BIND_CARD_STATUS_CALLBACK = 1000;

    private static final int GO_WALLET_AND_BIND_CARD_CALLBACK = 1001;

    private static final int INPUT_PASSWORD_AND_COMMIT_PAY_CALLBACK = 1002;

    /**
     * Public flag that other code can set and read; it is not read in this class.
     */
    public boolean isJumpToOtherPage=false;

    public FastPayStepsManager(int operateCode, HashMap<Integer, PayStep> stepHashMap, Activity activity) {
        super(operateCode, stepHashMap, activity);
    }

    /**
     * 获取该操作码对应的步骤列表
     *
     * @param operateCode
     * @return
     */
    @Override
    public ArrayList<Integer> getStepList(int operateCode) {
        ArrayList<Integer> stepList = new ArrayList<>();
        int[] modelList = null;

        // Any other code leaves modelList null, and the loop below then throws a
        // NullPointerException, so callers must pass one of these three codes.
        switch (operateCode) {
            case 11001:
                modelList = GET_BIND_CARD_STATUS_LIST;
                // callbackStep is inherited and is changed by each call, so it follows the most
                // recent getStepList call.
                callbackStep = GET_BIND_CARD_STATUS_CALLBACK;
                break;
            case 11002:
                modelList = GO_WALLET_AND_BIND_CARD_LIST;
                callbackStep = GO_WALLET_AND_BIND_CARD_CALLBACK;
                break;
            case 11003:
                modelList = INPUT_PASSWORD_AND_COMMIT_PAY_LIST;
                callbackStep = INPUT_PASSWORD_AND_COMMIT_PAY_CALLBACK;
                break;
        }

        // For example, 11003 yields the list [1000, 1003, 1002].
        for (int step : modelList) {
            stepList.add(step);
        }

        return stepList;
    }
}
