/*
 * Lays out tab views in one row that shares the width equally: addTabView sets weight 1 on the
 * view's existing layout params, which must already be LinearLayout params, then appends it.
 */
package ctrip.android.publicproduct.secondhome.flowview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class HomeFlowViewTabLayoutV2 extends LinearLayout {

    public HomeFlowViewTabLayoutV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTabView(View view, int index) {
        LinearLayout.LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        layoutParams.weight = 1;
        view.setLayoutParams(layoutParams);
        addView(view);
    }
}
