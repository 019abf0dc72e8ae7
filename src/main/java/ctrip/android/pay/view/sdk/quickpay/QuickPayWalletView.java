/*
 * Builds the wallet selection panel on top of QuickPayBaseView. The panel has a title with a back
 * arrow, a RecyclerView of wallet rows in the center container, an amount summary in the bottom
 * container, and a scrollable tips box placed below the content container. Every constructor
 * assembles these pieces at once through updateViews, so the fields are set before any public
 * method runs. Callers then push row models with setItemData, choose one of three summary texts,
 * append tip lines, and register a row-tap listener that is passed on to the adapter.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;
import ctrip.foundation.util.LogUtil;

import java.util.List;

public class QuickPayWalletView extends QuickPayBaseView {

    private final String TAG = getClass().getSimpleName();

    // 待支付金额展示，行号偏移
    private final static int NEED_PAY_MONEY_SHIFT = 2;

    // 钱包提示信息
    private PayTipsView mOrderSum = null;
    /**
     * mTipsBgLayout is the outer box that is shown, hidden and height-capped. mTipsLayout is the
     * vertical list inside its ScrollView that tip rows are appended to.
     */
    private LinearLayout mTipsLayout = null;
    private FrameLayout mTipsBgLayout = null;
    private TextView mWalletTipsHead = null;

    private RecyclerView mWalletRecycler = null;
    private QuickPayWalletItemAdapter mWalletAdapter = null;
    /**
     * All three constructors run the same build through updateViews after super().
     */
    public QuickPayWalletView(Context context) {
        super(context);

        updateViews();
    }

    public QuickPayWalletView(Context context, AttributeSet attrs) {
        super(context, attrs);

        updateViews();
    }

    public QuickPayWalletView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        updateViews();
    }

    /**
     * Sets the list height to the number of rows with a positive available amount, capped at
     * ITEM_MAX_LINES, times the row height. For example, two such rows under the cap give a height
     * of two item heights. The full list, zero-balance rows included, is still handed to the
     * adapter, so rows beyond that height are reached by scrolling.
     */
    public void setItemData(List<QuickPayWalletDetailWarpModel> infoWarpModelList) {
        // A float count keeps the multiplication in floating point until the final cast to int.
        float count = 0 ;
        for (QuickPayWalletDetailWarpModel infoWarpModel : infoWarpModelList) {
            if (infoWarpModel.mAvailableMoney > 0) {
                count+=1;
            }
        }
        ViewGroup.LayoutParams linearParams = mWalletRecycler.getLayoutParams();
        linearParams.height = (int) ((count > ITEM_MAX_LINES ? ITEM_MAX_LINES : count)
                * getResources().getDimensionPixelOffset(R.dimen.pay_quick_select_item_height));
        mWalletRecycler.setLayoutParams(linearParams);

        mWalletAdapter.setWalletData(infoWarpModelList);
        mWalletAdapter.notifyDataSetChanged();
    }

    /**
     * The tips box is placed relative to mContentLayout, and the list and summary go into the base
     * containers. This code expects all of these to be ready once super() returns.
     */
    private void updateViews() {
        updateTopLayout();
        updateCenterLayout();
        updateBottomLayout();
        addTipsLayout();
    }

    private void updateTopLayout() {
        mTitle.setTitleText(getResources().getString(R.string.pay_quick_use_wallet), R.style.pay_title_view_title_txt);
        mTitle.setLeftButtonSize(getResources().getDimensionPixelOffset(R.dimen.dimen_9dp), getResources().getDimensionPixelOffset(R.dimen.dimen_15dp));
        mTitle.setLeftButtonImage(R.color.color_a8c2e1, R.raw.pay_quick_left_arrow, R.color.color_509df4, R.raw.pay_quick_left_arrow);
        int expandSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_50dp);
        // Extends the back arrow's touch area by the 50dp dimension on every side.
        PayUtil.expandViewTouchDelegate(mTitle.getLeftButton(), expandSize, expandSize, expandSize, expandSize);
        // The base price line is hidden; amounts appear in the bottom summary instead.
        mPrice.setVisibility(View.GONE);
    }

    private void updateCenterLayout() {
        mWalletRecycler = new RecyclerView(getContext());
        // The height starts as WRAP_CONTENT and is replaced by a fixed value on each setItemData
        // call.
        mWalletRecycler.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mWalletRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mWalletAdapter = new QuickPayWalletItemAdapter(getContext());
        mWalletRecycler.setAdapter(mWalletAdapter);

        mCenterLayout.addView(mWalletRecycler);
    }

    private void updateBottomLayout() {
        mOrderSum = new PayTipsView(getContext());
        FrameLayout.LayoutParams textViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParams.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.dimen_15dp), getResources().getDimensionPixelOffset(R.dimen.dimen_10dp), 0);
        textViewParams.gravity = Gravity.RIGHT;
        mOrderSum.setLayoutParams(textViewParams);
        mOrderSum.setGravity(Gravity.RIGHT);
        mBottomLayout.addView(mOrderSum);
        // The bottom container's params object is changed in place, without a setLayoutParams
        // call, to fix its height to the wallet bottom-layout dimension.
        ViewGroup.LayoutParams bottomLayoutParams = mBottomLayout.getLayoutParams();
        bottomLayoutParams.height = getResources().getDimensionPixelOffset(R.dimen.pay_quick_wallet_bottom_layout_height);
    }

    private void addTipsLayout() {
        int autoFitMargin = getResources().getDimensionPixelSize(R.dimen.dimen_15dp);
        mTipsBgLayout = new FrameLayout(getContext());
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The box sits below the content area, and the negative 15dp top margin pulls it up to
        // overlap the content's lower edge.
        linearParams.addRule(RelativeLayout.BELOW, mContentLayout.getId());
        linearParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        linearParams.topMargin  = -getResources().getDimensionPixelSize(R.dimen.dimen_15dp);
        // The side margins subtract autoFitMargin and the padding adds it back. The background
        // therefore reaches 15dp further out on each side, while the contents stay at the tips
        // line margin.
        linearParams.leftMargin  = getResources().getDimensionPixelSize(R.dimen.pay_quick_wallet_tips_line_horizontal_margin) - autoFitMargin;
        linearParams.rightMargin  = getResources().getDimensionPixelSize(R.dimen.pay_quick_wallet_tips_line_horizontal_margin) - autoFitMargin;
        mTipsBgLayout.setBackgroundResource(R.drawable.pay_bg_quick_wallet_tip);
        mTipsBgLayout.setLayoutParams(linearParams);
        mTipsBgLayout.setPadding(autoFitMargin, 0, autoFitMargin, autoFitMargin);

        ScrollView tipsScrollView = new ScrollView(getContext());
        FrameLayout.LayoutParams tipsScrollViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tipsScrollViewParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);
        tipsScrollView.setLayoutParams(tipsScrollViewParams);
        tipsScrollView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.dimen_9dp));
        tipsScrollView.setVerticalScrollBarEnabled(true);
        tipsScrollView.setScrollbarFadingEnabled(false);
        tipsScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mTipsBgLayout.addView(tipsScrollView);

        // 限制提示层最大高度
        mTipsBgLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int maxHeight = getResources().getDimensionPixelOffset(R.dimen.pay_quick_wallet_tips_layout_max_height);
                // This runs before every draw. Once the measured height exceeds the max dimension,
                // the height is fixed to that value and the inner ScrollView scrolls the overflow.
                // Returning true lets the current draw proceed.
                if (mTipsBgLayout.getMeasuredHeight() > maxHeight) {
                    ViewGroup.LayoutParams bgLayoutParams = mTipsBgLayout.getLayoutParams();
                    bgLayoutParams.height = maxHeight;
                    mTipsBgLayout.setLayoutParams(bgLayoutParams);
                }
                return true;
            }
        });

        mTipsLayout = new LinearLayout(getContext());
        FrameLayout.LayoutParams tipsLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTipsLayout.setLayoutParams(tipsLayoutParams);
        mTipsLayout.setPadding(
                getResources().getDimensionPixelSize(R.dimen.dimen_17dp),
                getResources().getDimensionPixelSize(R.dimen.dimen_10dp),
                getResources().getDimensionPixelSize(R.dimen.dimen_17dp),
                0);
        mTipsLayout.setOrientation(LinearLayout.VERTICAL);
        mTipsLayout.setGravity(Gravity.LEFT);

        mWalletTipsHead = new TextView(getContext());
        LinearLayout.LayoutParams headLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headLayoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dimen_5dp);
        mWalletTipsHead.setLayoutParams(headLayoutParams);
        // setTextAppearance(int) exists only from API 23; older devices use the overload that
        // takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mWalletTipsHead.setTextAppearance(R.style.pay_tips_view_normal_txt);
        } else {
            mWalletTipsHead.setTextAppearance(getContext(), R.style.pay_tips_view_normal_txt);
        }
        // The head line is the first child of mTipsLayout, so tips added later appear under it;
        // setTipsHeadText replaces only its text.
        mWalletTipsHead.setText(getResources().getString(R.string.pay_quick_wallet_tips_head_default));
        mTipsLayout.addView(mWalletTipsHead);

        tipsScrollView.addView(mTipsLayout);

        // This line image is added after the ScrollView, so the FrameLayout draws it above the
        // scrolled tips, at the box's top edge.
        ImageView shadowLayout = new ImageView(getContext());
        FrameLayout.LayoutParams shadowLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        shadowLayout.setBackgroundResource(R.drawable.pay_quick_wallet_tip_line);
        shadowLayout.setLayoutParams(shadowLayoutParams);
        mTipsBgLayout.addView(shadowLayout);

        // Added to this view itself, as a sibling of the base content rather than inside it.
        addView(mTipsBgLayout);
    }

    public void showNeedPayText(String strPrice) {
        // Uses the default currency string from resources.
        showNeedPayText(getResources().getString(R.string.pay_rmb), strPrice);
    }

    public void showNeedPayText(String strRmb, String strPrice) {
        // All three summary methods reset gravity and top margin on the shared mOrderSum, because
        // switching between them reuses the same view. This one pins the summary top-right with a
        // 10dp margin, and cleanText drops whatever the previous call showed.
        FrameLayout.LayoutParams textViewParams = (FrameLayout.LayoutParams) mOrderSum.getLayoutParams();
        textViewParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_10dp);
        textViewParams.gravity = Gravity.TOP | Gravity.RIGHT;
        mOrderSum.setLayoutParams(textViewParams);
        mOrderSum.cleanText();
        // Three text runs: the label, the currency string and the amount. The last two are passed
        // NEED_PAY_MONEY_SHIFT.
        mOrderSum.addText(getResources().getString(R.string.pay_quick_need_pay), R.style.pay_quick_item_name_txt_14)
                .addText(strRmb, R.style.pay_price_unit_txt, NEED_PAY_MONEY_SHIFT)
                .addText(strPrice, R.style.pay_order_sum_price_txt, NEED_PAY_MONEY_SHIFT)
                .showText();
    }

    public void showFullPayText() {
        FrameLayout.LayoutParams textViewParams = (FrameLayout.LayoutParams) mOrderSum.getLayoutParams();
        textViewParams.gravity = Gravity.TOP | Gravity.RIGHT;
        textViewParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_13dp);
        mOrderSum.setLayoutParams(textViewParams);
        mOrderSum.cleanText();
        mOrderSum.addText(getResources().getString(R.string.pay_quick_wallet_full_pay), R.style.pay_order_sum_unit_txt)
                .showText();
    }

    /**
     *
     * @param strPriceToast 投递费用展示文案
     * @param strPrice 不含投递费用的金额
     */
    public void showTicketFullPayText(String strPriceToast, String strPrice) {
        showTicketFullPayText(strPriceToast, getResources().getString(R.string.pay_rmb), strPrice);
    }

    public void showTicketFullPayText(String strPriceToast,String strRmb, String strPrice) {
        FrameLayout.LayoutParams textViewParams = (FrameLayout.LayoutParams) mOrderSum.getLayoutParams();
        // Centered vertically with no top margin, unlike the other two variants, which pin the
        // summary to the top.
        textViewParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        textViewParams.topMargin = 0;
        mOrderSum.setLayoutParams(textViewParams);
        mOrderSum.cleanText();
        mOrderSum.setLineSpacing(getResources().getDimension(R.dimen.dimen_3dp), 1);
        // The detail line starts with a newline so it renders under the two headings. Its format
        // string receives the delivery-fee text and the currency string joined directly to the
        // fee-free amount.
        String tipForPayWithOutPostageFee = "\n" + String.format(getResources().getString(R.string.pay_quick_ticket_full_pay_detail), strPriceToast, strRmb + strPrice);
        mOrderSum.addText(getResources().getString(R.string.pay_quick_ticket_full_pay), R.style.pay_order_sum_unit_txt)
                .addText(getResources().getString(R.string.pay_quick_ticket_full_pay_without_invoice), R.style.pay_order_sum_unit_small_txt)
                .addText(tipForPayWithOutPostageFee, R.style.pay_ticket_paid_tip_txt)
                .showText();
    }

    public ViewGroup getTipsLayout () {
        // Returns the outer box, not the inner list that tips are added to.
        return mTipsBgLayout;
    }

    public void setTipsVisible(int visibility) {
        mTipsBgLayout.setVisibility(visibility);
    }

    public void setTipsHeadText(String tipsHead) {
        mWalletTipsHead.setText(tipsHead);
    }

    /**
     * Empty text or a missing list is logged as an error and ignored. Each tip becomes a
     * horizontal row, a point-marker TextView followed by the tip text, appended after the head
     * line and any earlier tips.
     */
    public void addTipText(String tipsLine) {
        if (mTipsLayout == null) {
            LogUtil.e(TAG, "addTipText mTipsLayout is null");
            return;
        }
        if (TextUtils.isEmpty(tipsLine)) {
            LogUtil.e(TAG, "addTipText text is empty");
            return;
        }
        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen_2dp);
        textLayout.setLayoutParams(textLayoutParams);
        textLayout.setGravity(Gravity.TOP);

        TextView txtPoint = new TextView(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            txtPoint.setTextAppearance(R.style.pay_tip_point_txt);
        } else {
            txtPoint.setTextAppearance(getContext(), R.style.pay_tip_point_txt);
        }
        txtPoint.setText(getResources().getString(R.string.pay_quick_wallet_tip_point));
        textLayout.addView(txtPoint);

        TextView txtTip = new TextView(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            txtTip.setTextAppearance(R.style.pay_tips_view_normal_txt);
        } else {
            txtTip.setTextAppearance(getContext(), R.style.pay_tips_view_normal_txt);
        }
        txtTip.setText(tipsLine);
        textLayout.addView(txtTip);
        mTipsLayout.addView(textLayout);
    }

    public void setOnItemSelectListener(QuickPayWalletItemAdapter.OnWalletItemSelectListener listener) {
        // The adapter reports row taps to this listener. The presenter's listener then
        // recalculates and calls setItemData again.
        mWalletAdapter.setOnItemSelectListener(listener);
    }
}
