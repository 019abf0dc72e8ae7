package ctrip.base.component.dialog;

import android.view.View;

/**
 * 自定义对话框按tag向页面要内容视图
 */
public interface CtripCustomerFragmentCallBack {
    View getCustomerView(String tag);
}
