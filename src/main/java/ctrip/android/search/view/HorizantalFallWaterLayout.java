/*
 * Lays out children left to right and wraps to a new row when the next child would pass the right
 * edge, giving a flowing block of keyword tags. onMeasure measures each visible child and records
 * in mHeight the tallest child height plus the vertical gap. onLayout then reuses mHeight as the
 * uniform row step, so it depends on a prior measure pass. setViewContent fills the group with one
 * TextView per keyword. A click passes the tapped view, tagged with its cell data, to
 * HorFallWaterListener.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.data.GlobalSearchListCellData;
import ctrip.android.search.helper.SearchCommonHelper;
import ctrip.business.util.DeviceInfoUtil;

import java.util.List;

/**
 * 可以形成横向瀑布流效果
 */
public class HorizantalFallWaterLayout extends ViewGroup {

    private Context context = null;

    protected HorFallWaterListener cellListener = null;

    /**
     * The one- and two-argument constructors set both gaps to 10dp; the three-argument constructor
     * keeps these 2-pixel defaults.
     */
    protected int PAD_H = 2;// x轴间隔

    protected int PAD_V = 2;// y轴间隔

    protected boolean isLimitRows = false;// 是否是限制行数的

    protected int limitRowNum = 2;// 限制行树的大小

    /**
     * The row step is the tallest measured child plus PAD_V. It is written only in onMeasure and
     * read by onLayout and getMHeight.
     */
    private int mHeight;

    public HorizantalFallWaterLayout(Context context) {
        super(context);
        this.context = context;
        this.setPadHV(DeviceInfoUtil.getPixelFromDip(10), DeviceInfoUtil.getPixelFromDip(10));
    }

    public HorizantalFallWaterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.setPadHV(DeviceInfoUtil.getPixelFromDip(10), DeviceInfoUtil.getPixelFromDip(10));
    }

    public HorizantalFallWaterLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Description: 设置监听
     */
    public void setCellListener(HorFallWaterListener listener) {
        this.cellListener = listener;
    }

    /**
     * Description: 设置间隔
     */
    public void setPadHV(int PAD_H, int PAD_V) {
        this.PAD_H = PAD_H;
        this.PAD_V = PAD_V;
    }

    /**
     * 获取单行的高度
     *
     * @return
     */
    public int getMHeight() {
        return mHeight;
    }

    /**
     * Once called, row limiting stays on. It also shortens the tag text length in setViewContent
     * from 15 to 12.
     */
    public void setLimitRows(int num) {
        this.isLimitRows = true;
        this.limitRowNum = num;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        assert MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;

        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        final int count = getChildCount();
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int childHeightMeasureSpec;
        // With AT_MOST, children are capped at the available height; otherwise their height is
        // left unconstrained.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } else {
            childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }

        mHeight = 0;

        int rows = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), childHeightMeasureSpec);
                int childw = child.getMeasuredWidth();
                // This is a running maximum, so rows placed earlier in this loop may step by a
                // smaller value than the final one onLayout uses.
                mHeight = Math.max(mHeight, child.getMeasuredHeight() + PAD_V);

                // Wrap test example: with width 300, xpos at 250 and a child 80 wide, 330 > 300,
                // so the child starts a new row.
                if (xpos + childw > width) {
                    rows++;
                    // With limitRowNum 2, the first wrap moves to row two and the second wrap
                    // breaks. ypos then covers exactly two rows, and any later children are not
                    // measured in this pass.
                    if (isLimitRows && rows >= limitRowNum) break;
                    xpos = getPaddingLeft();
                    ypos += mHeight;
                }

                xpos += PAD_H + childw;
            }
        }
        // UNSPECIFIED takes the content height. AT_MOST takes the smaller of content and available
        // height. Example: rows of 40-pixel children with PAD_V 10 give mHeight 50; two rows give
        // ypos = top + 50, so height = top + 100.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = ypos + mHeight;

        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            if (ypos + mHeight < height) {
                height = ypos + mHeight;
            }
        }
        height += getPaddingBottom();
        // mHeight includes a gap below the last row, so one PAD_V is removed after adding the
        // bottom padding.
        height -= PAD_V;
        // An exact height overrides everything computed above.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final int childw = child.getMeasuredWidth();
                final int childh = child.getMeasuredHeight();
                // Repeats onMeasure's wrap rule so children land in the same rows that were
                // measured.
                if (xpos + childw > width) {
                    xpos = getPaddingLeft();
                    ypos += mHeight;
                }
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                xpos += PAD_H + childw;
            }
        }
    }

    /**
     * Description: 设置视图
     */
    public void setViewContent(List<GlobalSearchListCellData> cellItems) {
        this.removeAllViews();
        if (cellItems != null && cellItems.size() > 0) {
            int index = 0;
            for (GlobalSearchListCellData cellData : cellItems) {
                String name = cellData.keyword;
                // Null or empty keywords are skipped and do not consume an index, so extendObject
                // counts only the tags shown.
                if (name == null || name.length() < 1) {
                    continue;
                }

                TextView textView = getContentTextView();
                // A leading "*" marks a highlighted keyword. replace removes every asterisk, e.g.
                // "*hot*deal" becomes "hotdeal", and the tag is colored blue.
                if (name.startsWith("*")) {
                    name = name.replace("*", "");
                    textView.setTextColor(Color.rgb(30, 160, 219));
                } else {
                    textView.setTextColor(Color.rgb(76, 76, 76));
                }

                if (isLimitRows) {
                    textView.setText(SearchCommonHelper.getWordByLen(name, 12));
                } else {
                    textView.setText(SearchCommonHelper.getWordByLen(name, 15));
                }

                // Stores the tag's display position in the cell data. The listener gets the data
                // back via getTag on the clicked view.
                cellData.extendObject = index;
                textView.setTag(cellData);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cellListener != null) {
                            cellListener.cellClicked(v);
                        }
                    }
                });
                this.addView(textView);
                index++;
            }
        }
    }

    /**
     * Description: 获取内容视图的TextView
     *
     */
    public TextView getContentTextView() {
        // Each tag is single-line, 14dp text ellipsized at the end, wraps its content and uses the
        // bordered selector background.
        TextView textView = new TextView(context);
        textView.setLayoutParams(new MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setPadding(DeviceInfoUtil.getPixelFromDip(8),
            DeviceInfoUtil.getPixelFromDip(4),
            DeviceInfoUtil.getPixelFromDip(8),
            DeviceInfoUtil.getPixelFromDip(4));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.LEFT);
        textView.setTextColor(Color.rgb(76, 76, 76));
        textView.setBackgroundResource(R.drawable.search_textview_border_selector);
        return textView;
    }

    /**
     * 监听接口
     */
    public interface HorFallWaterListener {
        void cellClicked(View view);
    }
}
