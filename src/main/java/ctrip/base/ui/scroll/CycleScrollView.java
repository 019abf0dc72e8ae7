package ctrip.base.ui.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip of item views built by a {@link CycleScrollAdapter}; a tap on an item reports
 * its position to the OnItemClickListener.
 */
public class CycleScrollView<T> extends HorizontalScrollView {

    public interface OnItemClickListener {
        boolean onItemClick(int position);
    }

    private final LinearLayout mContainer;
    private OnItemClickListener mOnItemClickListener;

    public CycleScrollView(Context context) {
        this(context, null);
    }

    public CycleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(mContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public int getItemCount() {
        return mContainer.getChildCount();
    }

    public View getItemAt(int position) {
        return mContainer.getChildAt(position);
    }

    public void removeViewFromStrip(int position) {
        mContainer.removeViewAt(position);
    }

    public void addItem(View item, final int position) {
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
        mContainer.addView(item);
    }
}
