/*
 * Contract for a handler that says which function indices it takes and runs them.
 */
package ctrip.android.publicproduct;

public interface AsmTestInterface {
    //处理目标方法
    Object accessFunc(int i, Object[] arg, Object object);

    //是否处理目标方法
    boolean needFixFunc(int i);
}
