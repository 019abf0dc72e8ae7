/*
 * A ListView whose layout pass catches any Exception from the standard layoutChildren. In test
 * environments it logs the first adapter item and rethrows; elsewhere the exception is dropped and
 * that layout pass just ends early.
 */
package ctrip.base.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import ctrip.android.basebusiness.env.Env;
import ctrip.foundation.util.LogUtil;

public class CtripBaseCommonListView extends ListView {
	
	public CtripBaseCommonListView(Context context) {
		super(context);
	}
	
	public CtripBaseCommonListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CtripBaseCommonListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CtripBaseCommonListView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleResource) {
		super(context, attrs, defStyleAttr, defStyleResource);
	}
	
	 @Override
	 protected void layoutChildren() {
		try {
			super.layoutChildren();
		} catch (Exception e) {
			// only surface the failure in test builds
			if (Env.isTestEnv()) {
				// Logs only when the adapter has rows and a non-null first item; that item's
				// toString helps identify which data set changed off the UI thread.
				if (getAdapter().getCount() > 0 && getAdapter().getItem(0) != null) {
					LogUtil.e("It may be modify adapter data outside ui thread : " + getAdapter().getItem(0).toString());
				}
				throw new RuntimeException(e);
			}
		}
	 }
}
