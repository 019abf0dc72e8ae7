/*
 * Debug screen that lists A/B test results held by CtripABTestingManager and lets a tester force a
 * test's version. getData turns each result model into the title/info/detail map the adapter
 * expects and also keeps the model list in mDataList, so one list position indexes both. A long
 * press opens a picker of versions A to H; the choice is written into the model, the whole list is
 * handed back to the manager, and an ABTEST_REQ_FINISH broadcast is sent. The receiver registered
 * in onResume catches that action and rebuilds the adapter's rows. A tap shows or hides the row's
 * detail text.
 */
package ctrip.android.view.h5.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.business.R;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ABTestingListSettingActivity extends ListActivity {

	/**
	 * Must stay in the same order as the adapter rows, since long-press positions index it
	 * directly.
	 */
	public ArrayList<CtripABTestingManager.CtripABTestResultModel> mDataList = new ArrayList<CtripABTestingManager.CtripABTestResultModel>();
	private Activity activity;
	public ABListAdapter mABListAdapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;

		setContentView(R.layout.common_abtest_setting_layout);

		// getData also fills mDataList here, before any long press can index it.
		mABListAdapter = new ABListAdapter(this, getData());
		getListView().setAdapter(mABListAdapter);

		this.getListView().setOnItemLongClickListener(
				new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						showABSelectedView(position);
						// Returning true consumes the long press, so the tap handler does not
						// toggle the detail as well.
						return true;
					}
				});
	}

	/**
	 * id is the row position, used as an index into mDataList.
	 */
	public void showABSelectedView(final int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final String[] ABItem = { "A", "B", "C", "D", "E", "F", "G", "H" };
		builder.setItems(ABItem, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String selectId = "A";
				// Guards the array index; any choice outside the eight labels falls back to "A".
				if (which < ABItem.length) {
					selectId = ABItem[which];
				}

				// Sets the chosen version on the long-pressed model, then passes the entire list
				// back to the manager so the override is stored there.
				mDataList.get(id).expVersion = selectId;
				CtripABTestingManager.getInstance()
						.setAbtestResultList(mDataList);
				// The broadcast also reaches this activity's own receiver, which redraws the rows
				// with the new version.
				sendABTestFinishMsg();
			}
		}).setTitle("选择实验版本号").show();
	}

	public ArrayList<HashMap<String, String>> getData() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		ArrayList<CtripABTestingManager.CtripABTestResultModel> rstLists = CtripABTestingManager
				.getInstance().getAbtestResultList();
		// When the manager returns null the result is an empty list and mDataList keeps its
		// earlier contents.
		if (rstLists != null) {
			for (Iterator i = rstLists.iterator(); i.hasNext();) {
				CtripABTestingManager.CtripABTestResultModel model = (CtripABTestingManager.CtripABTestResultModel) i
						.next();

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", "实验编号:" + model.expCode);
				// The info line joins the version and the service state, for example version B
				// gives the version label, "B", a space, the state label and the state.
				map.put("info", "实验版本:" + model.expVersion + " " + "服务状态:"
						+ model.state);
				map.put("detail",
						"开始时间:" + model.beginTime + " " + "结束时间:"
								+ model.endTime + " " + "默认版本:"
								+ model.expDefaultVersion + " " + "实验配置数据:"
								+ model.attrs);

				list.add(map);
			}
			mDataList = rstLists;
		}

		return list;
	}

	/**
	 * Rebuilds the maps from the manager's current results and redraws the list.
	 */
	public void updateData() {
		mABListAdapter.setDataList(getData());
		mABListAdapter.notifyDataSetChanged();
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Only the tapped row view is changed; the data maps are untouched.
		TextView detail = (TextView) v.findViewById(R.id.textView_detail);
		if (detail.getVisibility() == View.VISIBLE) {
			detail.setVisibility(View.GONE);
		} else {
			detail.setVisibility(View.VISIBLE);
		}
	}

	private BroadcastReceiver mFocusNewStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action string is checked and any extras are ignored.
			if ("ABTEST_REQ_FINISH".equals(intent.getAction())) {
				updateData();
			}
		}
	};
	private boolean bIsFocusReceiverRegistered = false;

	@Override
	protected void onResume() {
		super.onResume();

		// The flag stops repeated onResume calls from registering again. The receiver is
		// registered both locally and with the activity, because sendABTestFinishMsg sends a
		// global broadcast through the application.
		if (!bIsFocusReceiverRegistered) {
			bIsFocusReceiverRegistered = true;
			IntentFilter filter = new IntentFilter();
			filter.addAction("ABTEST_REQ_FINISH");
			LocalBroadcastManager
					.getInstance(this.getApplicationContext()).registerReceiver(
							mFocusNewStateReceiver, filter);

			registerReceiver(mFocusNewStateReceiver, filter);
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterFocusReceiver();
	}

	/**
	 * The flag is cleared first, so a failure still counts as unregistered. An exception from the
	 * local unregister skips the second call and is only logged.
	 */
	public void unregisterFocusReceiver() {
		if (bIsFocusReceiverRegistered) {
			bIsFocusReceiverRegistered = false;
			try {

				LocalBroadcastManager
						.getInstance(this.getApplicationContext()).unregisterReceiver(
								mFocusNewStateReceiver);

				unregisterReceiver(mFocusNewStateReceiver);
			} catch (Exception e) {
				LogUtil.e(e.getMessage());;
			}
		}
	}

	public void sendABTestFinishMsg() {
		Intent intent = new Intent("ABTEST_REQ_FINISH");
		// Without an application instance nothing is sent and the list is not refreshed.
		Application application = FoundationContextHolder.getApplication();
		if(application != null){
			application.sendBroadcast(intent);
		}
	}

}
