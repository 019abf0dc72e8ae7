/*
 * A horizontally paged carousel of browse-history cards, where each card is narrower than the
 * screen so its neighbours peek in at the sides. setHistoryInfos copies the entries and installs a
 * fresh adapter. The adapter inflates one card per position, fills it through the view holder and
 * tags it with its index. Tapping a side card scrolls to it; tapping the centred card passes its
 * entry to the listener and logs a click. The page transformer shrinks and fades each page by its
 * distance from centre.
 */
package com.ctrip.jkcar.h5.view.history;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.R;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.android.view.h5.view.history.HistoryInfoListener;
import ctrip.android.view.h5.view.history.services.HistoryInfo;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryViewPager extends ViewPager implements View.OnClickListener {

    private float pageDex = 10; //第一张和最后一张与屏幕的边距
    private float pageWidth;    //第一张图与屏幕的边缘边距是pageDex
    /**
     * Shrink applied per unit of page offset, so a page one full position away is drawn at 70%
     * size.
     */
    private static final float scaleRate = 0.3f;
    private int screenWith;
    /**
     * The pager's own copy of the entries; the adapter and click handler both index into it by
     * position.
     */
    private List<HistoryInfo> historyInfos = new ArrayList<HistoryInfo>();
    private HistoryInfoListener historyInfoListener;

    public HistoryViewPager(Context context) {
        super(context);
        init();
    }

    public HistoryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The screen width is read once here and then reused in the size formulas below.
        screenWith = getResources().getDisplayMetrics().widthPixels;
        // pageDex is overwritten with the getPixelFromDip result before either formula reads it.
        // Example: 1080 px screen and pageDex becoming 30 gives pageWidth = (1080 - 60) * 7 / 8.4
        // = 850 and margin = 1080 - 850 + 60 = 290.
        pageDex = DeviceInfoUtil.getPixelFromDip(pageDex);
        pageWidth = (screenWith - pageDex * 2) * 7f / 8.4f;

        //Page margin
        int margin = (int) (screenWith - pageWidth + pageDex * 2);

        // A negative margin overlaps neighbouring pages, so each step is 290 px shorter than the
        // screen in the example above and the side cards stay partly visible.
        setPageMargin(-margin);
        setAdapter(new DemoPagerAdapter());
        // Keeps up to three pages on each side attached, so the peeking cards exist before they
        // are scrolled to.
        setOffscreenPageLimit(3);
    }

    public void setHistoryInfoListener(HistoryInfoListener historyInfoListener) {
        this.historyInfoListener = historyInfoListener;
    }

    public void setHistoryInfos(List<HistoryInfo> his) {
        // A null list is treated as empty, and the caller's list is copied, not kept.
        historyInfos.clear();
        if (his != null) {
            historyInfos.addAll(his);
        }

        // A new adapter replaces the old one instead of notifying it, which also re-installs the
        // page transformer.
        setAdapter(new DemoPagerAdapter());
        if (!CommonUtil.isListEmpty(historyInfos)) {
            setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> logParams = new HashMap<>();
        // The tag holds the position that instantiateItem stored on the inflated card.
        Integer position = (Integer) v.getTag();
        if (position != null) {
            if (getCurrentItem() != position) {
                setCurrentItem(position, true);
            } else {
                // With no listener set, tapping the centred card does nothing and logs nothing.
                if (historyInfoListener != null) {
                    HistoryInfo info = historyInfos.get(position);
                    historyInfoListener.onHistoryInfoClicked(info);

                    logParams.put("bizType", info.bizType);
                    logParams.put("productId", info.productId);
                    //log code
                    CtripActionLogUtil.logCode("history_component_clicked", logParams);
                }
            }
        } else {
            LogUtil.e("view tag position is null");
        }
    }

    /**
     * 设置缩放的效果
     */
    class DemoPagerAdapter extends PagerAdapter {

        public DemoPagerAdapter() {
            // Each adapter instance installs the scale-and-fade transformer on the pager.
            HistoryViewPager.this.setPageTransformer(false, new HistoryCardTrans());
        }

        @Override
        public int getCount() {

            return CommonUtil.isListEmpty(historyInfos) ? 0 :
                    historyInfos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            FrameLayout layout = new FrameLayout(container.getContext());

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams((int) pageWidth,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            flp.gravity = Gravity.CENTER;

            // The page starts invisible and only appears once the transformer sets its alpha from
            // its position.
            layout.setAlpha(0);
            View child = LayoutInflater.from(getContext()).inflate(com.ctrip.jikecar.R.layout.history_view_pager, null);

            child.setLayoutParams(flp);
            layout.addView(child);
            container.addView(layout);

            // Tag and click listener go on the card, not the full-width wrapper, so only taps on
            // the card itself reach onClick.
            child.setTag(position);
            child.setOnClickListener(HistoryViewPager.this);

            HistoryInfo info = historyInfos.get(position);

            HistoryCardViewHolder viewHolder = new HistoryCardViewHolder(child);
            viewHolder.display(info);

            // The wrapper is the page key: isViewFromObject compares against it by identity and
            // destroyItem removes it.
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return (view == o);
        }


        private class HistoryCardTrans implements ViewPager.PageTransformer {

            @Override
            public void transformPage(View page, float position) {
                // Position 0 is the centred page. At 0.5, scale is 1 - 0.15 = 0.85 and alpha is
                // 0.5; alpha reaches 0 at one page away.
                float factor = Math.abs(position) * scaleRate;
                page.setScaleY(1 - factor);
                page.setScaleX(1 - factor);
                page.setAlpha(1 - Math.abs(position));
            }
        }
    }

    private static class HistoryCardViewHolder {
        public ImageView imageView;
        public TextView titleView;
        public TextView priceView;
        public TextView unitView;

        public HistoryCardViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.image);
            titleView = (TextView) view.findViewById(R.id.title);
            priceView = (TextView) view.findViewById(com.ctrip.jikecar.R.id.price);
            unitView = (TextView) view.findViewById(com.ctrip.jikecar.R.id.unit);
        }

        public void display(HistoryInfo info) {
            ImageLoaderHelper.displayImage(info.picURL,
                    com.ctrip.jikecar.R.drawable.history_default_icon, imageView);

            titleView.setText(info.title);
            if (info.price > 0) {
                // Builds the currency sign at size 13 followed by the bold amount. A whole price
                // such as 128.0 is cast to long and shown as "128"; 128.5 keeps its decimal.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(ResoucesUtils.getSizeString("￥", 13));
                spannableStringBuilder.append(ResoucesUtils.getBlodString((info.price % 1) == 0 ? (long) info.price + ""
                        : info.price + ""));
                priceView.setText(spannableStringBuilder);

                ResoucesUtils.setVisibility(priceView, View.VISIBLE);
                ResoucesUtils.setVisibility(unitView, View.VISIBLE);
            } else {
                // A price of zero or below hides both the price and its unit.
                ResoucesUtils.setVisibility(priceView, View.GONE);
                ResoucesUtils.setVisibility(unitView, View.GONE);
            }
        }
    }
}
