/*
 * A varargs callback that JSCoreWrapper.fireContextSend invokes with two strings.
 */
package ctrip.android.jscore;

/**
 * 注入方法回调类
 */
public interface InjectFunctionCallBack<T> {
    public void callBack(T... t);
}
