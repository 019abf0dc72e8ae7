/*
 * A horizontally scrolling strip of category name tabs that stays hidden unless there are more
 * than two categories. Tab width splits the screen width evenly for up to four tabs, and by 4.5
 * beyond that, so part of the next tab shows. The selected tab has white text and the rest are
 * half-transparent white. A tap on a different tab recolours the strip and reports that category's
 * name and index to the listener.
 */
package com.ctrip.jkcar.base.ui.gallery;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CategoryContainer extends HorizontalScrollView implements
        View.OnClickListener {

    private LinearLayout mContainer;
    public static final int TEXT_SIZE = 15;
    /**
     * ARGB colour: alpha 0x80, about half opacity, over white.
     */
    private final int COMMON_TEXT_COLOR = 0x80ffffff;
    private ArrayList<String> mCategorys;
    /**
     * The tab currently shown as selected; onClick compares against it to ignore repeat taps.
     */
    private View mCurrentFocusView;
    private OnCategoryChangeListener mListener;

    public CategoryContainer(Context context) {
        this(context, null);
    }

    public interface OnCategoryChangeListener {
        void onCategoryChange(String category, int index);
    }

    public CategoryContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mContainer = new LinearLayout(context);
        // HorizontalScrollView takes a single direct child, so tabs go into this LinearLayout; -1
        // is MATCH_PARENT for both width and height.
        addView(mContainer, -1, -1);
    }

    public void setCategorys(ArrayList<String> categorys, int selectecdIndex) {
        if (categorys == null) {
            // A null list is rejected, while an empty list simply hides the strip.
            throw new NullPointerException("Categorys should not be null");
        }
        // Keeps the caller's list, and onClick later reads names from it by index.
        mCategorys = categorys;
        addChildren(selectecdIndex);
    }

    public void setOnCategoryChangeListener(OnCategoryChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * add sub view HorizontalScrollView need single view,so add a mContainer to
     * fix
     */
    private void addChildren(int selectecdIndex) {
        int N = mCategorys.size();
        // With zero to two categories the else branch empties the strip and sets it to GONE.
        if (N > 2) {
            setVisibility(View.VISIBLE);
            mContainer.removeAllViews();
            //calculate view width
            WindowManager wm = (WindowManager) getContext().getSystemService(
                    Context.WINDOW_SERVICE);
            // Example: a width of 1080 with 3 tabs gives 360 each, and with 6 tabs gives 1080 /
            // 4.5 = 240, so four and a half tabs fit and the rest scroll.
            int width = wm.getDefaultDisplay().getWidth();
            int legalWith;
            if (N <= 4) {
                legalWith = width / N;
            } else {
                legalWith = (int) (width / 4.5f);
            }

            for (String category : mCategorys) {
                TextView categoryView = getTextView(category);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        legalWith, LinearLayout.LayoutParams.MATCH_PARENT);
                mContainer.addView(categoryView, params);
            }
            // An out-of-range index makes getChildAt return null, so no tab is highlighted; the
            // instanceof check also rejects null.
            mCurrentFocusView = mContainer.getChildAt(selectecdIndex);
            if (mCurrentFocusView != null && mCurrentFocusView instanceof TextView) {
                ((TextView) mCurrentFocusView).setTextColor(Color.WHITE);
            }

        } else {
            mContainer.removeAllViews();
            setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the already selected tab does nothing and sends no callback.
        if (mCurrentFocusView != v) {
            int N = mContainer.getChildCount();
            for (int i = 0; i < N; i++) {
                View view = mContainer.getChildAt(i);
                TextView textView = (TextView) view;
                if (view == v) {
                    textView.setTextColor(Color.WHITE);
                    // Only the tapped tab is reported, and the bound check keeps the index within
                    // mCategorys.
                    if (mListener != null && i < mCategorys.size()) {
                        mListener.onCategoryChange(mCategorys.get(i), i);
                    }
                } else {
                    textView.setTextColor(COMMON_TEXT_COLOR);
                }
            }
            mCurrentFocusView = v;
        }
    }

    private TextView getTextView(String category) {
        TextView textView = new TextView(getContext());
        textView.setText(category);
        // TEXT_SIZE is read as dip, so text scales with screen density.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TEXT_SIZE);
        textView.setGravity(Gravity.CENTER);
        textView.setFocusable(true);
        textView.setTextColor(COMMON_TEXT_COLOR);
        textView.setClickable(true);
        // Every tab routes taps to this container's onClick.
        textView.setOnClickListener(this);
        return textView;
    }
}
