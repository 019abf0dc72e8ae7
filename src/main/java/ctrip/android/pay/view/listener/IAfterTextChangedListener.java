package ctrip.android.pay.view.listener;

/**
 * 文本框内容改变
 */
public interface IAfterTextChangedListener {
    /**
     * @param editString 编辑框输入内容
     */
    void afterTextChanged(String editString, String allText);
}
