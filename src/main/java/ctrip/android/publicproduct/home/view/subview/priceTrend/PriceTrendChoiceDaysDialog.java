/*
 * Bottom-anchored, full-width dialog that lists trip lengths from 2 to 15 days; tapping a row
 * reports that number of days to the listener and closes the dialog. The constructor casts its
 * context to Activity, which onCreate uses to read the display width, so it must be given an
 * Activity. setStoptDay marks the current choice: the adapter draws that row larger and in the
 * highlight color, and onCreate scrolls to bring it into view. Call setStoptDay and setListener
 * before show(), since onCreate reads stopDays when the dialog is first created.
 */
package ctrip.android.publicproduct.home.view.subview.priceTrend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.publicproduct.R;

public class PriceTrendChoiceDaysDialog extends Dialog {
    private final int SIZE_DEFAULT = 16;
    private final int SIZE_SELECT = 20;
    private final int COLOT_DEFAULT = Color.parseColor("#333333");
    private final int COLOT_SELECT = Color.parseColor("#66A0FF");

    private Activity mContext;
    private LayoutInflater inflater;

    private ListView mList;

    private int[] days;
    private int stopDays;
    private MyAdapter adapter;
    private ViewHolder holder;
    private PriceTrendChoiceListener listener;

    public PriceTrendChoiceDaysDialog(Context mContext) {
        super(mContext, R.style.DialogPriceTrendChoiceDay);
        this.mContext = (Activity) mContext;
        inflater = LayoutInflater.from(mContext);
        this.days = getData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_des_price_trend_day_choice_dialog);
        setCanceledOnTouchOutside(true);
        WindowManager windowManager = mContext.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Width is the full display width; with bottom gravity the list sits as a sheet at the
        // bottom of the screen.
        lp.width = display.getWidth(); //设置宽度
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);

        mList = (ListView) findViewById(R.id.mListView);
        adapter = new MyAdapter();
        mList.setAdapter(adapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // With no listener set, a tap does nothing and the dialog stays open.
                if(listener != null)
                {
                    listener.onChoice(adapter.getItem(position));
                    dismiss();
                }
            }
        });

        // Scrolls so the current choice is not the top row: stopDays 10 selects position 6 (value
        // 8), leaving 10 as the third visible row. Values below 6 are already near the top and get
        // no scroll.
        if (stopDays >= 6) {
            mList.setSelection(stopDays - 4);
        }
    }

    public void setStoptDay(int selectDay) {
        this.stopDays = selectDay;
    }


    private int[] getData() {
        // Fourteen entries, with position i holding i + 2, so positions map to 2 through 15 days.
        int[] days = new int[14];
        for (int i = 0; i < days.length; i++) {
            days[i] = i + 2;
        }
        return days;
    }

    public void setListener(PriceTrendChoiceListener listener)
    {
        this.listener = listener;
    }

    /**
     * 点击事件处理接口
     */
    public interface PriceTrendChoiceListener {
        public void onChoice(int day);
    }

    public class ViewHolder {
        public TextView mDay;

        public ViewHolder(View view) {
            mDay = (TextView) view.findViewById(R.id.mDay);
        }
    }

    protected class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return days.length;
        }

        @Override
        public Integer getItem(int position) {
            return days[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled through the holder kept as the view tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.home_des_price_trend_choice_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            int day = days[position];
            holder.mDay.setText(days[position] + "天");
            // The highlight compares the day value, not the position, with stopDays; the sizes are
            // in sp, the default unit of TextView.setTextSize.
            if (day == stopDays) {
                holder.mDay.setTextSize(SIZE_SELECT);
                holder.mDay.setTextColor(COLOT_SELECT);
            } else {
                holder.mDay.setTextSize(SIZE_DEFAULT);
                holder.mDay.setTextColor(COLOT_DEFAULT);
            }
            return convertView;
        }

    }

}
