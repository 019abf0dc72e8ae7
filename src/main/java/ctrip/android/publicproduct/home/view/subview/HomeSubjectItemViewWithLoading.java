/*
 * An entry item that builds an icon and a single-line title inside a centered LinearLayout from
 * styled attributes, then blinks them as a placeholder while its real content loads. startLoading
 * clears the content and queues a message; the handler answers each message by switching icon and
 * title between full and 0.6 alpha, re-queuing every 500 ms for up to 12 ticks. endLoading,
 * loadSuccess and loadFailed stop the blink by clearing mIsLoading, and mLoadingViewState records
 * the outcome: 0 while loading, 1 on success, -1 on failure or timeout. The item also stores a
 * link URL and can add a small badge in its bottom-right corner.
 */
package ctrip.android.publicproduct.home.view.subview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ctrip.android.asyncimageloader.core.DisplayImageOptions;
import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.publicproduct.R;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.HashMap;

/**
 * 首页带加载闪烁效果的入口项
 */
public class HomeSubjectItemViewWithLoading extends RelativeLayout {

    // 0代表水平方向（图标在左，文字在右）；1代表竖直方向（图标在上，文字在下）
    private int mOrientation = 0;

    /**
     * Default drawable: setIcon(Bitmap) shows it for a null bitmap, and setIcon(String) shows it
     * while loading, on failure and for an empty URI. It is 0 when the attribute is absent.
     */
    private int mIconResID = 0;

    /**
     * Fixed pixel size of the icon's layout params; 0 when the attribute is absent, which gives a
     * zero-sized icon.
     */
    private int mIconWidth = 0;
    private int mIconHeight = 0;

    /**
     * Fallback text for setTitle. TypedArray.getString returns null when the attribute is unset,
     * so this can become null in the constructor.
     */
    private String mTitleRes = "";
    private int mTitleColor = 0;
    private int mTitleSize = 0;
    /**
     * Gap between icon and title, used as a top margin in vertical layout and as a left margin
     * otherwise.
     */
    private int mViewMargin = 0;

    private ImageView mIconView;
    private TextView mTitleView;

    // 跳转url
    private String mLinkUrl = "";

    /**
     * Milliseconds between blink ticks. Together with TotalLoadingTimes, the blink runs about 12 ×
     * 500 = 6000 ms before it times out.
     */
    private int LoadingOnceTime = 500;
    private int TotalLoadingTimes = 12;

    /**
     * Side length in pixels of the square badge added by setNewTag, converted from 25dp when the
     * view is constructed.
     */
    private int mTagWidth = ResoucesUtils.getPixelFromDip(getContext(), 25f);

    /**
     * Starts true, but no tick is queued until startLoading. endLoading clears it, and the next
     * tick then stops re-queuing.
     */
    private boolean mIsLoading = true;
    private int mLoadingTimes = 0;
    /**
     * Outcome of the current load: 0 loading, 1 succeeded, -1 failed or timed out. loadSuccess
     * only applies content while this is still 0.
     */
    public int mLoadingViewState = 0;

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the view, so every tick
     * runs on that thread.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Any alpha other than exactly 1 goes to 1, and 1 goes to 0.6, so successive ticks
            // alternate. The first tick after startLoading therefore dims the item.
            if (mIconView.getAlpha() != 1) {
                mIconView.setAlpha(1.0f);
                mTitleView.setAlpha(1.0f);

            } else {
                mIconView.setAlpha(0.6f);
                mTitleView.setAlpha(0.6f);
            }

