/*
 * Shows browse-history entries as a horizontally swiped row of cards, with the centered card at
 * full size and its neighbours shrunk and faded at the sides. setHistoryInfos copies the given
 * list into the shared historyInfos and installs a fresh adapter, which inflates one card per
 * entry and fills it through HistoryCardViewHolder. Each card carries its position as a tag.
 * Tapping a side card scrolls to it, and tapping the centered card reports the entry to the
 * registered HistoryInfoListener and logs the click.
 */
package ctrip.android.view.h5.view.history;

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

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.ResoucesUtils;
import ctrip.android.view.h5.view.history.services.HistoryInfo;
import ctrip.business.R;
import ctrip.business.pic.support.ImageLoaderHelper;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryViewPager extends ViewPager implements View.OnClickListener {

    /**
     * Starts as 10 in dip and is overwritten with its pixel value in init, so it holds pixels
     * everywhere after construction.
     */
    private float pageDex = 10;
    private float pageWidth;
    /**
     * Fraction a card shrinks per page of distance from center, so a card one full page away is
     * drawn at 70% size.
     */
    private static final float scaleRate = 0.3f;
    private int screenWith;

    private List<HistoryInfo> historyInfos = new ArrayList<>();

    public HistoryViewPager(Context context) {
        super(context);

        init();
    }


    public HistoryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

    }

    private void init() {
        screenWith = getResources().getDisplayMetrics().widthPixels;

        pageDex = DeviceInfoUtil.getPixelFromDip(pageDex);

        // Example: a 1080px screen with pageDex 30px (10dip at density 3) gives (1080 - 60) * 7 /
        // 8.4 = 850px per card.
        pageWidth = (screenWith - 2 * pageDex) * 7 / 8.4f;

        //每一页的margin
        int pageMargin = (int) (screenWith - pageWidth + pageDex * 2);
        // A negative margin makes adjacent pages overlap the current one; with the numbers above,
        // pageMargin is 1080 - 850 + 60 = 290, so each neighbour is pulled 290px inward and its
        // card edge shows beside the centered one.
        this.setPageMargin(-pageMargin);

        setAdapter(new DemoPagerAdapter());

        // Keeps three pages on each side attached, so several shrunk cards stay drawn beside the
        // current one.
        setOffscreenPageLimit(3);

    }


    private HistoryInfoListener historyInfoListener;

    public void setHistoryInfoListener(HistoryInfoListener listener) {
        this.historyInfoListener = listener;
    }

    public void setHistoryInfos(List<HistoryInfo> infos) {
        historyInfos.clear();

        if (infos != null) {
            historyInfos.addAll(infos);
        }

        // A new adapter replaces the old one rather than notifying it, and its constructor
        // installs the page transformer again.
        setAdapter(new DemoPagerAdapter());

        // Jumps back to the first card only when there is something to show.
        if (!CommonUtil.isListEmpty(historyInfos)) {
            setCurrentItem(0);
        }
    }

    @Override
    public void onClick(View v) {
        Map<String, Object> viewMap = new HashMap<String, Object>();

        Integer posInteger = (Integer) v.getTag();

        // A missing tag is only logged. A tap on a card other than the current one smooth-scrolls
        // to it. A tap on the current card fires the listener and the log event, and does nothing
        // when no listener is set.
        if (posInteger == null) {
            LogUtil.e("view tag position is null");
        } else if (getCurrentItem() != posInteger.intValue()) {
            setCurrentItem(posInteger.intValue(), true);
        } else if (historyInfoListener != null) {
            HistoryInfo info = historyInfos.get(posInteger);

            historyInfoListener.onHistoryInfoClicked(info);

            viewMap.put("bizType", info.bizType);
            viewMap.put("productId", info.productId);
            CtripActionLogUtil.logCode("history_component_clicked", viewMap);
        }
    }

    /**
     * Reads the outer historyInfos directly rather than a copy; setHistoryInfos changes that list
     * and then installs a new adapter.
     */
    class DemoPagerAdapter extends PagerAdapter {

        public DemoPagerAdapter() {
            //设置缩进的各layout比例
            setPageTransformer(false, new HistoryCardTrans());
        }

        @Override
        public int getCount() {
            return CommonUtil.isListEmpty(historyInfos) ? 0 : historyInfos.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a FrameLayout holding a card pageWidth wide centered in it. The page
            // starts at alpha 0 and becomes visible only once the transformer sets its alpha from
            // its position.
            FrameLayout fm = new FrameLayout(container.getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) pageWidth, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            fm.setAlpha(0);
            View rootView = LayoutInflater.from(getContext()).inflate(R.layout.history_view_pager, null);
            rootView.setLayoutParams(layoutParams);
            fm.addView(rootView);
            container.addView(fm);
            // The position tag is what onClick compares with getCurrentItem and uses to index
            // historyInfos.
            rootView.setTag(position);
            rootView.setOnClickListener(HistoryViewPager.this);

            new HistoryCardViewHolder(rootView).display(historyInfos.get(position));

            return fm;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The FrameLayout returned by instantiateItem is both the page key and its view, so it
            // can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        private class HistoryCardTrans implements ViewPager.PageTransformer {
            @Override
            public void transformPage(View view, float position) {
                // Example: position 0 gives scale 1 and alpha 1, position 0.5 gives scale 0.85 and
                // alpha 0.5, and position 1 gives scale 0.7 and alpha 0.
                float pos = Math.abs(position) * scaleRate;
                view.setScaleY(1 - pos);
                view.setScaleX(1 - pos);

                view.setAlpha(1 - Math.abs(position));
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
            priceView = (TextView) view.findViewById(R.id.price);
            unitView = (TextView) view.findViewById(R.id.unit);
        }

        public void display(HistoryInfo info) {
            ImageLoaderHelper.displayImage(info.picURL, R.drawable.history_default_icon, imageView);
            titleView.setText(info.title);

            // A positive price shows "￥" at size 13 followed by the bold amount, with whole values
            // losing their decimals: 199.0 becomes "199" while 199.5 stays "199.5". A zero or
            // negative price hides both the price and the unit views.
            if (info.price > 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(ResoucesUtils.getSizeString("￥", 13));
                builder.append(ResoucesUtils.getBlodString(info.price % 1 == 0 ? ((long) info.price) + "" : info.price
                        + ""));
                priceView.setText(builder);

                ResoucesUtils.setVisibility(priceView, View.VISIBLE);
                ResoucesUtils.setVisibility(unitView, View.VISIBLE);
            } else {
                ResoucesUtils.setVisibility(priceView, View.GONE);
                ResoucesUtils.setVisibility(unitView, View.GONE);
            }

        }
    }

}
