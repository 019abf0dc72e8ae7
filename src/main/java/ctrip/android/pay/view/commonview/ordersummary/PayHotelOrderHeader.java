/*
 * Lays out a title above an optional subtitle in a vertical LinearLayout whose two TextViews are
 * created in code. The three-argument constructor reads the custom attributes into local
 * variables, creates the children, and then applies every value through the public setters. Each
 * setter stores the value in its field and pushes it to the matching view. The same setters can be
 * called later to change a property at runtime, and the subtitle view is hidden whenever its text
 * is empty.
 */
package ctrip.android.pay.view.commonview.ordersummary;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.pay.R;

public class PayHotelOrderHeader extends LinearLayout {
    /**
     * 标题View
     */
    private TextView mTitleView;
    /**
     * 子标题View
     */
    private TextView mSubtitleView;
    /**
     * 标题内容
     */
    private CharSequence mTitle;
    /**
     * 子标题内容
     */
    private CharSequence mSubtitle;
    /**
     * 标题行间距
     */
    private int mTitleLineSpace;
    /**
     * 子标题行间距
     */
    private int mSubtitleLineSpace;
    /**
     * 标题样式
     */
    private int mTitleAppearanceId;
    /**
     * 子标题样式
     */
    private int mSubtitleAppearanceId;
    /**
     * Ellipsize 省略方式
     */
    private TruncateAt mTitleEllipsize;
    /**
     * Same as the title ellipsize; left null when the attribute is absent or not 1 to 3, which
     * turns ellipsizing off.
     */
    private TruncateAt mSubtitleEllipsize;
    /**
     * TextView最大行数
     */
    private int mTitleMaxLines = Integer.MAX_VALUE;
    /**
     * Doubles as the fallback passed to getInt when the subtitle max-lines attribute is read.
     */
    private int mSubtitleMaxLines = Integer.MAX_VALUE;

    /**
     * 标题和子标题之间的间距
     */
    private int mModuleSpace = 0;

    public PayHotelOrderHeader(Context context) {
        this(context, null);
    }

    public PayHotelOrderHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PayHotelOrderHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        CharSequence titleStr = "";
        CharSequence subtitleStr = "";
        // -1 marks an unset attribute; only positive values are applied below, so 0 or a negative
        // value leaves the TextView's own limit.
        int titleMaxLines = -1;
        int subtitleMaxLines = -1;
        int titleEllipsizeType = 0;
        int subtitleEllipsizeType = 0;
        int titleStyle = 0;
        int subtitleStyle = 0;
        // These fields hold 0 at this point, so absent spacing attributes end up applied as 0.
        int moduleSpace = mModuleSpace;
        int titleLineSpace = mTitleLineSpace;
        int subtitleLineSpace = mSubtitleLineSpace;

        // defStyle is used as the default style attribute, and no default style resource is given.
        TypedArray arr = context.obtainStyledAttributes(attrs,
                R.styleable.PayHotelOrderHeader, defStyle, 0);
        int count = arr.getIndexCount();
        // Only attributes actually present are visited, so each local keeps its default for any
        // attribute left out.
        for (int i = 0; i < count; i++) {
            int attr = arr.getIndex(i);
            if (attr == R.styleable.PayHotelOrderHeader_payHohTitle) {
                titleStr = arr.getText(attr);
            } else if (attr == R.styleable.PayHotelOrderHeader_payHohSubtitle) {
                subtitleStr = arr.getText(attr);
            } else if (attr == R.styleable.PayHotelOrderHeader_payHohTitleMaxLine) {
                titleMaxLines = arr.getInt(attr, mTitleMaxLines);
            } else if (attr == R.styleable.PayHotelOrderHeader_payHohSubtitleMaxLine) {
                subtitleMaxLines = arr.getInt(attr, mSubtitleMaxLines);
            } else if (attr == R.styleable.PayHotelOrderHeader_payHohTitleEllipsize) {
                titleEllipsizeType = arr.getInt(attr, 0);
            } else if (attr == R.styleable.PayHotelOrderHeader_payHohSubtitleEllipsize) {
                subtitleEllipsizeType = arr.getInt(attr, 0);
            } else if (attr == R.styleable.PayHotelOrderHeader_payHohTitleAppearance) {
                titleStyle = arr.getResourceId(attr, 0);
            } else if (attr == R.styleable.PayHotelOrderHeader_payHohSubtitleAppearance) {
                subtitleStyle = arr.getResourceId(attr, 0);
            } else if (attr == R.styleable.PayHotelOrderHeader_payHohModuleSpace) {
                moduleSpace = arr.getDimensionPixelSize(attr, mModuleSpace);
            } else if (attr == R.styleable.PayHotelOrderHeader_payHohTitleLineSpace) {
                titleLineSpace = arr.getDimensionPixelSize(attr, mTitleLineSpace);
            } else if (attr == R.styleable.PayHotelOrderHeader_payHohSubtitleLineSpace) {
                subtitleLineSpace = arr.getDimensionPixelSize(attr, mSubtitleLineSpace);
            }
        }
        // Recycled once every value has been copied out; the array must not be read after this.
        arr.recycle();

