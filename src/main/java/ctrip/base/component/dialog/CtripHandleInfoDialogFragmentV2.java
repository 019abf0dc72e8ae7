package ctrip.base.component.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 两个按钮（确定/取消）的对话框
 */
public class CtripHandleInfoDialogFragmentV2 extends CtripBaseDialogFragmentV2 {

    public static CtripHandleInfoDialogFragmentV2 getInstance(Bundle bundle) {
        CtripHandleInfoDialogFragmentV2 fragment = new CtripHandleInfoDialogFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = newPanel();
        panel.addView(newText(mContentTxt, 15));
        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        String negative = mNegativeBtnTxt == null || mNegativeBtnTxt.length() == 0 ? getString(android.R.string.cancel) : mNegativeBtnTxt;
        String positive = mPositiveBtnTxt == null || mPositiveBtnTxt.length() == 0 ? getString(android.R.string.ok) : mPositiveBtnTxt;
        buttons.addView(newButton(negative, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (negativeClickCallBack != null) {
                    negativeClickCallBack.callBack();
                } else {
                    CtripHandleDialogFragmentEvent event = findCallBack(CtripHandleDialogFragmentEvent.class);
                    if (event != null) {
                        event.onNegtiveBtnClick(mTag);
                    }
                }
                if (compatibilityNegativeListener != null) {
                    compatibilityNegativeListener.onClick(v);
                }
                dismissSelf();
            }
        }), lp);
        buttons.addView(newButton(positive, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (positiveClickCallBack != null) {
                    positiveClickCallBack.callBack();
                } else {
                    CtripHandleDialogFragmentEvent event = findCallBack(CtripHandleDialogFragmentEvent.class);
                    if (event != null) {
                        event.onPositiveBtnClick(mTag);
                    }
                }
                if (compatibilityPositiveListener != null) {
                    compatibilityPositiveListener.onClick(v);
                }
                dismissSelf();
            }
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        panel.addView(buttons);
        return wrapWithSpace(panel);
    }
}
