/*
 * Keeps a single listener in a static field, shared across the process, for the outcome of jumping
 * to the standard payment flow.
 */
package ctrip.android.pay.view.sdk.quickpay;

public class JumpToOrdinaryPayResultHandler {
    
    /**
     * Null until set. Each set replaces the old listener and nothing here clears it, so callers
     * must null-check the getter.
     */
    private static JumpToOrdinaryPayResultListener mJumpToOrdinaryPayResultListener = null;

    public static void setJumpToOrdinaryPayResultListener(
            JumpToOrdinaryPayResultListener jumpToOrdinaryPayResultListener) {
        mJumpToOrdinaryPayResultListener = jumpToOrdinaryPayResultListener;
    }
    
    public static JumpToOrdinaryPayResultListener getJumpToOrdinaryPayResultListener() {
        return mJumpToOrdinaryPayResultListener;
    }
    
    public interface JumpToOrdinaryPayResultListener {
        //跳转标准化流程成功
        public void onJumpSuccess();
        //跳转标准化流程失败
        public void onJumpFaild();
        
    }
}
