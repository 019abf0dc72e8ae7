/*
 * Stacks a full-size loading overlay and an optional error overlay on top of this frame's other
 * children. The loading view is inflated once during construction from an XML attribute; the error
 * view is inflated again on every showErrorInfo call, replacing the one before it. Text and
 * listener setters store their values in fields so that an error view inflated later picks them
 * up, while the update methods change only views that already exist. The show methods switch
 * visibility and call bringToFront so the active overlay draws above the others and takes touches.
 */
package ctrip.android.reactnative.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.reactnative.R;
import ctrip.foundation.util.LogUtil;

/**
 * @desc 缺省加载页处理View，包括正在加载中，加载失败与空数据Loading页，默认为单独的一层
 */

public class CtripLoadingLayout extends FrameLayout {

    /**
     * Null when loadingLayoutId is 0 (always so with the one-argument constructor), which is why
     * every method checks it first.
     */
    public View loadingLayout;
    /**
     * Stays null until showErrorInfo inflates it, so showError and hideError do nothing before
     * that first call.
     */
    protected View errorLayout;
    private View.OnClickListener refreashClickListener;
    private TextView errorText;
    private TextView refreashBtn;
    /**
     * Read from crn_show_error_layout; when false, showErrorInfo, showError and hideError do
     * nothing, and showLoading leaves the error view alone.
     */
    private boolean hasErrorLayout = false; //默认该加载页不带差错层
    private int loadingLayoutId = 0; //Loading layout资源id，必要，默认没有
    private int errorLayoutId = 0; //Error layout资源id，默认没有
    private TextView loadingTextView;
    private TextView tvTipsDescript;
    /**
     * Kept so that an error view inflated later by showErrorInfo gets the button text set earlier.
     */
    private String retryTextStr;
    private String loadingFailedTextStr;
    private String loadingTextStr;
    private ImageView ivBack;
    private View.OnClickListener backClickListener;
    private int bgColor;
    /**
     * Captured at setup so that setBgColor(Color.WHITE) can put the layout's own background back
     * instead of painting flat white.
     */
    private Drawable oldLoadingBg;

    /**
     * No attributes are read, so loadingLayoutId stays 0 and no loading view is created.
     */
    public CtripLoadingLayout(Context context) {
        super(context);
        setUpPartProcessLayout();
    }

