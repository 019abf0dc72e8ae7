/*
 * Lets fragments intercept back presses before the host activity handles them.
 */
package ctrip.business.pic.support;

public interface OnBackFragmentListener {
    /**
     * 按返回键时触发的函数
     *
     * @return 如果返回true则表示消费掉这个事件，不再向Activity传递和向Fragment依次触发。反之，则不消费此事件
     */
    public boolean onBack();

}
