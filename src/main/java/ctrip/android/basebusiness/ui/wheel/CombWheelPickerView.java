package ctrip.android.basebusiness.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 多列滚轮：rawDataDic的每个键是一列，值为该列的选项数组；sortDataDic给出各键的列序（数字小的在左）。
 * 确定时回调每列键对应的选中值
 */
public class CombWheelPickerView extends LinearLayout {

    private JSONObject mRawData;
    private JSONObject mSortData;
    private OnWheelPickerCallback mCallback;
    private final LinearLayout mWheelLayout;
    private final List<String> mKeys = new ArrayList<String>();
    private final List<List<String>> mValues = new ArrayList<List<String>>();
    private final List<BaseWheelPickerView> mWheels = new ArrayList<BaseWheelPickerView>();

    public CombWheelPickerView(Context context) {
        this(context, null);
    }

    public CombWheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.addView(newButton(context.getString(android.R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onWheelPickerCancel();
                }
            }
        }), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(newButton(context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onWheelPickerSuccess(getSelected());
                }
            }
        }), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar);
        mWheelLayout = new LinearLayout(context);
        mWheelLayout.setOrientation(HORIZONTAL);
        addView(mWheelLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView newButton(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFF1491C5);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(listener);
        return button;
    }

    public void setOnWheelPickerCallback(OnWheelPickerCallback callback) {
        mCallback = callback;
    }

    public void setWheelDataJSON(JSONObject rawDataDic, JSONObject sortDataDic) {
        mRawData = rawDataDic;
        mSortData = sortDataDic;
    }

    /**
     * 按数据重建各列
     */
    public void updatePickerView() {
        mKeys.clear();
        mValues.clear();
        mWheels.clear();
        mWheelLayout.removeAllViews();
        if (mRawData == null) {
            return;
        }
        Iterator<String> iterator = mRawData.keys();
        while (iterator.hasNext()) {
            mKeys.add(iterator.next());
        }
        if (mSortData != null) {
            Collections.sort(mKeys, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return mSortData.optInt(a, Integer.MAX_VALUE) - mSortData.optInt(b, Integer.MAX_VALUE);
                }
            });
        }
        for (String key : mKeys) {
            List<String> values = new ArrayList<String>();
            JSONArray array = mRawData.optJSONArray(key);
            ArrayList<WheelPickerItem> items = new ArrayList<WheelPickerItem>();
            for (int i = 0; array != null && i < array.length(); i++) {
                WheelPickerItem item = new WheelPickerItem();
                item.value = item.label = array.optString(i);
                values.add(item.value);
                items.add(item);
            }
            mValues.add(values);
            BaseWheelPickerView wheel = new BaseWheelPickerView(getContext());
            wheel.refreshByNewDisplayedValues(items);
            mWheels.add(wheel);
            mWheelLayout.addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private Map<String, String> getSelected() {
        Map<String, String> data = new HashMap<String, String>();
        for (int i = 0; i < mKeys.size(); i++) {
            List<String> values = mValues.get(i);
            int index = mWheels.get(i).getValue();
            data.put(mKeys.get(i), index < values.size() ? values.get(index) : "");
        }
        return data;
    }
}
