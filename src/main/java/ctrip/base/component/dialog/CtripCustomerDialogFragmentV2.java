package ctrip.base.component.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 内容由调用方给出的对话框：customView，或目标Fragment/页面的CtripCustomerFragmentCallBack
 */
public class CtripCustomerDialogFragmentV2 extends CtripBaseDialogFragmentV2 {

    public View customView;

    public static CtripCustomerDialogFragmentV2 getInstance(Bundle bundle) {
        CtripCustomerDialogFragmentV2 fragment = new CtripCustomerDialogFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = customView;
        if (content == null) {
            CtripCustomerFragmentCallBack callBack = findCallBack(CtripCustomerFragmentCallBack.class);
            if (callBack != null) {
                content = callBack.getCustomerView(mTag);
            }
        }
        if (content == null) {
            content = newText(mContentTxt, 15);
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        return wrapWithSpace(content);
    }
}
