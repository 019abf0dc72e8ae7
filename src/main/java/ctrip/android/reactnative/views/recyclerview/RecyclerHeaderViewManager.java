/*
 * Exposes to React Native a CRNListHeaderView: a FrameLayout that measures no taller than its
 * current height or, before its first layout, no taller than the height prop kept in the view's
 * tag. Children are added with WRAP_CONTENT params.
 */
package ctrip.android.reactnative.views.recyclerview;

import android.view.View;
import android.widget.FrameLayout;

import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RecyclerHeaderViewManager extends ViewGroupManager<FrameLayout> {
    @Override
    public String getName() {
        return "CRNListHeaderView";
    }

    @ReactProp(defaultFloat = Float.NaN, name = "height")
    public void setHeight(FrameLayout view, float height) {
        // Stored on the tag for onMeasure; resetting the prop stores NaN, which the cast below
        // turns into 0.
        view.setTag(Float.valueOf(height));
    }

    @Override
    protected FrameLayout createViewInstance(final ThemedReactContext reactContext) {
        return new FrameLayout(reactContext) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int height;
                // Before the first layout, fall back to the height given as a prop
                if (getTag() != null) {
                    if (getHeight() == 0) {
                        height = (int) ((Float) getTag()).floatValue();
                    } else {
                        height = getHeight();
                    }
                } else {
                    height = getHeight();
                }
                // Integer.MIN_VALUE is MeasureSpec.AT_MOST, so both sizes act as upper bounds.
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(widthMeasureSpec), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(height, Integer.MIN_VALUE));
            }
        };
    }

    @Override
    public void addView(FrameLayout parent, View child, int index) {
        // -2 is WRAP_CONTENT.
        parent.addView(child, index, new FrameLayout.LayoutParams(-2, -2));
    }
}