    public CtripLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            // All attributes are read before setUpPartProcessLayout, which needs loadingLayoutId;
            // the TypedArray is recycled once read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CRNLoadingLayout);
            if (typedArray != null) {
                hasErrorLayout = typedArray.getBoolean(R.styleable.CRNLoadingLayout_crn_show_error_layout, false);
                loadingLayoutId = typedArray.getResourceId(R.styleable.CRNLoadingLayout_crn_loading_layout, 0);
                errorLayoutId = typedArray.getResourceId(R.styleable.CRNLoadingLayout_crn_error_layout, 0);
                typedArray.recycle();
            }
        }
        setUpPartProcessLayout();
    }

    /**
     * Inflating with a null root drops the layout's own root params, so addView supplies
     * MATCH_PARENT params centred in the frame. The tip description starts hidden. In edit mode
     * the view is inflated but not added.
     */
    protected void setUpPartProcessLayout() {
        LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (loadingLayoutId != 0) loadingLayout = infalter.inflate(loadingLayoutId, null);
        if (loadingLayout != null) {
            loadingTextView = (TextView) loadingLayout.findViewById(R.id.load_layout_loading_text);
            tvTipsDescript = (TextView) loadingLayout.findViewById(R.id.loadingTipsDescript);
            if (tvTipsDescript != null) tvTipsDescript.setVisibility(View.GONE);
            oldLoadingBg = loadingLayout.getBackground();
        }

        if (!isInEditMode() && loadingLayout != null) {//加载Loading
            addView(loadingLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    /**
     * 内部tip 描述
     *
     * @param descript
     */
    public void setTipsDescript(String descript) {
        // The description is shown only when LogUtil.xlgEnabled() returns true; otherwise the call
        // is ignored.
        if (LogUtil.xlgEnabled()) {
            if (tvTipsDescript != null) {
                tvTipsDescript.setVisibility(View.VISIBLE);
                tvTipsDescript.setText(descript);
            }
        }
    }

    /**
     * 设置显示错误页
     */
    public void showError() {
        if (hasErrorLayout && errorLayout != null) {
            if (loadingLayout != null) loadingLayout.setVisibility(GONE);
            // A clickable view consumes touches, so views under the overlay do not react while it
            // shows.
            errorLayout.setClickable(true);
            errorLayout.setVisibility(VISIBLE);
            // Moves the view to the end of the child order so it draws above the loading view and
            // the content.
            errorLayout.bringToFront();
        }
    }

    /**
     * 隐藏错误页
     */
    public void hideError() {
        if (hasErrorLayout && errorLayout != null) errorLayout.setVisibility(GONE);
    }

    /**
     * 设置显示Loading页
     */
    public void showLoading() {
        showLoading(false);
    }

    /**
     * ivBack is looked up once and cached. The listener is set again on every call, so a listener
     * given after an earlier call still takes effect. Each call also hides any error view.
     */
    public void showLoading(boolean needBack) {
        //设置自定义返回按钮
        if (ivBack == null && loadingLayout != null) {
            ivBack = (ImageView) loadingLayout.findViewById(R.id.loading_back);
        }
        if (ivBack != null) {
            ivBack.setOnClickListener(backClickListener);
            ivBack.setVisibility(needBack ? View.VISIBLE : View.GONE);
        }
        //显示加载框
        if (loadingLayout != null) {
            loadingLayout.setClickable(true);
            loadingLayout.setVisibility(VISIBLE);
            loadingLayout.bringToFront();
        }
        if (hasErrorLayout && errorLayout != null) errorLayout.setVisibility(GONE);
    }

    public void setBackClickListener(OnClickListener onClickListener) {
        this.backClickListener = onClickListener;
    }

    /**
     * 隐藏Loading页
     */
    public void hideLoading() {
        // Leaves the error view as it is; call hideError for that.
        if (loadingLayout != null) loadingLayout.setVisibility(GONE);
        if (tvTipsDescript != null) tvTipsDescript.setVisibility(View.GONE);
    }

    /**
     * 设置显示错误页，并设置错误text
     */
    public void showErrorInfo(String errorInfo) {
        // Text precedence is a non-empty errorInfo, then a non-empty loadingFailedTextStr, then
        // the layout's own text. For example, with loadingFailedTextStr "Load failed", an
        // errorInfo of "" shows "Load failed" and "Timeout" shows "Timeout". Any Throwable is
        // caught and printed.
        if (hasErrorLayout) {
            try {
                if (errorLayout != null) {
                    removeView(errorLayout);
                }
                if (errorLayoutId > 0 && getContext() != null) {
                    LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    errorLayout = infalter.inflate(errorLayoutId, null);

                    if (errorLayout != null) {
                        refreashBtn = (TextView) errorLayout.findViewById(R.id.load_layout_refreash_btn);
                        if (refreashBtn != null && !TextUtils.isEmpty(retryTextStr))
                            refreashBtn.setText(retryTextStr);
                        if (refreashBtn != null && refreashClickListener != null) {
                            // The wrapper reads the field at click time, so a later
                            // setRefreashClickListener changes what the click does. It is only
                            // attached if a listener was set before this inflate.
                            refreashBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreashClickListener.onClick(v);
                                }
                            });
                        }
                        errorText = (TextView) errorLayout.findViewById(R.id.load_layout_error_text);
                        if (errorText != null && !TextUtils.isEmpty(loadingFailedTextStr))
                            errorText.setText(loadingFailedTextStr);
                        if (errorText != null && !TextUtils.isEmpty(errorInfo))
                            errorText.setText(errorInfo);
                        // Added after its texts are set; showError then hides the loading view and
                        // raises this one.
                        addView(errorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                        showError();
                    }
                }
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * 更新loading 中的text中文字
     */
    public void updateLoadingText(String loadingText) {
        if (loadingTextView != null)
            loadingTextView.setText(loadingText);
    }

    /**
     * 更新错误提示中的文字
     *
     * @param errorString 更新内容
     */
    public void updateErrorText(String errorString) {
        // Changes only the current error view; the next showErrorInfo inflates a new one, so
        // lasting text belongs in setLoadingFailedText.
        if (errorText != null) errorText.setText(errorString);
    }

    /**
     * 更新刷新按钮中的文字内容
     *
     * @param errorString 更新内容
     */
    public void updateBtnErrText(String errorString) {
        if (refreashBtn != null) refreashBtn.setText(errorString);
    }


    /**
     * 重试按钮监听点击监听器
     */
    public void setRefreashClickListener(OnClickListener refreashClickListener) {
        this.refreashClickListener = refreashClickListener;
    }

    public void setErrorLayoutMarginTop(int marginTop) {
        if (errorLayout != null) {
            // The params are FrameLayout.LayoutParams because showErrorInfo added the view with
            // them. A later showErrorInfo inflates a new view whose top margin is 0 again.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) errorLayout.getLayoutParams();
            layoutParams.topMargin = marginTop;
            errorLayout.requestLayout();
        }
    }

    public void setLoadingLayoutMarginTop(int marginTop) {
        if (loadingLayout != null) {
            // The loading view is inflated only once, so this margin lasts.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) loadingLayout.getLayoutParams();
            layoutParams.topMargin = marginTop;
            loadingLayout.requestLayout();
        }
    }

    public void setLoadingText(String loadingText) {
        if (loadingTextView != null) {
            loadingTextView.setText(loadingText);
        }
        this.loadingTextStr = loadingText;
    }

    public void setRefreashBtnText(String text) {
        if (refreashBtn != null) refreashBtn.setText(text);
        // Stored so that error views inflated later also get this text.
        this.retryTextStr = text;
    }

    public void setBgColor(int color) {
        bgColor = color;
        if (loadingLayout != null) {
            // White restores the captured background when the layout had one; any other colour, or
            // white with no captured background, paints a flat colour. For example,
            // Color.TRANSPARENT gives setBackgroundColor(0).
            if (bgColor == Color.WHITE && oldLoadingBg != null) {
                loadingLayout.setBackground(oldLoadingBg);
            } else {
                loadingLayout.setBackgroundColor(bgColor);
            }
        }
    }

    public void setLoadingFailedText(String text) {
        if (errorText != null) errorText.setText(text);
        // Stored as the default error text for later inflates; a non-empty errorInfo passed to
        // showErrorInfo still overrides it.
        this.loadingFailedTextStr = text;
    }
}
