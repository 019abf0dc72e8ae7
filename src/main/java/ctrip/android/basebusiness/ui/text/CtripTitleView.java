/*
 * Builds a title bar as a RelativeLayout with an optional left button, a centered block holding a
 * title over a subtitle, and an optional right button. Each constructor first fills the
 * configuration fields in initFromAttributes, from XML attributes or from fixed defaults, and then
 * setupChildViews turns those fields into child views, so that order must hold. Clicks on the
 * buttons reach onClick, which picks the case by view id, forwards to the OnTitleClickListener and
 * may send a back key to the hosting Activity. The public setters later change the title, subtitle
 * and right button; mRightBtnView is shared state they create, replace or check by type.
 */
package ctrip.android.basebusiness.ui.text;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.R;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

/**
 * 标题栏view
 * 
 */

public class CtripTitleView extends RelativeLayout implements View.OnClickListener {
    /**
     * Width in dp kept free on each side of the title. If DeviceUtil.getPixelFromDip turns 70 into
     * 210 pixels, a 1080-pixel screen gives nTitleWidth = 1080 - 210 * 2 = 660.
     */
    public static final int PADDING_TITLE = 70; // 标题区域左右两侧的占位宽度
    /**
     * These ids are the only cases onClick tells apart. Each one is assigned to whichever view
     * currently plays that role.
     */
    private static final int ID_LEFT_BUTTON = 0x1001;
    private static final int ID_TITLE = 0x1002;
    private static final int ID_RIGHT_BUTTON = 0x1003;
    /**
     * Fallback appearances, used where an appearance attribute was read as -1 because it is absent
     * from the XML.
     */
    public static final int TITLE_TEXT_DEFAULT_STYLE = R.style.CtripTitleViewTitleStyleNormal;
    public static final int SUB_TITLE_TEXT_DEFAULT_STYLE = R.style.CtripTitleViewSubTitleStyle;
    public static final int TITLE_TEXT_DEFAULT_STYLE_SMALL = R.style.CtripTitleViewTitleStyleSmall;
    private static final int BTN_TEXT_SMALL_STYLE = R.style.CtripTitleViewButtonStyleSmall;
    private static final int BTN_TEXT_DEFAULT_STYLE = R.style.CtripTitleViewButtonStyle;
    /**
     * In dp. This is the width given to the left button, to a right button that has a background,
     * and to a right button made for text.
     */
    public static final int BTN_DEFAULT_WIDTH = 55;
    public static final int BTN_DEFAULT_HEIGHT = 55;// 单位 dp
    /**
     * Size in dp of the square left icon. It is also the default width and height of the right
     * icon when the XML gives none.
     */
    private static final int BTN_ICON_DEFAULT_SIZE = 33; // 按钮图标默认大小
    /**
     * This margin is used only for a bare right icon that has no background container.
     */
    private static final int RIGHT_BTN_ICON_DEFAULT_MARGIN = 15; // 默认右按钮图标右边距15dp
    private static final int LEFT_BTN_DEFAULT_BG = R.drawable.common_btn_title_left_bg_selector;
    private static final int RIGHT_BTN_DEFAULT_BG = R.drawable.common_btn_title_right_bg_selector;
    private View mLeftBtnView;// 按钮左控件引用
    private View mRightBtnView;// 按钮右控件引用
    private TextView mTitleTextView;// 标题控件引用
    private TextView mSubTitleTextView;// 子标题控件
    /**
     * Resource id of the small title appearance, or -1 when the attribute is absent. setTitleText
     * switches to it only after the normal style overflows.
     */
    private int nTitleTextSmallStyleId;
    /**
     * Pixel width set once in setupChildViews. It is the title TextView's fixed width and the
     * limit isOverTextView compares the title against.
     */
    private int nTitleWidth;
    private int nTextStyleId;// 标题字体样式
    private int nSubTextStyleId;
    /**
     * Value -1 means unset. Both the left text button and the right text button use this style.
     */
    private int nBtnTextStyleId;// 按钮字符串风格（按钮为文字时用）
    /**
     * Horizontal padding. It is applied only to a right TextView newly created by
     * setTitleButtonText.
     */
    private int nBtnTextPadding; // 添加按钮左右边距
    private String mTitleText; // 标题
    private String mSubTitleText; // 子标题
    private String mBtnRightText; // 按钮文字
    /**
     * Holds pixels, WRAP_CONTENT or MATCH_PARENT. setupChildViews and setTitleButtonText rewrite
     * it, and it serves both as layout size and as the text measuring limit.
     */
    private int nBtnRightWidth; // 右操作按钮，可以自定义长宽
    private int nBtnRightHeight;
    private Drawable mBtnRightDrawable; // 右操作按钮的图标
    /**
     * May stay null after init. The default right selector is substituted lazily the first time a
     * background is needed.
     */
    private Drawable mBtnBgDrawable;// 按钮的背景，在文字下或是图标下。
    private String mBtnLeftText; // 按钮文字
    private int nBtnLeftWidth; // ,左操作按钮，可以自定义长宽
    private int nBtnLeftHeight;
    private Drawable mBtnLeftDrawable; // 左操作按钮的图标

