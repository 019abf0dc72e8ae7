/*
 * Lists day-count options and shows a check mark and highlight on the row whose position equals
 * the checked index. getView reuses row views through a holder kept in the view's tag.
 * setCheckedNum moves the check and triggers a redraw of every row.
 */
package ctrip.android.publicproduct.home.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.publicproduct.R;

import java.util.ArrayList;

public class DiscoverySelectDaysAdapter extends BaseAdapter {
    private ArrayList<Integer> daysList;
    /**
     * This is a list position, not a day value; a value outside 0 to count-1 leaves every row
     * unchecked.
     */
    private int checkedItem;
    private LayoutInflater mInflater;

    public DiscoverySelectDaysAdapter(Context context, ArrayList<Integer> list, int checked) {
        daysList = list;
        checkedItem = checked;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return daysList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end instead of throwing, while getView itself reads the list
        // directly.
        return position<daysList.size() ? daysList.get(position) : null ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A fresh row is inflated and its two views are cached in the tag; a recycled row reuses
        // the cached holder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.dis_select_days_item, null);
            viewHolder.productName = (TextView) convertView.findViewById(R.id.product_item_name);
            viewHolder.checkedMark = (ImageView)convertView.findViewById(R.id.checked_mark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int day = daysList.get(position);
        String name = "";
        // -1 stands for "no limit"
        if(day == -1){
            name = "不限";
        }else{
            // Any other value shows the number followed by the day suffix; for example 3 becomes
            // "3天".
            name = day + "天";
        }
        viewHolder.productName.setText(name);
        // Both branches set visibility, colour and bold, so a recycled row never keeps the
        // previous row's checked styling.
        if(position == checkedItem) {
            viewHolder.checkedMark.setVisibility(View.VISIBLE);
            viewHolder.productName.setTextColor(Color.parseColor("#66adff"));
            viewHolder.productName.getPaint().setFakeBoldText(true);
        }else{
            viewHolder.checkedMark.setVisibility(View.GONE);
            viewHolder.productName.setTextColor(Color.parseColor("#333333"));
            viewHolder.productName.getPaint().setFakeBoldText(false);

        }
        return convertView;
    }
    public void setCheckedNum(int num){
        checkedItem = num;
        // The redraw is needed because getView reads checkedItem only when rows are redrawn.
        notifyDataSetChanged();
    }
    public class ViewHolder {
        TextView productName;
        ImageView checkedMark;
    }
}
