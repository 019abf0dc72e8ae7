/*
 * Template for requests: request just runs the subclass's build, which sends the call.
 */
package ctrip.android.pay.sender.sender;

/**
 * 网络请求辅助类
 */
public abstract class BaseRequest {

    public void request() {
        build();
    }

    protected abstract void build();
}
