package ctrip.android.pay.view.bus;

/**
 * 在找不到或调用bus方法失败时抛出该异常
 */
public class BusMethodNotFoundException extends Exception {
}
