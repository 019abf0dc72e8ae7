/*
 * Backs a grid of search tags. addTagData swaps in a new list of TagInfo, getView binds each tag's
 * word to a recycled TextView, and a click on that TextView hands the bound TagInfo to the
 * registered OnTagListener. The row view's tag holds its TextView, and the TextView's own tag
 * carries the TagInfo from binding to the click handler.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.allsearch.SearchAutoResponse;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签网格的适配器
 */
public class SearchTagGridViewAdapter extends BaseAdapter {
    private Context context = null;
    private List<SearchAutoResponse.TagInfo> dataSource = new ArrayList<>();
    private OnTagListener tagListener = null;

    /**
     * Read only inside getView, so it affects cells bound after it is set; when true each bound
     * cell gets 2dp padding, a selector background and grey text.
     */
    public boolean isContentBox = false;

    /** Inflater用于将xml文件转换成View对象 **/
    private LayoutInflater mInflater;

    public SearchTagGridViewAdapter(Context context) {
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public interface OnTagListener {

        void tagClick(SearchAutoResponse.TagInfo tagInfo);
    }

    /**
     * A null list is ignored and the current tags stay; otherwise the old entries are replaced,
     * not appended. Nothing here notifies the grid, so the caller has to trigger a refresh.
     */
    public void addTagData(List<SearchAutoResponse.TagInfo> tagList) {
        if (tagList != null) {
            dataSource.clear();
            dataSource.addAll(tagList);
        }
    }

    public void clearDataSource() {
        dataSource.clear();
    }

    public void setOnTagListener(OnTagListener tagListener) {
        this.tagListener = tagListener;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end yield null, which getView treats as nothing to bind.
        return position < getCount() ? dataSource.get(position) : null;
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        TextView textView = null;
        // A new cell caches its TextView in the row's tag, so a recycled cell gets it back without
        // findViewById.
        if(view == null) {
            view = mInflater.inflate(R.layout.search_suggest_grid_tag_view, null);
            textView = (TextView) view.findViewById(R.id.search_suggest_grid_content);
            view.setTag(textView);
        } else {
            textView = (TextView) view.getTag();
        }


        SearchAutoResponse.TagInfo tagInfo = (SearchAutoResponse.TagInfo) getItem(position);
        if (tagInfo != null && textView != null) {
            String tagText = tagInfo.word;
            textView.setText(tagText);
            // The TagInfo is stored on the TextView so the click listener can read it back; a
            // recycled cell therefore reports the tag it currently shows, not the one it was
            // created for.
            textView.setTag(tagInfo);

            if (isContentBox) {
                int padding = DeviceInfoUtil.getPixelFromDip(2.0F);
                view.setPadding(padding, padding, padding, padding);
                textView.setBackgroundResource(R.drawable.search_suggest_search_text_selector);
                textView.setTextColor(Color.parseColor("#777777"));
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchAutoResponse.TagInfo tagInfo = (SearchAutoResponse.TagInfo) v.getTag();
                    // Clicks are dropped while no listener is registered.
                    if(tagInfo != null && tagListener != null) {
                        tagListener.tagClick(tagInfo);
                    }

                }
            });

        }

        return view;
    }
}
