/*
 * Shows a search suggestion as one title view followed by clickable tag views, placed by the
 * inherited flowing layout and then adjusted. setViewContent rebuilds every child through
 * initViewContent, which keeps them in textList, makes child 0 the title and hides the tags until
 * they get text. After the parent lays out, onLayout finds the first row and, when tags share it
 * with the title, keeps the title at the left padding and packs those tags against the right edge.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.allsearch.SearchAutoResponse;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchTagsView extends HorizantalFallWaterLayout{
    private List<TextView> textList = null;
    /**
     * Screen width less 106dp caps the title's width; e.g. 1080px at density 3 gives 1080 - 318 =
     * 762px.
     */
    private int titleWidth = 0;//首行的第一个tag的最大长度

    public SearchTagsView(Context context) {
        super(context);
        initViewContent(0);
    }
    public SearchTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPadHV(DeviceInfoUtil.getPixelFromDip(5), DeviceInfoUtil.getPixelFromDip(2));
        initViewContent(0);
    }
    public SearchTagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;

        int right = this.getPaddingRight();
        int ypos = this.getPaddingTop();

        int i;
        // Stops at the first visible child whose top lies below the top padding, the first one on
        // a second row, so i ends as the first row's child count; GONE children are skipped.
        for (i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childTop = child.getTop();
            if (child.getVisibility() == View.GONE) continue;

            if (childTop > ypos) {
                break;
            }
        }
        // Re-lays the row only when it holds the title plus at least one tag; e.g. i = 3 moves
        // children 2 and then 1 to the right, keeping their left-to-right order.
        if (i > 1) {
            //首行标签从右向左排列
            int xpos = width - right;
            for (int j = i - 1; j >= 0; j--) {
                View child = getChildAt(j);
                if (child.getVisibility() == View.GONE) continue;
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();

                // Centers each child vertically in the inherited row height less the vertical gap.
                int offsetY = (getMHeight() - PAD_V - childh) / 2;
                if (j == 0){ //第一个（标题）靠左放置
                    int titleXPos = this.getPaddingLeft();
                    child.layout(titleXPos, ypos+offsetY, titleXPos + childw, ypos + offsetY + childh);
                }else {
                    // Walking j downward puts the last tag flush with the right padding and each
                    // earlier tag PAD_H further left.
                    xpos -= childw;
                    child.layout(xpos, ypos+offsetY, xpos + childw, ypos + offsetY + childh);//给出坐标点
                    xpos -= PAD_H;
                }
            }
        }
    }

    private  void initViewContent(int num){
        titleWidth = DeviceUtil.getScreenWidth() - DeviceInfoUtil.getPixelFromDip(106);
        textList = new ArrayList<TextView>();
        // Old children are removed so each call starts over; a num of 0, as the constructors pass,
        // leaves the view empty.
        this.removeAllViews();
        if (num > 0){
            for (int i=0;i<num;i++){
                TextView textView = getContentTextView();
                textView.setText("");
                if (i == 0){
                    textView.setPadding(0,  DeviceInfoUtil.getPixelFromDip(2), DeviceInfoUtil.getPixelFromDip(14), DeviceInfoUtil.getPixelFromDip(2));
                    textView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setMaxWidth(titleWidth);
                    textView.setBackgroundResource(0);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                }else {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    textView.setPadding(DeviceInfoUtil.getPixelFromDip(9), DeviceInfoUtil.getPixelFromDip(5),  DeviceInfoUtil.getPixelFromDip(9), DeviceInfoUtil.getPixelFromDip(5));
                    textView.setTextColor(Color.parseColor("#4d4d4d"));
                    textView.setBackgroundResource(R.drawable.search_suggest_tag_selector);
                    // Stores the tag's index in the model's list, which is the child index minus
                    // one, so a listener receiving v can map it back.
                    textView.setTag(i-1);




                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cellListener != null){
                                cellListener.cellClicked(v);
                            }
                        }
                    });
                    // Tags start hidden; setViewContent shows each one once it has text.
                    textView.setVisibility(View.GONE);
                }
                textList.add(textView);
                this.addView(textView);
            }
        }
    }

    public void setViewContent(SpannableStringBuilder titleSBuilder, SearchAutoResponse.AutoCompleteData model){
        // A null model leaves the current children untouched; a null tag list still builds the
        // title alone.
        if (model != null){
            List<SearchAutoResponse.TagInfo> tagInfos = model.tagList;
            if (tagInfos != null){
                // One extra view for the title, so tag k sits at child k + 1.
                initViewContent(tagInfos.size()+1);
            }else {
                initViewContent(1);
            }
            for (int i=0;i<textList.size();i++){
                TextView textView = textList.get(i);
                if (i == 0){
                    textView.setText(titleSBuilder);
                }else {
                    if (tagInfos != null && tagInfos.size() > i-1){
                        SearchAutoResponse.TagInfo tagInfo = tagInfos.get(i-1);
                        textView.setText(tagInfo.word);
                        textView.setVisibility(View.VISIBLE);
                    }else{
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
