/*
 * Process-wide registry of IPayController instances keyed by string, so one part of the pay flow
 * can store a controller and another can fetch or drop it by the same key. The map is created
 * lazily on the first non-null put; before that, gets return null and removes do nothing.
 */
package ctrip.android.pay.view;

import android.text.TextUtils;

import ctrip.android.pay.controller.IPayController;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

public class GlobalDataController {

    private HashMap<String, IPayController> mPayControllerMap = null;

    private GlobalDataController() {

    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class.
     */
    private static class GlobalDataControllerHolder {
        private static final GlobalDataController instance = new GlobalDataController();
    }

    public static GlobalDataController getInstance() {
        return GlobalDataControllerHolder.instance;
    }

    public void putPayController(IPayController payController) {
        if (payController != null) {
            if (mPayControllerMap == null) {
                mPayControllerMap = new HashMap<>();
            }
            // Keyed by the concrete class name, so a second controller of the same class replaces
            // the first.
            mPayControllerMap.put(payController.getClass().getName(), payController);
        }
    }

    public void putPayController(IPayController payController, String key) {
        if (payController != null && !StringUtil.emptyOrNull(key)) {
            if (mPayControllerMap == null) {
                mPayControllerMap = new HashMap<>();
            }
            mPayControllerMap.put(key, payController);
        }
    }

    public IPayController getPayController(String key) {
        IPayController payController = null;
        if (!TextUtils.isEmpty(key) && mPayControllerMap != null) {
            payController = mPayControllerMap.get(key);
        }
        return payController;
    }

    public void removePayController(String key) {
        if (!TextUtils.isEmpty(key) && mPayControllerMap != null && !mPayControllerMap.isEmpty()) {
            if (mPayControllerMap.containsKey(key)) {
                mPayControllerMap.remove(key);
            }
        }
    }

}
