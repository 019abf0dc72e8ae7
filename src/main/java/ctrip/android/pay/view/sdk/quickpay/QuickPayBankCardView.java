/*
 * Card selection panel built on QuickPayBaseView: the title gets a back arrow with an enlarged
 * touch area, the price area is hidden, and a vertical RecyclerView backed by a
 * QuickPayBankCardItemAdapter fills the center layout. setItemData sizes the center and bottom
 * areas from the card count, then hands the list to the adapter and refreshes it. Base-class
 * fields such as mTitle, mCenterLayout and mBottomLayout must already exist when the constructors
 * run updateViews.
 */
package ctrip.android.pay.view.sdk.quickpay;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.pay.R;
import ctrip.android.pay.view.PayUtil;

import java.util.List;

public class QuickPayBankCardView extends QuickPayBaseView {

    private final String TAG = getClass().getSimpleName();
    private RecyclerView mBankCardRecycler = null;
    private QuickPayBankCardItemAdapter mBankCardAdapter = null;

    public QuickPayBankCardView(Context context) {
        super(context);
        updateViews();
    }

    public QuickPayBankCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateViews();
    }

    public QuickPayBankCardView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        updateViews();
    }

    public static QuickPayBankCardView create(Context context) {
        return new QuickPayBankCardView(context);
    }

    private void updateViews() {
        updateTopLayout();
        updateCenterLayout();
    }

    private void updateTopLayout() {
        mTitle.setTitleText(getResources().getString(R.string.pay_quick_use_card), R.style.pay_title_view_title_txt);
        mTitle.setLeftButtonSize(getResources().getDimensionPixelOffset(R.dimen.dimen_9dp), getResources().getDimensionPixelOffset(R.dimen.dimen_15dp));
        mTitle.setLeftButtonImage(R.color.color_a8c2e1, R.raw.pay_quick_left_arrow, R.color.color_509df4, R.raw.pay_quick_left_arrow);
        // 增大返回区域
        int expandSize = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_50dp);
        // Widens the back button's hit area by 50dp on each of its four sides.
        PayUtil.expandViewTouchDelegate(mTitle.getLeftButton(), expandSize, expandSize, expandSize, expandSize);
    
        mPrice.setVisibility(View.GONE);
    }
    
    private void updateCenterLayout() {
        mBankCardRecycler = new RecyclerView(getContext());
        mBankCardRecycler.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mBankCardRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mBankCardAdapter = new QuickPayBankCardItemAdapter(getContext());
        mBankCardRecycler.setAdapter(mBankCardAdapter);
        // The center layout's height, set in setItemData, bounds the visible part of this list.
        mCenterLayout.addView(mBankCardRecycler);
        // 禁止多点触控分发给多个子View
        mBankCardRecycler.setMotionEventSplittingEnabled(false);
    }

    /**
     * Forwards to the adapter created in updateCenterLayout, so it works at any time after
     * construction.
     */
    public void setOnItemSelectListener(QuickPayBankCardItemAdapter.OnBankCardItemSelectListener listener) {
        mBankCardAdapter.setOnItemSelectListener(listener);
    }

    public void setItemData(List<QuickPayCardInfoWarpModel> cardInfoWarpModelList) {
        // This cast requires the center layout's parent to be a LinearLayout, and the list must be
        // non-null.
        LinearLayout.LayoutParams recyclerViewLP = (LinearLayout.LayoutParams) mCenterLayout.getLayoutParams();
        ViewGroup.LayoutParams bottomLayoutLP = mBottomLayout.getLayoutParams();
        float listSize = cardInfoWarpModelList.size();
        // Caps the visible rows at ITEM_MAX_LINES, each 48dp tall. Cards beyond the cap fall
        // outside the visible height.
        listSize = listSize > ITEM_MAX_LINES ? ITEM_MAX_LINES : listSize;
        recyclerViewLP.height = (int) (ResoucesUtils.getPixelFromDip(getContext(), 48.0F) * listSize);
        mCenterLayout.setLayoutParams(recyclerViewLP);
        // Bottom area is 24dp above three cards, otherwise (4 - count) × 48dp. For example, with
        // two cards and a cap of at least two, the list is 96dp and the bottom 96dp; one to three
        // cards all give 192dp in total.
        if (cardInfoWarpModelList.size() > 3) {
            bottomLayoutLP.height = ResoucesUtils.getPixelFromDip(getContext(), 24);
            mBottomLayout.setLayoutParams(bottomLayoutLP);
        } else {
            bottomLayoutLP.height = ResoucesUtils.getPixelFromDip(getContext(), (4 - cardInfoWarpModelList.size()) * 48);
            mBottomLayout.setLayoutParams(bottomLayoutLP);
        }
        // The minimum height matches the capped list height, so the recycler does not shrink below
        // the rows allotted to it.
        mBankCardRecycler.setMinimumHeight((int) (ResoucesUtils.getPixelFromDip(getContext(), 48.0F) * listSize));
        // 更新adapter的数据
        mBankCardAdapter.setBindCardsData(cardInfoWarpModelList);
        // Needed because setBindCardsData only swaps the adapter's contents without notifying.
        mBankCardAdapter.notifyDataSetChanged();
    }
}