    private Drawable mBtnLeftBgDrawable;// 左操作按钮的背景
    /**
     * Both this flag and bLeftButtonBack are still false when no attributes and no boolean are
     * given, so the left button is then left out.
     */
    private boolean bShowLeftBtn; // true 显示返回是按钮，false是不显示
    private boolean bLeftButtonBack; // true 点击左按钮时发送返回键事件
    private boolean bShowShadow;
    private boolean bShowLine;// 标题栏要显示一条线
    private boolean bShowRightBtnBg;// 右边按钮是否显示背景

    /**
     * May be null. onClick checks it before each callback.
     */
    private OnTitleClickListener mOnTitleClickListener;

    /**
     * The null argument selects the AttributeSet overload, so defaults are used. With no boolean
     * given, no left button is built.
     */
    public CtripTitleView(Context context) {
        this(context, null);
    }

    /**
     * The flags must be set before initFromAttributes. With null attrs its default branch leaves
     * them alone, so showing the left button here also makes it send a back key on click.
     */
    public CtripTitleView(Context context, boolean isShowLeftBtn) {
        super(context);
        bShowLeftBtn = isShowLeftBtn;
        bLeftButtonBack = isShowLeftBtn;
        initFromAttributes(context, null);
        setupChildViews(context);
    }

    /**
     * Inflation path. The XML attributes decide every part of the bar.
     */
    public CtripTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
        setupChildViews(context);
    }

    /**
     * Only fills fields and sets the background; no child view exists yet. setupChildViews reads
     * what it leaves, so it must run first.
     */
    private void initFromAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs, R.styleable.CtripTitleView);
            // 标题配置
            mTitleText = typedArray.getString(R.styleable.CtripTitleView_title_text);
            // Null when the attribute is absent. setupChildViews then hides the subtitle.
            mSubTitleText = typedArray.getString(R.styleable.CtripTitleView_subtitle_text);
            // -1 marks an appearance attribute that is absent. setTitleText and setSubTitleText
            // test for it and use the class defaults.
            nTextStyleId =
                    typedArray.getResourceId(R.styleable.CtripTitleView_title_text_appearance, -1);
            nSubTextStyleId =
                    typedArray.getResourceId(R.styleable.CtripTitleView_subtitle_text_appearance,
                            -1);
            nTitleTextSmallStyleId =
                    typedArray.getResourceId(
                            R.styleable.CtripTitleView_title_text_appearance_small, -1);

            // 左按钮配置
            bShowLeftBtn = typedArray.getBoolean(R.styleable.CtripTitleView_title_show_left_btn, true); // 是否显示左按钮，默认显示
            // The left button attributes are read only when the button is shown, since otherwise
            // no left view is built from them.
            if (bShowLeftBtn) {
                mBtnLeftText = typedArray.getString(R.styleable.CtripTitleView_title_btn_left_text);
                nBtnLeftWidth =
                        typedArray.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_left_width,
                                0);
                nBtnLeftHeight =
                        typedArray.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_left_height,
                                0);
                mBtnLeftDrawable = typedArray.getDrawable(R.styleable.CtripTitleView_title_btn_left_drawable);
                if (mBtnLeftDrawable == null) {// 未配置时使用默认返回箭头
                    mBtnLeftDrawable = getResources().getDrawable(R.drawable.common_btn_back_arrow);
                }
                // The left background has no attribute; it is always the default selector.
                mBtnLeftBgDrawable = getResources().getDrawable(LEFT_BTN_DEFAULT_BG);
            }

            bShowRightBtnBg =
                    typedArray.getBoolean(R.styleable.CtripTitleView_title_show_right_btn_bg, false);
            // 右按钮配置
            mBtnRightText = typedArray.getString(R.styleable.CtripTitleView_title_btn_text);
            mBtnRightDrawable = typedArray.getDrawable(R.styleable.CtripTitleView_title_btn_drawable);
            // 33 dp is the default for both right sizes. It is converted once here and passed as
            // the fallback of both reads.
            int nDefaultIconSize =
                    DeviceUtil.getPixelFromDip(context.getResources().getDisplayMetrics(),
                            BTN_ICON_DEFAULT_SIZE);
            // A read falls back to that 33 dp size only when the attribute is missing. A size
            // given in XML is already converted to pixels by getDimensionPixelSize.
            nBtnRightWidth = typedArray.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_width, nDefaultIconSize);
            nBtnRightHeight = typedArray.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_height, nDefaultIconSize);
            nBtnTextPadding = typedArray.getDimensionPixelSize(R.styleable.CtripTitleView_title_btn_text_padding, 0);
            nBtnTextStyleId =
                    typedArray.getResourceId(R.styleable.CtripTitleView_title_btn_text_appearance, -1);

            // Left null when unset, so a background chosen later can fall back to
            // RIGHT_BTN_DEFAULT_BG.
            mBtnBgDrawable =
                    typedArray.getDrawable(R.styleable.CtripTitleView_title_btn_bg);
            bShowShadow =
                    typedArray.getBoolean(R.styleable.CtripTitleView_title_bg_show_shadow, true);
            bShowLine = typedArray.getBoolean(R.styleable.CtripTitleView_title_bg_show_line, false);
            // Defaults to true, so a left button from XML sends a back key unless the XML turns
            // this off.
            bLeftButtonBack =
                    typedArray.getBoolean(R.styleable.CtripTitleView_title_leftbutton_back, true);
            // Every attribute must be read before this call. The TypedArray is handed back to the
            // system and must not be used afterwards.
            typedArray.recycle();

            // The super constructor has already applied any android:background from the XML. The
            // title bar image is used only when there is none.
            if (getBackground() == null) {
                setBackgroundResource(R.drawable.common_pic_titlebar);
            }
        } else {
            // Defaults path. Right text and right drawable both stay null, so setupChildViews
            // builds no right button here.
            bShowShadow = false;
            setBackgroundResource(R.drawable.common_pic_titlebar);
            mTitleText = null;
            nTextStyleId = TITLE_TEXT_DEFAULT_STYLE;
            mBtnLeftText = null;
            mBtnLeftBgDrawable = getResources().getDrawable(LEFT_BTN_DEFAULT_BG);
            mBtnRightText = null;
            mBtnBgDrawable = getResources().getDrawable(RIGHT_BTN_DEFAULT_BG);
            // WRAP_CONTENT stays in place until something resizes it. setTitleButtonIfRightBtnNull
            // would use it as the width of a TextView it creates.
            nBtnRightWidth = LayoutParams.WRAP_CONTENT;
            nBtnRightHeight = LayoutParams.WRAP_CONTENT;
            nBtnTextStyleId = -1;
        }
    }

    /**
     * Adds the children in this order: optional bottom line, centered title block, left button,
     * right button. The two title text views are stored before the title setters are called,
     * because those setters dereference them.
     */
    private void setupChildViews(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        // A one-pixel line drawn at the bottom edge across the full width.
        if (bShowLine) {
            RelativeLayout.LayoutParams lpLine =
                    new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
            lpLine.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            View view = new View(context);
            view.setBackgroundColor(Color.parseColor("#d2d2d2"));
            addView(view, lpLine);
        }

        // Vertical column with the title above the subtitle, centered in this layout. It carries
        // ID_TITLE.
        LinearLayout layout = new LinearLayout(context);
        layout.setId(ID_TITLE);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setClickable(false);
        TextView titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEllipsize(TruncateAt.END);
        titleView.setClickable(false);

        // For example, with PADDING_TITLE at 210 pixels on a 1080-pixel screen, 1080 - 420 = 660
        // pixels. This width is fixed from the screen width, not from this view's own measured
        // width.
        nTitleWidth = dm.widthPixels - DeviceUtil.getPixelFromDip(dm, PADDING_TITLE) * 2;
        LinearLayout.LayoutParams lpTitle =
                new LinearLayout.LayoutParams(nTitleWidth,
                        LayoutParams.WRAP_CONTENT);
        // The title has a fixed width so that a long title is ellipsized instead of growing into
        // the button areas.
        layout.addView(titleView, lpTitle);

        TextView subTitleView = new TextView(context);
        subTitleView.setGravity(Gravity.CENTER);
        // Single line is set on the title, not on the subtitle. setTitleTextMultiLine can lift it
        // later.
        titleView.setSingleLine(true);
        LinearLayout.LayoutParams lpTitle1 =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        layout.addView(subTitleView, lpTitle1);
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        addView(layout, lp);

        // These must be assigned before the setTitleText and setSubTitleText calls below, which
        // use them.
        mTitleTextView = titleView;
        mSubTitleTextView = subTitleView;

        // 添加标题
        if (!StringUtil.emptyOrNull(mTitleText)) {
            setTitleText(mTitleText);
        }
        // Called even when the text is null or empty, so that an unused subtitle is set to GONE
        // and takes no room.
        setSubTitleText(mSubTitleText);

        // 添加左箭头控件
        int leftBtnWidth = LayoutParams.WRAP_CONTENT;
        // The left button always spans the full height of the bar.
        int leftBtnHeight = LayoutParams.MATCH_PARENT;
        if (bShowLeftBtn) {
            // When there is no text the left button is an icon. When there is text it is a
            // TextView.
            if (TextUtils.isEmpty(mBtnLeftText)) { // 无文字内容 显示图标
                // 添加返回按钮圖標
                View btnImgView = new View(context);

                // This matters on the boolean-constructor path, where no attribute set the
                // drawable and the default back arrow is used.
                if (mBtnLeftDrawable == null) {
                    mBtnLeftDrawable = getResources().getDrawable(R.drawable.common_btn_back_arrow);
                }
                btnImgView.setBackgroundDrawable(mBtnLeftDrawable);
                // The icon is a square of 33 dp centered in a FrameLayout. The FrameLayout carries
                // the background selector and is 55 dp wide.
                int iconSize = DeviceUtil.getPixelFromDip(dm, BTN_ICON_DEFAULT_SIZE);

                FrameLayout containerLayout = new FrameLayout(context);
                if (mBtnLeftBgDrawable == null) {
                    mBtnLeftBgDrawable = getResources().getDrawable(LEFT_BTN_DEFAULT_BG);
                }
                containerLayout.setBackgroundDrawable(mBtnLeftBgDrawable);

                FrameLayout.LayoutParams subLp =
                        new FrameLayout.LayoutParams(iconSize, iconSize);
                subLp.gravity = Gravity.CENTER;
                containerLayout.addView(btnImgView, subLp);

                leftBtnWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
                mLeftBtnView = containerLayout;

            } else { // 若有文字 则显示左按钮为textview
                TextView btnLeftView = new TextView(context);
                btnLeftView.setId(ID_LEFT_BUTTON);
                btnLeftView.setGravity(Gravity.CENTER);
                btnLeftView.setSingleLine(true);
                btnLeftView.setEllipsize(TruncateAt.END);
                btnLeftView.setText(mBtnLeftText);
                // A custom button appearance from XML also styles the right text button, since
                // both read nBtnTextStyleId.
                if (nBtnTextStyleId != -1) {
                    btnLeftView.setTextAppearance(context, nBtnTextStyleId);
                } else {
                    btnLeftView.setTextAppearance(context, BTN_TEXT_DEFAULT_STYLE);
                }
                if (mBtnLeftBgDrawable == null) {
                    mBtnLeftBgDrawable = context.getResources().getDrawable(LEFT_BTN_DEFAULT_BG);
                }
                btnLeftView.setBackgroundDrawable(mBtnLeftBgDrawable);
                leftBtnWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
                mLeftBtnView = btnLeftView;

            }
        } else {
            mLeftBtnView = null;
        }

        // Shared setup for either left variant. The id and listener are what let onClick run the
        // back logic.
        if (mLeftBtnView != null) {
            mLeftBtnView.setId(ID_LEFT_BUTTON);
            mLeftBtnView.setClickable(true);
            mLeftBtnView.setOnClickListener(this);
            RelativeLayout.LayoutParams lp1 =
                    new RelativeLayout.LayoutParams(leftBtnWidth, leftBtnHeight);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            addView(mLeftBtnView, lp1);
        }

        // This stays 0 except for a bare right icon, which gets a 15 dp margin.
        int rightMarginPixels = 0;

        // The icon branch needs both no text and a drawable. If text is also given, the text
        // branch wins and the drawable is used later as the TextView's background.
        if (TextUtils.isEmpty(mBtnRightText) && mBtnRightDrawable != null) {// 无文字内容，显示图标
            View btnImgView = new View(context);
            btnImgView.setBackgroundDrawable(mBtnRightDrawable);
            // With a background, the icon keeps its configured size inside a container, and the
            // container becomes 55 dp wide at full height. Without a background, the bare icon
            // view uses those sizes itself.
            if (bShowRightBtnBg) {// （右）按钮显示背景
                int iconHeight = nBtnRightHeight;
                int iconWidth = nBtnRightWidth;

                FrameLayout containerLayout = new FrameLayout(context);

                if (mBtnBgDrawable == null) {
                    mBtnBgDrawable = getResources().getDrawable(RIGHT_BTN_DEFAULT_BG);
                }
                containerLayout.setBackgroundDrawable(mBtnBgDrawable);
                FrameLayout.LayoutParams subLp =
                        new FrameLayout.LayoutParams(iconWidth, iconHeight);
                subLp.gravity = Gravity.CENTER;
                containerLayout.addView(btnImgView, subLp);

                // These are overwritten only after the icon sizes were copied into subLp, so that
                // the container takes the button size.
                nBtnRightWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
                nBtnRightHeight = LayoutParams.MATCH_PARENT;

                mRightBtnView = containerLayout;
            } else {
                rightMarginPixels =
                        DeviceUtil.getPixelFromDip(dm,
                                RIGHT_BTN_ICON_DEFAULT_MARGIN);
                // A plain View, not an ImageView, so the later ImageView branches of
                // setTitleButtonDrawable skip it.
                mRightBtnView = btnImgView;
            }
        } else if (!TextUtils.isEmpty(mBtnRightText)) {// 若有文字,显示右按文字
            // This call creates and attaches its own TextView, so the getParent check below skips
            // it.
            setTitleButtonText(mBtnRightText);
        }

        if (mRightBtnView != null) {
            // 尚未添加到布局时添加右按钮
            if (mRightBtnView.getParent() == null) {
                mRightBtnView.setId(ID_RIGHT_BUTTON);
                mRightBtnView.setClickable(true);
                mRightBtnView.setOnClickListener(this);
                RelativeLayout.LayoutParams lp1 =
                        new RelativeLayout.LayoutParams(nBtnRightWidth, nBtnRightHeight);
                lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                lp1.rightMargin = rightMarginPixels;
                addView(mRightBtnView, lp1);
            }
        }
    }

    /**
     * Picks the case by view id, so any view given one of the three ids takes that case's
     * behavior.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case ID_LEFT_BUTTON:
                // Logged before the listener runs, whether or not a listener is set.
                LogUtil.logCode("c_back");
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onLogoClick(v);
                }
                // The listener is called first and the back key is sent afterwards. A listener
                // cannot stop the key, but it can turn bLeftButtonBack off only through XML or the
                // constructor.
                if (bLeftButtonBack) {
                    sendKeyBackEvent();
                }
                break;
            case ID_TITLE:

                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onTitleClick(v);
                }
                break;
            case ID_RIGHT_BUTTON:
                LogUtil.logCode("c_finish");
                if (mOnTitleClickListener != null) {
                    mOnTitleClickListener.onButtonClick(v);
                }
                break;
        }
    }

    /**
     * Does nothing when this view's context is not itself an Activity instance. A wrapper around
     * an Activity fails the instanceof check.
     */
    private void sendKeyBackEvent() {
        Context context = getContext();
        if (context instanceof Activity) {
            // ACTION_DOWN is dispatched, followed by the matching ACTION_UP.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(keyEvent);
            ((Activity) context).getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }

    /**
     * Passing null removes the listener. Clicks are still logged, and the back key is still sent.
     */
    public void setOnTitleClickListener(OnTitleClickListener listener) {
        mOnTitleClickListener = listener;
    }

    /**
     * 设置标题
     * 
     * @param resource
     *            标题的资源ID
     */
    public void setTitleText(int resource) {
        // A zero id leads to setTitleText(null), which changes nothing, so the old title stays.
        if (resource != 0) {
            setTitleText(getResources().getString(resource));
        } else {
            setTitleText(null);
        }
    }

    /**
     * 设置标题
     * 
     * @param text
     */
    public void setTitleText(CharSequence text) {
        // Overflow is checked against nTitleWidth using the paint of the normal title appearance,
        // which is set first. A title that overflows is switched to the small style and measured again.
        // If it still overflows, it is left-aligned so the start of the text stays visible while
        // the end is ellipsized. A null text returns without changing anything, so the previous
        // title stays on screen.
        if (text != null) {
            // Applying the normal appearance before measuring matters. Otherwise the paint could
            // still hold the small size left by an earlier long title, and the text would be
            // measured too narrow.
            mTitleTextView.setTextAppearance(getContext(), nTextStyleId != -1 ? nTextStyleId : TITLE_TEXT_DEFAULT_STYLE);
            // 判断text长度
            if (isOverTextView(text.toString(), mTitleTextView, nTitleWidth)) {
                // Example: with nTitleWidth 660, a title measuring 700 in the normal style
                // switches to the small style. If it then measures 620, it is centered; if it
                // measures 680, it is aligned left.
                mTitleTextView
                        .setTextAppearance(
                                getContext(),
                                nTitleTextSmallStyleId == -1 ? TITLE_TEXT_DEFAULT_STYLE_SMALL
                                        : nTitleTextSmallStyleId);
                //标题若小字体依然超出父容器，需左对齐
                if (isOverTextView(text.toString(), mTitleTextView, nTitleWidth)) {
                    mTitleTextView.setGravity(Gravity.LEFT
                            | Gravity.CENTER_VERTICAL);
                } else {
                    mTitleTextView.setGravity(Gravity.CENTER);
                }
            } else {
                if (nTextStyleId != -1) {
                    mTitleTextView.setTextAppearance(getContext(), nTextStyleId);
                } else {
                    mTitleTextView.setTextAppearance(getContext(), TITLE_TEXT_DEFAULT_STYLE);
                }
                // Resetting to CENTER undoes a left alignment left behind by an earlier
                // overflowing title.
                mTitleTextView.setGravity(Gravity.CENTER);
            }
            mTitleTextView.setText(text);
        }
    }

    /**
     * Null or empty text sets the subtitle to GONE, so the title sits alone in the centered
     * column. The appearance is applied again on every non-empty call.
     */
    public void setSubTitleText(String text) {
        if (mSubTitleTextView != null) {
            if (StringUtil.emptyOrNull(text)) {
                mSubTitleTextView.setVisibility(View.GONE);
            } else {
                mSubTitleTextView.setVisibility(View.VISIBLE);
                mSubTitleTextView.setTextAppearance(getContext(),
                        nSubTextStyleId == -1 ? SUB_TITLE_TEXT_DEFAULT_STYLE : nSubTextStyleId);
                mSubTitleTextView.setText(text);
            }
        }
    }

    /**
     * 设置标题是否多行，最大限制maxLine行
     * 
     * @param maxLine
     */
    public void setTitleTextMultiLine(int maxLine) {
        // A value of zero or less is ignored. A value of 1 returns to a single line, and larger
        // values allow up to that many lines.
        if (maxLine > 0 && mTitleTextView != null) {
            if (maxLine > 1) {
                mTitleTextView.setSingleLine(false);
                mTitleTextView.setMaxLines(maxLine);
            } else {
                mTitleTextView.setSingleLine(true);
            }
            mTitleTextView.setEllipsize(TruncateAt.END);
        }
    }

    /**
     * 设置左按钮的文字
     * 
     * @param resource
     *            文字的资源ID
     */
    public void setTitleLeftButtonText(int resource) {
        // A zero id becomes null, which blanks the left text and removes its listener and
        // background.
        if (resource != 0) {
            setTitleLeftButtonText(getResources().getString(resource));
        } else {
            setTitleLeftButtonText(null);
        }
    }

    /**
     * 设置左按钮文字
     * 
     * @param text
     */
    public void setTitleLeftButtonText(CharSequence text) {
        // Only the text variant of the left button reacts. An icon container, or no left button at
        // all, makes this a no-op; an icon cannot become text here.
        if (mLeftBtnView instanceof TextView) {
            TextView textView = (TextView) mLeftBtnView;
            textView.setText(text);
            // Empty text also drops the listener and the background, so the button cannot be
            // clicked. Setting non-empty text later restores both.
            if (text == null || text.length() == 0) {
                textView.setOnClickListener(null);
                textView.setBackgroundDrawable(null);// 清除背景
            } else {
                textView.setOnClickListener(this);
                // The left button background is used here.
                if (mBtnLeftBgDrawable != null) {
                    textView.setBackgroundDrawable(mBtnLeftBgDrawable);
                }
            }

        }
    }

    /**
     * 设置按钮文字
     * 
     * @param resource
     *            文字的资源ID
     */
    public void setTitleButtonText(int resource) {
        // A zero id becomes null, which setTitleButtonText ignores, so the old text is kept.
        if (resource != 0) {
            setTitleButtonText(getResources().getString(resource));
        } else {
            setTitleButtonText(null);
        }
    }

    /**
     * 设置按钮文字
     * 
     * @param text
     */
    public void setTitleButtonText(CharSequence text) {
        // Acts only on the main thread and only for non-empty text. Any other call returns
        // silently, and an existing text is not cleared.
        if (text != null && text.length() != 0 && Looper.myLooper() == Looper.getMainLooper()) {// 为当前主线程
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Made only when no right button exists. The new TextView is 55 dp wide at full
            // height, and its listener and layout rules match the other right buttons.
            if (mRightBtnView == null) {
                TextView textView = new TextView(getContext());
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(nBtnTextPadding, 0, nBtnTextPadding, 0);
                textView.setSingleLine(true);
                textView.setEllipsize(TruncateAt.END);
                textView.setId(ID_RIGHT_BUTTON);
                // If a text appearance applied below defines a text color, that color replaces
                // this selector.
                textView.setTextColor(getResources().getColorStateList(
                        R.color.common_title_btn_comm_text_selector));
                textView.setClickable(true);
                mRightBtnView = textView;
                nBtnRightWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
                nBtnRightHeight = LayoutParams.MATCH_PARENT;

                mRightBtnView.setOnClickListener(this);
                RelativeLayout.LayoutParams lp =
                        new RelativeLayout.LayoutParams(nBtnRightWidth,
                                nBtnRightHeight);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                addView(mRightBtnView, lp);
            }

            // 开始添加右按钮内容
            if (mRightBtnView instanceof TextView) {
                TextView textView = (TextView) mRightBtnView;
                textView.setIncludeFontPadding(false);

                // The overflow check uses only the default style. It compares the text width with
                // nBtnRightWidth; for example, 180 pixels against a 165-pixel button picks the
                // small style. A custom style is never shrunk.
                if (nBtnTextStyleId == -1) {
                    textView.setTextAppearance(getContext(), BTN_TEXT_DEFAULT_STYLE);
                    // 判断text长度
                    if (isOverTextView(text.toString(), textView, nBtnRightWidth)) {
                        textView.setTextAppearance(getContext(), BTN_TEXT_SMALL_STYLE);
                    }
                } else {
                    textView.setTextAppearance(getContext(), nBtnTextStyleId);
                }

                textView.setText(text);
                textView.setOnClickListener(null);// 先置空，避免被重复赋值
                textView.setBackgroundDrawable(null);
                textView.setOnClickListener(this);
                // Applies to the first text set without a configured background. The default
                // selector is stored and the button is resized to 55 dp at full height.
                if (mBtnBgDrawable == null) {// 未配置按钮背景
                    mBtnBgDrawable = getResources().getDrawable(RIGHT_BTN_DEFAULT_BG);
                    nBtnRightWidth = DeviceUtil.getPixelFromDip(dm, BTN_DEFAULT_WIDTH);
                    nBtnRightHeight = LayoutParams.MATCH_PARENT;
                    // This cast holds because this class adds the right button itself, so its
                    // layout params are RelativeLayout params.
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                    lp.width = nBtnRightWidth;
                    lp.height = nBtnRightHeight;
                    textView.setLayoutParams(lp);
                }

                textView.setBackgroundDrawable(mBtnBgDrawable);// 设置背景

                // A configured right drawable replaces the background just set. In the text
                // variant it serves as the background image.
                if (mBtnRightDrawable != null) {// 若有按钮图片添加图片
                    textView.setBackgroundDrawable(mBtnRightDrawable);
                }

            }
        }

    }

    /**
     * 设置标题按钮图标
     * 
     * @param resource
     *            图标的资源ID
     */
    public void setTitleButtonDrawable(int resource) {
        // A zero id becomes null, which removes the TextView's left compound drawable or clears
        // the ImageView's image.
        if (resource != 0) {
            setTitleButtonDrawable(getResources().getDrawable(resource));
        } else {
            setTitleButtonDrawable(null);
        }
    }

    /**
     * 设置右侧按钮文字颜色为默认颜色
     */
    public void setBtnRightTextColor() {
        // If the resource is a color selector, getColor returns only its default color, so no
        // state colors apply.
        if (mRightBtnView != null && mRightBtnView instanceof TextView) {
            TextView tv = (TextView) mRightBtnView;
            tv.setTextColor(getResources().getColor(R.color.common_title_right_btn_comm_text_selector));

        }
    }

    /**
     * 设置右侧按钮文字颜色
     * 
     * @param id
     */
    public void setBtnRightTextColor(int id) {
        // The argument is a color resource id, not a color value.
        if (mRightBtnView != null && mRightBtnView instanceof TextView) {
            TextView tv = (TextView) mRightBtnView;
            tv.setTextColor(getResources().getColor(id));
        }
    }

    /**
     * 设置标题按钮图标
     * 
     * @param drawable
     *            按钮图标
     */
    private void setTitleButtonDrawable(Drawable drawable) {
        // A TextView gets the icon to the left of its text, and an ImageView gets it as its image.
        // Any other right view, such as the icon container or bare View from setupChildViews, is
        // left unchanged.
        if (mRightBtnView instanceof TextView) {
            TextView textView = (TextView) mRightBtnView;
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            if (mBtnBgDrawable != null) {// 若有按钮背景则设置背景
                textView.setBackgroundDrawable(mBtnBgDrawable);
            }
        } else if (mRightBtnView instanceof ImageView) {
            ImageView imageView = (ImageView) mRightBtnView;
            imageView.setImageDrawable(drawable);
            // The stored background is given to an ImageView only when it has none yet, so its own
            // background is kept.
            if (mBtnBgDrawable != null && imageView.getBackground() == null) {// 若有按钮背景则设置背景
                imageView.setBackgroundDrawable(mBtnBgDrawable);
            }

        }
    }

    /**
     * 设置标题按钮背景
     * 
     * @param resource
     *            背景的资源ID
     */
    public void setTitleButtonBackground(int resource) {
        if (resource != 0) {
            setTitleButtonBackground(getResources().getDrawable(resource));
        } else {
            // A zero resource clears the right button's background.
            setTitleButtonBackground((Drawable) null);
        }
    }

    /**
     * Only a TextView or ImageView right button reacts. The new drawable also becomes the stored
     * background that later setters reuse.
     */
    public void setTitleButtonBackground(Drawable drawable) {
        if (mRightBtnView instanceof TextView || mRightBtnView instanceof ImageView) {
            if (mBtnBgDrawable != null) {
                // The old drawable's callback is cleared so it no longer refers to the right
                // button once replaced.
                mBtnBgDrawable.setCallback(null);
                mBtnBgDrawable = null;
            }
            mBtnBgDrawable = drawable;
            mRightBtnView.setBackgroundDrawable(drawable);

            if (drawable != null) {
                // Once laid out, the width is pinned to the current measured width so the new
                // background's size does not change it. Before the first layout the width is 0,
                // and nothing is pinned.
                final int width = mRightBtnView.getMeasuredWidth();
                if (width > 0) {
                    RelativeLayout.LayoutParams lp =
                            (RelativeLayout.LayoutParams) mRightBtnView.getLayoutParams();
                    lp.width = width;
                    mRightBtnView.setLayoutParams(lp);
                }
            }
        }
    }

    /**
     * 设置标题按钮有效/无效状态
     * 
     * @param isEnabled
     *            true有效，默认为true
     */
    public void setTitleButtonEnable(boolean isEnabled) {
        // This does nothing when no right button exists. The same holds for setTitleButtonVisible.
        if (mRightBtnView != null) {
            mRightBtnView.setEnabled(isEnabled);
        }
    }

    /**
     * A null color list is ignored. A right view that is not a TextView is left unchanged.
     */
    public void setTitleButtonTextColor(ColorStateList textColor) {
        if (textColor != null && mRightBtnView instanceof TextView) {
            ((TextView) mRightBtnView).setTextColor(textColor);
        }
    }

    /**
     * 设置按钮可见性，默认可见
     * 
     * @param nVisibility
     *            参照View 的GONE INVISIBLE VISIBLE
     */
    public void setTitleButtonVisibility(int nVisibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE and applies it directly, with no animation.
        if (mRightBtnView != null) {
            mRightBtnView.setVisibility(nVisibility);
        }
    }

    /**
     * 设置左操按钮可见性
     * 
     * @param nVisibility
     */
    public void setLeftButtonVisible(int nVisibility) {
        if (mLeftBtnView != null) {
            mLeftBtnView.setVisibility(nVisibility);
        }
    }

    /**
     * 设置按钮是否可见
     * 
     * @param bVisible
     *            true可见，默认为true（当前为VISIBLE、GONE两种状态）
     */
    public void setTitleButtonVisible(boolean bVisible) {
        setTitleButtonVisible(bVisible, false);
    }

    /**
     * 设置按钮是否可见,并按要求添加渐隐渐现动画（当前为VISIBLE、GONE两种状态）
     * 
     * @param bVisible
     *            true可见，默认为true
     * @param bAnim
     *            true则按bVisible效果添加渐变动画 false不添加动画
     */
    public void setTitleButtonVisible(boolean bVisible, boolean bAnim) {
        // The fade animation is loaded only when the visibility really changes and bAnim is true.
        // Hiding always uses GONE, never INVISIBLE.
        if (mRightBtnView == null) {
            return;
        }
        if (bVisible) {
            if (mRightBtnView.getVisibility() != View.VISIBLE) {
                if (bAnim) {
                    mRightBtnView.setAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.common_fade_in));
                }
            }
            mRightBtnView.setVisibility(View.VISIBLE);
        } else {
            if (mRightBtnView.getVisibility() == View.VISIBLE) {
                if (bAnim) {
                    mRightBtnView.setAnimation(AnimationUtils.loadAnimation(getContext(),
                            R.anim.common_fade_out));
                }
            }
            mRightBtnView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置标题右按钮,为view 比如autocomplete，docker等 此处未添加动画
     * 
     * @param titleBtnView
     */
    public void setTitleBtnView(View titleBtnView) {
        // The view is laid out at its own size (wrap content).
        setTitleBtnView(titleBtnView, 0, 0);
        // The view is first added at 0 by 0 dp and then switched to WRAP_CONTENT. The cast works
        // because the call above gave it RelativeLayout params.
        if (titleBtnView != null) {
            LayoutParams lp = (LayoutParams) titleBtnView.getLayoutParams();
            lp.width = LayoutParams.WRAP_CONTENT;
            lp.height = LayoutParams.WRAP_CONTENT;
            titleBtnView.setLayoutParams(lp);
        }

    }

    /**
     * 设置标题右按钮,为view 比如autocomplete，docker等
     * 
     * @param titleBtnView
     * @param nWidthDp
     *            设置按钮的宽度 dp
     * @param nHeightDp
     *            设置按钮的高度 dp
     */
    public void setTitleBtnView(View titleBtnView, float nWidthDp, float nHeightDp) {
        // The old right button is detached and its listener removed first. Passing null leaves the
        // bar with no right button.
        if (mRightBtnView != null) {
            mRightBtnView.setOnClickListener(null);
            removeView(mRightBtnView);
            mRightBtnView = null;
        }

        if (titleBtnView != null) {
            // Sizes in dp are converted to pixels here.
            int nWidth = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), nWidthDp);
            int nHeight = DeviceUtil.getPixelFromDip(getResources().getDisplayMetrics(), nHeightDp);

            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(nWidth, nHeight);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(titleBtnView, lp);
            // Giving the view the right button id and listener routes its clicks to onButtonClick.
            titleBtnView.setId(ID_RIGHT_BUTTON);
            titleBtnView.setOnClickListener(this);
            mRightBtnView = titleBtnView;
        }
    }

    /**
     * 若没有设置titleBtnView ，则设置按钮是否可见
     * 
     * @param bVisible
     */
    public void setTitleBtnVisibleIfNull(boolean bVisible) {
        // Acts only when a right button exists; otherwise nothing happens.
        if (mRightBtnView != null) {
            if (bVisible) {
                mRightBtnView.setVisibility(View.VISIBLE);
            } else {
                mRightBtnView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 若右按钮不存在或未添加到布局，则新建右按钮后设置图标
     * 
     * @param rid
     */
    public void setTitleButtonIfRightBtnNull(int rid) {
        // A button that was built but never attached to this layout is replaced by a new TextView.
        // Otherwise the icon is set only when the existing right button is a TextView.
        if (mRightBtnView == null || mRightBtnView.getParent() == null) {
            // The new TextView takes the current nBtnRightWidth. That may be a pixel width or the
            // WRAP_CONTENT default from the no-attributes path.
            mRightBtnView = new TextView(getContext());
            mRightBtnView.setId(ID_RIGHT_BUTTON);
            mRightBtnView.setClickable(true);
            mRightBtnView.setOnClickListener(this);
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(nBtnRightWidth, LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(mRightBtnView, lp);
        }
        // A right button that is attached but is not a TextView, such as an icon container or a
        // custom view, gets no icon.
        if (!(mRightBtnView instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) mRightBtnView;
        // rid must name a drawable. An invalid id, including 0, makes getDrawable throw
        // Resources.NotFoundException.
        textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(rid), null, null, null);

        if (mBtnBgDrawable != null) {// 若有按钮背景则设置背景
            textView.setBackgroundDrawable(mBtnBgDrawable);
        }
    }
    
    /**
     * Adds the view centered over the built-in title block, which stays in place and is not
     * hidden. It gets no id or click listener here.
     */
    public void setTitleView(View titleView)
    {
        LayoutParams lParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);  
        lParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        this.addView(titleView, lParams);
    }
    
    /**
     * 控件显示文字是否超出父容器
     * 
     * @param s
     * @return
     */
    private boolean isOverTextView(String s, TextView textView, int maxWidth) {
        // Measures the text as one line with the view's current paint and ignores padding. An
        // equal width counts as overflow: 660 against a limit of 660 returns true.
        TextPaint paint = textView.getPaint();
        int needWidth = (int) paint.measureText(s.toString());
        return needWidth >= maxWidth;
    }

    /**
     * 标题按钮的公共事件接口
     * 
     */
    public interface OnTitleClickListener {
        /**
         * Called for views carrying ID_TITLE.
         */
        public void onTitleClick(View titleView);

        /**
         * Called for the left button, before any back key is sent.
         */
        public void onLogoClick(View logoView);

        /**
         * Called for whichever view currently holds ID_RIGHT_BUTTON.
         */
        public void onButtonClick(View buttonView);
    }

    /**
     * Every method is empty, so a caller overrides only the callbacks it needs.
     */
    public static class SimpleTitleClickListener implements OnTitleClickListener {

        @Override
        public void onTitleClick(View titleView) {


        }

        @Override
        public void onLogoClick(View leftBtnView) {


        }

        @Override
        public void onButtonClick(View rightBtnView) {


        }

    }

}
