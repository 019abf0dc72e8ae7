package ctrip.base.component.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * 进度框：转圈与文案；可取消业务时带一个取消按钮
 */
public class CtripProcessDialogFragmentV2 extends CtripBaseDialogFragmentV2 {

    public String mBussinessCode;

    public static CtripProcessDialogFragmentV2 getInstance(Bundle bundle) {
        CtripProcessDialogFragmentV2 fragment = new CtripProcessDialogFragmentV2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mBussinessCode == null) {
            mBussinessCode = mTag;
        }
    }

    @Override
    protected String getCallBackTag() {
        return mBussinessCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = newPanel();
        panel.addView(new ProgressBar(getActivity()));
        if (mContentTxt != null && mContentTxt.length() > 0) {
            panel.addView(newText(mContentTxt, 15));
        }
        if (bIsBussinessCancleable) {
            panel.addView(newButton(getString(android.R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSingleClick();
                    dismissSelf();
                }
            }));
        }
        return wrapWithSpace(panel);
    }
}