        // Must run before the setters below, since each of them dereferences the two child views.
        initHotelOrderHeader();

        // An absent title or subtitle arrives as an empty string, which for the subtitle hides its
        // view.
        setTitle(titleStr);
        setSubtitle(subtitleStr);
        if (titleMaxLines > 0) {
            setTitleMaxLines(titleMaxLines);
        }
        if (subtitleMaxLines > 0) {
            setSubtitleMaxLines(subtitleMaxLines);
        }
        // Maps the attribute's integer onto TruncateAt: 1 START, 2 MIDDLE, 3 END. For example, 3
        // gives END, while 0 or any other value leaves the field null.
        switch (titleEllipsizeType) {
            case 1:
                mTitleEllipsize = TruncateAt.START;
                break;
            case 2:
                mTitleEllipsize = TruncateAt.MIDDLE;
                break;
            case 3:
                mTitleEllipsize = TruncateAt.END;
                break;
        }
        setTitleEllipsize(mTitleEllipsize);
        switch (subtitleEllipsizeType) {
            case 1:
                mSubtitleEllipsize = TruncateAt.START;
                break;
            case 2:
                mSubtitleEllipsize = TruncateAt.MIDDLE;
                break;
            case 3:
                mSubtitleEllipsize = TruncateAt.END;
                break;
        }
        setSubtitleEllipsize(mSubtitleEllipsize);
        setTitleAppearance(titleStyle);
        setSubtitleAppearance(subtitleStyle);
        // Works only because initHotelOrderHeader already attached layout params to the subtitle
        // view.
        setModuleSpace(moduleSpace);
        setTitleLineSpace(titleLineSpace);
        setSubtitleLineSpace(subtitleLineSpace);
    }

    /**
     * The title is added first so it sits above the subtitle; each child gets its own params
     * object, so margins set later on the subtitle do not move the title.
     */
    private void initHotelOrderHeader() {
        setOrientation(VERTICAL);

        mTitleView = new TextView(getContext());
        mSubtitleView = new TextView(getContext());

        LinearLayout.LayoutParams llParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mTitleView, llParam);

        llParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mSubtitleView, llParam);
    }

    public void setTitle(CharSequence title) {
        this.mTitle = title;
        mTitleView.setText(mTitle);
    }

    /**
     * Null and empty text both hide the view without clearing it, so the previous text stays in
     * the hidden view; non-empty text shows the view again.
     */
    public void setSubtitle(CharSequence subtitle) {
        this.mSubtitle = subtitle;

        if (mSubtitle != null && mSubtitle.length() > 0) {
            mSubtitleView.setText(mSubtitle);
            mSubtitleView.setVisibility(VISIBLE);
        } else {
            mSubtitleView.setVisibility(GONE);
        }
    }

    public void setTitleMaxLines(int maxLines) {
        this.mTitleMaxLines = maxLines;
        mTitleView.setMaxLines(maxLines);
    }

    public void setSubtitleMaxLines(int maxLines) {
        this.mSubtitleMaxLines = maxLines;
        mSubtitleView.setMaxLines(maxLines);
    }

    public void setTitleEllipsize(TruncateAt ellipsize) {
        this.mTitleEllipsize = ellipsize;
        mTitleView.setEllipsize(ellipsize);
    }

    public void setSubtitleEllipsize(TruncateAt ellipsize) {
        this.mSubtitleEllipsize = ellipsize;
        mSubtitleView.setEllipsize(ellipsize);
    }

    public void setTitleAppearance(int titleAppearance) {
        this.mTitleAppearanceId = titleAppearance;
        mTitleView.setTextAppearance(getContext(), mTitleAppearanceId);
    }

    public void setSubtitleAppearance(int subtitleAppearance) {
        this.mSubtitleAppearanceId = subtitleAppearance;
        mSubtitleView.setTextAppearance(getContext(), mSubtitleAppearanceId);
    }

    /**
     * Sets only the subtitle's top margin and keeps its other margins; if the subtitle has no
     * layout params yet, the value is stored but not applied.
     */
    public void setModuleSpace(int moduleSpace) {
        this.mModuleSpace = moduleSpace;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)mSubtitleView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.setMargins(layoutParams.leftMargin, mModuleSpace, layoutParams.rightMargin, layoutParams.bottomMargin);
        }
    }

    /**
     * The value is passed as extra spacing in pixels with a multiplier of 1.0, so 6 adds 6 pixels
     * between lines of the title.
     */
    public void setTitleLineSpace(int mTitleLineSpace) {
        this.mTitleLineSpace = mTitleLineSpace;
        mTitleView.setLineSpacing(mTitleLineSpace, 1.0f);
    }

    public void setSubtitleLineSpace(int mSubtitleLineSpace) {
        this.mSubtitleLineSpace = mSubtitleLineSpace;
        mSubtitleView.setLineSpacing(mSubtitleLineSpace, 1.0f);
    }
}
