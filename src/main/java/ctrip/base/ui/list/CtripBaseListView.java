/*
 * A LinearLayout that adds no behavior beyond its constructors, plus a click callback interface
 * that receives only the clicked View; the three-argument constructor does not pass defStyle on.
 */
package ctrip.base.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CtripBaseListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View v);
    }

    public CtripBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CtripBaseListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public CtripBaseListView(Context context) {
        super(context, null);
    }

}