            // Counts this tick. For example, on the 12th tick mLoadingTimes becomes 12, which is
            // not below 12, so nothing is re-queued.
            mLoadingTimes += 1;
            // Re-queues only while under the tick limit and still loading. After endLoading the
            // loop ends on the next tick.
            if (mLoadingTimes < TotalLoadingTimes && mIsLoading) {
                handler.sendEmptyMessageDelayed(0, LoadingOnceTime);

            } else {
                // Ticks ran out while still loading, so the fallback entry is shown and the state
                // marked failed (-1). If loading ended first, the state is set to 1 unless
                // loadFailed already set -1.
                if (mLoadingTimes >= TotalLoadingTimes && mIsLoading) {
                    setTextAndImg("问答", R.drawable.home_enhance_qa);
                    mLoadingViewState = -1;

                } else if (mLoadingViewState == 0) {
                    mLoadingViewState = 1;
                }

                // The last toggle may have left the item at 0.6, so full opacity is restored
                // whichever way the loop ended.
                mIconView.setAlpha(1.0f);
                mTitleView.setAlpha(1.0f);
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    public HomeSubjectItemViewWithLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs,
                        R.styleable.HomeSubjectItemView);
        if (typedArray != null) {
            mOrientation =
                    typedArray.getInt(
                            R.styleable.HomeSubjectItemView_subject_orientation,
                            0);
            mIconResID =
                    typedArray.getResourceId(
                            R.styleable.HomeSubjectItemView_subject_icon, 0);
            mTitleRes =
                    typedArray
                            .getString(R.styleable.HomeSubjectItemView_subject_title);
            mIconWidth =
                    typedArray
                            .getDimensionPixelSize(
                                    R.styleable.HomeSubjectItemView_subject_iconWidth,
                                    0);
            mIconHeight =
                    typedArray
                            .getDimensionPixelSize(
                                    R.styleable.HomeSubjectItemView_subject_iconHeight,
                                    0);
            // 字体默认深灰色
            mTitleColor =
                    typedArray
                            .getColor(
                                    R.styleable.HomeSubjectItemView_subject_textColor,
                                    0xff333333);
            mTitleSize =
                    typedArray
                            .getDimensionPixelSize(
                                    R.styleable.HomeSubjectItemView_subject_textSize,
                                    0);
            mViewMargin =
                    typedArray.getDimensionPixelSize(
                            R.styleable.HomeSubjectItemView_subject_margin, 0);

            // All values are copied into fields before recycle, because the TypedArray must not be
            // read afterwards.
            typedArray.recycle();
            // 设置子元素
            initChildViews(context);
        }

    }

    private void initChildViews(Context context) {
        // 一次性创建和添加各个子元素
        LinearLayout itemParentDivLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams divLayoutParam =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(itemParentDivLayout, divLayoutParam);
        // Padding is in raw pixels, not dp.
        itemParentDivLayout.setPadding(10, 0, 10, 0);
        // 0 gives a horizontal row; any other value gives a vertical column.
        itemParentDivLayout.setOrientation(mOrientation == 0 ? LinearLayout.HORIZONTAL
                : LinearLayout.VERTICAL);
        itemParentDivLayout.setGravity(Gravity.CENTER);

        mIconView = new ImageView(context);
        mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LinearLayout.LayoutParams iconParams =
                new LinearLayout.LayoutParams(mIconWidth, mIconHeight);
        itemParentDivLayout.addView(mIconView, iconParams);

        mTitleView = new TextView(context);
        mTitleView.setTextColor(mTitleColor);// 颜色
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleSize); // 这里单位是px
        mTitleView.setIncludeFontPadding(false);// 文字显示的时候，避免出现上下间距不容，导致垂直居中显示看起来偏上或者偏下
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        // The title starts in a fixed box 50dp wide and mTitleSize tall, so an empty title keeps a
        // visible area during loading. setTextAndImg replaces this with wrap_content.
        LinearLayout.LayoutParams titleParams =
                new LinearLayout.LayoutParams(
                        ResoucesUtils.getPixelFromDip(getContext(), 50f),
                        mTitleSize);
        if (mOrientation == 1) {// 竖直方向
            titleParams.topMargin = mViewMargin;
        } else {
            titleParams.leftMargin = mViewMargin;
        }

        itemParentDivLayout.addView(mTitleView, titleParams);
    }

    /**
     * Colours only the icon and title, not this container. setTextAndImg resets both to white.
     */
    public void setItemBackground(int setColor) {
        mIconView.setBackgroundColor(setColor);
        mTitleView.setBackgroundColor(setColor);
    }

    /**
     * Clears the content and starts the blink loop. The layout reset undoes the wrap_content
     * params set by setTextAndImg. Calling this again drops any tick still queued, so only one
     * loop runs.
     */
    public void startLoading() {
        mLoadingViewState = 0;
        mLoadingTimes = 0;
        mIsLoading = true;
        mTitleView.setText("");
        // A transparent colour resource blanks the icon while keeping its fixed-size box.
        mIconView.setImageResource(android.R.color.transparent);

        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, LoadingOnceTime);

        LinearLayout.LayoutParams titleParams =
                (LinearLayout.LayoutParams) mTitleView.getLayoutParams();
        titleParams.width = ResoucesUtils.getPixelFromDip(getContext(), 50f);
        titleParams.height = mTitleSize;
        if (mOrientation == 1) {// 竖直方向
            titleParams.topMargin = mViewMargin;
        } else {
            titleParams.leftMargin = mViewMargin;
        }
        mTitleView.setLayoutParams(titleParams);

    }

    /**
     * The tick already queued is not removed; it runs once more, finds mIsLoading false, and ends
     * the loop. Alpha is reset here so the item does not stay dimmed until that tick.
     */
    public void endLoading() {
        mIsLoading = false;
        mIconView.setAlpha(1.0f);
        mTitleView.setAlpha(1.0f);
    }

    /**
     * Logs a failure code and marks -1 only if the state is still 0. It then always shows the
     * fallback entry and clears the link, even after an earlier success.
     */
    public void loadFailed() {
        endLoading();
        HashMap<String, Object> unqiueMap = new HashMap<String, Object>();
        // "F" marks failure in the c_lbs_update log; loadSuccess logs "T".
        unqiueMap.put("Resp", "F");
        CtripActionLogUtil.logCode("c_lbs_update", unqiueMap);

        if (mLoadingViewState == 0) {
            mLoadingViewState = -1;
        }
        setLinkUrl("");
        setTextAndImg("问答", R.drawable.home_enhance_qa);
    }

    /**
     * Content, link and the success log are applied only while the state is 0. After a failure, a
     * timeout or an earlier success, this call only ends the blink.
     */
    public void loadSuccess(String title, String url, Bitmap img) {
        endLoading();
        if (mLoadingViewState == 0) {
            mLoadingViewState = 1;
            setLinkUrl(url);
            setTextAndImg(title, img);
            HashMap<String, Object> unqiueMap = new HashMap<String, Object>();
            unqiueMap.put("Resp", "T");
            CtripActionLogUtil.logCode("c_lbs_update", unqiueMap);
        }
    }

    public void setTextAndImg(String title, Bitmap img) {
        mTitleView.setText(title);
        mIconView.setImageBitmap(img);
        // New wrap_content params let the full text fit instead of the 50dp placeholder box. The
        // margin is set again because the params are new.
        LinearLayout.LayoutParams titleParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mOrientation == 1) {// 竖直方向
            titleParams.topMargin = mViewMargin;
        } else {
            titleParams.leftMargin = mViewMargin;
        }
        mTitleView.setLayoutParams(titleParams);
        setItemBackground(Color.parseColor("#ffffff"));
    }

    /**
     * Same as the Bitmap overload, but takes a drawable resource; the fallback entry uses it.
     */
    public void setTextAndImg(String title, int img) {
        mTitleView.setText(title);
        mIconView.setImageResource(img);
        LinearLayout.LayoutParams titleParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        if (mOrientation == 1) {// 竖直方向
            titleParams.topMargin = mViewMargin;
        } else {
            titleParams.leftMargin = mViewMargin;
        }
        mTitleView.setLayoutParams(titleParams);
        setItemBackground(Color.parseColor("#ffffff"));
    }

    public String getTitle() {
        // Returns null when the title view has not been created.
        if (mTitleView != null && mTitleView.getText() != null)
            return mTitleView.getText().toString();
        else {
            return null;
        }
    }

    public void setTitle(String title) {
        if (mTitleView != null) {
            // A null or empty title falls back to the styled title attribute.
            String finalTitle = StringUtil.emptyOrNull(title) ? mTitleRes : title;
            mTitleView.setText(finalTitle);
        }
    }

    public void setIcon(Bitmap bitmap) {
        if (mIconView != null) {
            // A null bitmap restores the default icon.
            if (bitmap == null) {
                mIconView.setImageResource(mIconResID);
            } else {
                mIconView.setImageBitmap(bitmap);
            }
        }
    }

    public void setIcon(String url) {
        if (mIconView != null) {
            // Images are cached in memory and on disk. RGB_565 stores 2 bytes per pixel and drops
            // alpha.
            DisplayImageOptions options =
                    new DisplayImageOptions.Builder().showImageOnFail(mIconResID)
                            .showImageForEmptyUri(mIconResID)
                            .showImageOnLoading(mIconResID)
                            .cacheInMemory(true)
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
            ImageLoader.getInstance().displayImage(url, mIconView, options);
        }
    }

    /**
     * Returns null and adds nothing when newTag is null. Each call adds another ImageView and
     * earlier badges stay, so the returned view is the handle for removing it.
     */
    public ImageView setNewTag(Bitmap newTag) {
        ImageView newView = null;
        if (newTag == null) {
            return newView;
        }
        newView = new ImageView(getContext());
        newView.setImageBitmap(newTag);
        newView.setScaleType(ImageView.ScaleType.FIT_XY);

        RelativeLayout.LayoutParams newParams =
                new RelativeLayout.LayoutParams(mTagWidth, mTagWidth);
        // Places the square badge in the bottom-right corner of this RelativeLayout.
        newParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        newParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(newView, newParams);

        return newView;
    }

    /**
     * Stored only, and read back by getLinkUrl. loadSuccess sets it to the given URL and
     * loadFailed sets it to "".
     */
    public void setLinkUrl(String url) {
        this.mLinkUrl = url;
    }

    public String getLinkUrl() {
        return this.mLinkUrl;
    }


}
