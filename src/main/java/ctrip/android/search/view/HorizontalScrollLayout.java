/*
 * Fills a LinearLayout, whose default orientation is horizontal, with tag-style TextViews built
 * from either keyword cells or recommended words. Both fill methods first remove existing children
 * and strip asterisks from each word. They then pass the word to getWordByLen with length 12,
 * write the list index into the item and attach the item as the view's tag. A click is logged and
 * then forwarded to a HorFallWaterListener, the same listener type that HorizantalFallWaterLayout
 * uses.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.allsearch.SearchAutoResponse;
import ctrip.android.search.data.GlobalSearchListCellData;
import ctrip.android.search.helper.SearchCommonHelper;
import ctrip.business.util.DeviceInfoUtil;

import java.util.List;

/**
 * 可以横向滑动的布局
 */
public class HorizontalScrollLayout extends LinearLayout {

    private Context context = null;

    /**
     * May stay null; clicks are then only logged.
     */
    private HorizantalFallWaterLayout.HorFallWaterListener listener = null;

    public HorizontalScrollLayout(Context context) {
        super(context);
        this.context = context;
    }

    public HorizontalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public HorizontalScrollLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public void setOnListener(HorizantalFallWaterLayout.HorFallWaterListener listener) {
        this.listener = listener;
    }

    /**
     * Description: 设置视图
     */
    public void setViewContent(List<GlobalSearchListCellData> cellItems) {
        this.removeAllViews();

        if (cellItems != null && cellItems.size() > 0) {
            for (int i = 0; i < cellItems.size(); i++) {
                GlobalSearchListCellData cellData = cellItems.get(i);
                // Unlike HorizantalFallWaterLayout, keywords are not filtered here, so every list
                // item gets a tag and the index always equals its list position.
                String name = cellData.keyword;

                TextView textView = getContentTextView();
                // Asterisks are removed, but unlike the flow layout the text color is left at the
                // default grey.
                if (name.startsWith("*")) {
                    name = name.replace("*", "");
                }

                cellData.extendObject = i;
                textView.setTag(cellData);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("GlobalSearch", "top history click click++++ " + view.getTag());
                        if(listener != null) {
                            listener.cellClicked(view);
                        }
                    }
                });
                textView.setText(SearchCommonHelper
                    .getWordByLen(name, 12));
                this.addView(textView);
            }
        }
    }

    /**
     * Description asApp-加入推荐词显示
     *
     * @param cellItems
     */
    public void setRecWordsContent(List<SearchAutoResponse.RecWord> cellItems) {
        this.removeAllViews();

        if (cellItems != null && cellItems.size() > 0) {
            // The header goes in as child 0 with no tag, click listener or background. Tag views
            // therefore start at child index 1, while their stored position is still the list
            // index.
            TextView headTextView = getContentTextView();
            headTextView.setText(R.string.search_bottom_rec_word_head);
            headTextView.setBackgroundResource(0);

            headTextView.setPadding(DeviceInfoUtil.getPixelFromDip(2),
                    DeviceInfoUtil.getPixelFromDip(5), DeviceInfoUtil.getPixelFromDip(2),
                    DeviceInfoUtil.getPixelFromDip(5));

            this.addView(headTextView);

            for (int i = 0; i < cellItems.size(); i++) {
                SearchAutoResponse.RecWord cellData = cellItems.get(i);
                String name = cellData.word;

                TextView textView = getContentTextView();
                if (name.startsWith("*")) {
                    name = name.replace("*", "");
                }

                // position is the index in cellItems, not counting the header view.
                cellData.position = i;
                textView.setTag(cellData);
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("GlobalSearch", "top history click click++++ " + view.getTag());
                        if(listener != null) {
                            listener.cellClicked(view);
                        }
                    }
                });
                textView.setText(SearchCommonHelper
                        .getWordByLen(name, 12));
                this.addView(textView);
            }
        }
    }

    /**
     * Description: 获取内容视图的TextView
     *
     */
    public TextView getContentTextView() {
        TextView textView = new TextView(context);
        // A 5dp margin on every side spaces the tags apart.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(DeviceInfoUtil.getPixelFromDip(5), DeviceInfoUtil.getPixelFromDip(5),
                DeviceInfoUtil.getPixelFromDip(5), DeviceInfoUtil.getPixelFromDip(5));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(lp);
        textView.setPadding(DeviceInfoUtil.getPixelFromDip(12),
                DeviceInfoUtil.getPixelFromDip(5), DeviceInfoUtil.getPixelFromDip(12),
                DeviceInfoUtil.getPixelFromDip(5));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTextColor(Color.rgb(76, 76, 76));
        textView.setBackgroundResource(R.drawable.search_suggest_tag_selector);
        return textView;
    }
}
