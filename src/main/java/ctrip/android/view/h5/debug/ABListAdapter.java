/*
 * Shows a list of string maps as list rows, putting each map's "title", "info" and "detail" values
 * into three text views. A row layout is inflated only when no recycled view is offered, and its
 * text views are cached in a holder kept as the view's tag, so reused rows only get new text. The
 * list given to the constructor or to setDataList is held by reference and read directly by
 * getCount, getItem and getView.
 */
package ctrip.android.view.h5.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ctrip.business.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ABListAdapter extends BaseAdapter {
	
	private Context mContext = null;
	private ArrayList<HashMap<String, String>> mDataList = new ArrayList<HashMap<String, String>>();
	
	public ABListAdapter(Context aContext, ArrayList<HashMap<String, String>> aDataList) {
		mContext = aContext;
		mDataList = aDataList;
	}
	
	/**
	 * Swaps the backing list without redrawing, so the caller must call notifyDataSetChanged
	 * afterwards, as updateData in the settings activity does.
	 */
	public void setDataList(ArrayList<HashMap<String, String>> aDataList) {
		mDataList = aDataList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so an id points to the same item only while the list
		// keeps its order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ABItemHolder item = null;
		if (convertView == null) {
			item = new ABItemHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.common_abtest_setting_item, parent, false);
			item.title = (TextView) convertView.findViewById(R.id.textView_title);
			item.info = (TextView) convertView.findViewById(R.id.textView_desc);
			item.detail = (TextView) convertView.findViewById(R.id.textView_detail);
			convertView.setTag(item);
		}else {
			// A recycled row already carries its holder, so no findViewById lookups are repeated.
			item = (ABItemHolder) convertView.getTag();
		}
		
		HashMap<String, String> tmp = mDataList.get(position);
		// A null map leaves the recycled row showing the text of whatever item it showed before.
		if (tmp != null) {
			item.title.setText(tmp.get("title"));
			item.info.setText(tmp.get("info"));
			item.detail.setText(tmp.get("detail"));
		}
		return convertView;
	}
	
	private static class ABItemHolder {
		public TextView title;
		public TextView info;
		public TextView detail;
	}

}
