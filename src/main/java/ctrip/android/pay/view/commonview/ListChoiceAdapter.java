package ctrip.android.pay.view.commonview;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the choice list adapters: holds the rows; subclasses build the row views and say
 * which rows can be picked.
 */
public abstract class ListChoiceAdapter<T> extends BaseAdapter {

    protected List<T> data = new ArrayList<T>();

    public void setData(List<T> value) {
        if (data == value) {
            return;
        }
        data.clear();
        if (value != null) {
            data.addAll(value);
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return isItemEnabled(position);
    }

    protected boolean isItemEnabled(int position) {
        return true;
    }

    protected abstract void loadData(ViewHolder holder, int position, View view);
}
