package ctrip.android.basebusiness.sotp;

/**
 * Sender CallBack 接口类,Activity传过来的业务处理者
 *
 */
public abstract class SenderCallBack {

    /**
     * 返回计算的StateValue
     *
     * @param senderTask
     * @return
     */
    public int computeChildServiceCount(SenderTask senderTask) {
        // Default implementation returns 0 and does nothing; subclasses override it.
        return 0;
    }

    /**
     * @param senderTask
     */
    public void senderChildService(SenderTask senderTask) {

    }

    public boolean excutePage() {
        return false;
    }

    /**
     * 本次调用是否成功, 如果是多个,但是内部判断，如果有不成功的则是false，全为成功是true，一个失败则不再请求跳出。
     *
     * @param senderTask
     * @return 是否继续执行后续请求
     */
    public abstract boolean senderSuccess(SenderTask senderTask,
                                          int requestEntityIndex);

    /**
     * 业务错误码
     *
     * @param senderTask
     */
    public abstract boolean senderFail(SenderTask senderTask, int requestEntityIndex);

}
