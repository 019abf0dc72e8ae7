package ctrip.base.component.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 一个按钮的提示框
 */
public class CtripSingleInfoDialogFragmentV2 extends CtripBaseDialogFragmentV2 {

    public static CtripSingleInfoDialogFragmentV2 getInstance(Bundle bundle) {
        CtripSingleInfoDialogFragmentV2 fragment = new CtripSingleInfoDialogFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = newPanel();
        panel.addView(newText(mContentTxt, 15));
        String text = mSingleBtnTxt == null || mSingleBtnTxt.length() == 0 ? getString(android.R.string.ok) : mSingleBtnTxt;
        panel.addView(newButton(text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSingleClick();
                dismissSelf();
            }
        }));
        return wrapWithSpace(panel);
    }
}
