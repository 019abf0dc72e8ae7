/*
 * Provides a two-tab title bar: tapping the left or right title highlights it, shows its indicator
 * view and notifies an OnTitleSelectListener. Titles come from XML attributes or the setters and
 * reach the text views only once onFinishInflate has found them. Hiding either side forces the
 * selection onto the other side, and clicks then do nothing until the matching show method runs.
 * The select methods restyle both sides on every call, so they need all title and indicator views
 * to have been found.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.publicproduct.R;

/**
 * 左右两栏选择标题栏
 */
public class HomeDiscoverySelectTitle extends RelativeLayout implements View.OnClickListener {

    private String mLeftTitle;
    private String mRightTitle;
    private TextView mLeftTitleView;
    private TextView mRightTitleView;

    private FrameLayout mLeftButton;
    private FrameLayout mRightButton;

    private View mLeftIndex;
    private View mRightIndex;
    private View mSeparator;

    /**
     * Both flags start true, and onClick switches tabs only while both remain true.
     */
    private boolean mRightTitleVisible = true;
    private boolean mLeftTitleVisible = true;

    private OnTitleSelectListener mTitleSelectListener;

    /**
     * Unlike the attribute constructor, this one inflates no layout and reads no titles.
     */
    public HomeDiscoverySelectTitle(Context context) {
        super(context);
    }

    public HomeDiscoverySelectTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated before the attributes are read; the titles read from them are
        // stored here and applied to the views in onFinishInflate.
        LayoutInflater.from(context).inflate(R.layout.home_discovery_select_title, this, true);

        initFromAttrs(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mLeftTitleView = (TextView) findViewById(R.id.title_left);
        mRightTitleView = (TextView) findViewById(R.id.title_right);
        // Checks both the stored title and the view, so a title not given in XML leaves the
        // layout's own text in place.
        if (mLeftTitle != null && mLeftTitleView != null) {
            mLeftTitleView.setText(mLeftTitle);
        }
        if (mRightTitle != null && mRightTitleView != null) {
            mRightTitleView.setText(mRightTitle);
        }
        mLeftIndex = findViewById(R.id.title_index_left);
        mRightIndex = findViewById(R.id.title_index_right);

        findViewById(R.id.title_left_button).setOnClickListener(this);
        findViewById(R.id.title_right_button).setOnClickListener(this);

    }


    private void initFromAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HomeDiscoverySelectTitle);
            mLeftTitle = a.getString(R.styleable.HomeDiscoverySelectTitle_title_left);
            mRightTitle = a.getString(R.styleable.HomeDiscoverySelectTitle_title_right);
            a.recycle();
        }
    }

    public void setOnTitleSelectListener(OnTitleSelectListener onTitleSelectListener) {
        mTitleSelectListener = onTitleSelectListener;
    }


    /**
     * Besides hiding the right title, indicator and button, this forces the left side into the
     * selected style. selectLeftButton uses all four title and indicator views, so call this only
     * after onFinishInflate.
     */
    public void hideRightTitle() {
        mRightTitleVisible = false;
        if (mRightTitleView != null) {
            mRightTitleView.setVisibility(View.GONE);
        }

        if (mRightIndex != null) {
            mRightIndex.setVisibility(View.GONE);
        }
        findViewById(R.id.title_right_button).setVisibility(View.GONE);
        selectLeftButton();
    }

    public void hideLeftTitle() {
        mLeftTitleVisible = false;
        if (mLeftTitleView != null) {
            mLeftTitleView.setVisibility(View.GONE);
        }
        if (mLeftIndex != null) {
            mLeftIndex.setVisibility(View.GONE);
        }
        findViewById(R.id.title_left_button).setVisibility(View.GONE);
        selectRightButton();
    }


    public void showRightTitle() {
        // If onFinishInflate has not run, the visibility flag is not reset either. Showing a side
        // does not change which side is highlighted.
        if (mRightTitleView != null) {
            mRightTitleVisible = true;
            mRightTitleView.setVisibility(View.VISIBLE);
            if (mRightIndex != null) {
                mRightIndex.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.title_right_button).setVisibility(View.VISIBLE);
        }
    }

    public void showLeftTitle() {
        if (mLeftTitleView != null) {
            mLeftTitleVisible = true;
            mLeftTitleView.setVisibility(View.VISIBLE);
            if (mLeftIndex != null) {
                mLeftIndex.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.title_left_button).setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title is stored as well, so a call made before onFinishInflate takes effect when the
     * views are found.
     */
    public void setLeftTitleText(String leftTitle) {
        mLeftTitle = leftTitle;
        if (mLeftTitleView != null) {
            mLeftTitleView.setText(mLeftTitle);
        }
    }

    public void setRightTitleText(String rightTitle) {
        mRightTitle = rightTitle;
        if (mRightTitleView != null) {
            mRightTitleView.setText(mRightTitle);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // While one side is hidden, clicks on the visible button neither restyle nor notify.
        if (mRightTitleVisible && mLeftTitleVisible) {
            if (id == R.id.title_left_button) {
                selectLeftButton();
                // The listener is notified after restyling, so it sees the new selection.
                if (mTitleSelectListener != null) {
                    mTitleSelectListener.onLeftSelect(v);
                }
            } else if (id == R.id.title_right_button) {
                selectRightButton();
                if (mTitleSelectListener != null) {
                    mTitleSelectListener.onRightSelect(v);
                }
            }
        }
    }

    public void selectLeftButton() {
        mLeftTitleView.setTextColor(getResources().getColor(R.color.home_discovery_title_highlight));
        // The dimension is already converted to pixels and is applied with COMPLEX_UNIT_PX, so it
        // is not scaled a second time.
        mLeftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.home_discovery_title_highlight_height));
        mLeftIndex.setVisibility(View.VISIBLE);

        mRightTitleView.setTextColor(getResources().getColor(R.color.home_discovery_title_normal));
        mRightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.home_discovery_title_normal_height));
        mRightIndex.setVisibility(View.GONE);
    }

    public void selectRightButton() {
        mLeftTitleView.setTextColor(getResources().getColor(R.color.home_discovery_title_normal));
        mLeftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.home_discovery_title_normal_height));
        mLeftIndex.setVisibility(View.GONE);

        mRightTitleView.setTextColor(getResources().getColor(R.color.home_discovery_title_highlight));
        mRightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.home_discovery_title_highlight_height));
        mRightIndex.setVisibility(View.VISIBLE);
    }

    /**
     * Callback with one method per side, each receiving the clicked button view.
     */
    public interface OnTitleSelectListener {
        void onLeftSelect(View button);

        void onRightSelect(View button);
    }
}
