package ctrip.base.ui.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs of which one is selected; a click selects a tab and tells the listener its index.
 */
public class CtripTabGroupButton extends LinearLayout {

    public interface OnTabItemSelectedListener {
        void onTabItemClicked(int whichButton);
    }

    private final List<TextView> mTabs = new ArrayList<TextView>();
    private OnTabItemSelectedListener mListener;
    private int mSelected = -1;

    public CtripTabGroupButton(Context context) {
        this(context, null);
    }

    public CtripTabGroupButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabItemArrayText(List<String> texts) {
        removeAllViews();
        mTabs.clear();
        if (texts == null) {
            return;
        }
        for (int i = 0; i < texts.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(texts.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    if (mListener != null) {
                        mListener.onTabItemClicked(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            mTabs.add(tab);
        }
        select(mSelected < 0 ? 0 : Math.min(mSelected, mTabs.size() - 1));
    }

    public void setOnTabItemSelectedListener(OnTabItemSelectedListener listener) {
        mListener = listener;
    }

    public void setDefaultTab(int index) {
        select(index);
    }

    private void select(int index) {
        mSelected = index;
        for (int i = 0; i < mTabs.size(); i++) {
            TextView tab = mTabs.get(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? Color.parseColor("#099FDE") : Color.parseColor("#333333"));
        }
    }
}
