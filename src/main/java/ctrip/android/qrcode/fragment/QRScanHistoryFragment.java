/*
 * Shows the stored QR scan history as a list whose rows slide open to delete one record, or, in
 * edit mode, carry checkboxes for bulk deletion, with a button that clears everything. Tapping a
 * row re-opens its code: ctrip links and in-house http links jump directly, CRN codes open through
 * CtripH5Manager, and external links or unrecognized text go to a confirmation dialog. Each delete
 * or clear goes through QRScanHistoryHelper and then loadScanHistoryListView, which builds a fresh
 * adapter from storage and resyncs the edit button, empty view and footer. The adapter holds the
 * pending single deletion and the multi-select set, and switchTitleBarState empties that set
 * whenever edit mode toggles.
 */
package ctrip.android.qrcode.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.qrcode.R;
import ctrip.android.qrcode.util.QRScanHistoryHelper;
import ctrip.android.qrcode.util.QRScanHistoryHelper.ScanHistory;
import ctrip.android.qrcode.util.QRScanHistoryHelper.ScanInfo;
import ctrip.android.qrcode.util.UriUtis;
import ctrip.android.qrcode.util.UriUtis.UriType;
import ctrip.android.qrcode.widget.SlideDelListView;
import ctrip.android.qrcode.widget.SlideDelView;
import ctrip.android.qrcode.widget.SlideDelView.OnSlideListener;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.plugin.H5UtilPlugin;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel.CtripDialogExchangeModelBuilder;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.component.dialog.CtripHandleDialogFragmentEvent;
import ctrip.business.login.User;
import ctrip.business.market.CtripMarketManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.business.util.CheckDoubleClick;
import ctrip.foundation.util.CtripTime;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QRScanHistoryFragment extends CtripBaseFragment implements OnClickListener, OnSlideListener, CtripHandleDialogFragmentEvent, OnItemClickListener {
	public static final String TAG = QRScanHistoryFragment.class.getName();

	/**
	 * Dialog tags that route the shared positive and negative callbacks back to the right action.
	 */
	private static final String QRCODE_RECORD_DELETE_DIALOG = "qrcode_record_delete_dialog";
	private static final String QRCODE_RECORD_JUMP_DIALOG = "qrcode_record_jump_dialog";

	private TextView titleTextView;
	private View backButton;
	private Button editButton, cancelButton, deleteButton, clearButton;
	private ViewGroup menuLayout,nodataVG,footVG;
	/**
	 * Row currently slid open; remembered so that opening another row collapses it first.
	 */
	private  SlideDelView lastSlideViewWithStatusOn;
	private SlideDelListView historyListView;
	private FragmentActivity parent;
	private String externalUrl;
	/**
	 * Read by the adapter's getView to decide whether rows show checkboxes; written only by
	 * switchTitleBarState.
	 */
	private boolean canEditable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PageCode = "myctrip_qrcode_history";
		parent = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View contentView = inflater.inflate(R.layout.myctrip_qr_scan_history_layout, null);
		titleTextView = (TextView) view(contentView, R.id.title_textview);
		editButton = (Button) view(contentView, R.id.edit_button);
		cancelButton = (Button) view(contentView, R.id.cancel_button);
		backButton = view(contentView, R.id.back_button);
		titleTextView.setText(getResources().getString(R.string.myctrip_qrcode_history_record));
		editButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

		nodataVG = (ViewGroup) view(contentView, R.id.nodata_layout);
		((TextView)view(nodataVG,R.id.load_layout_error_text)).setText("暂无扫描历史");
		// Footer is inflated once and reused; updateFootView attaches it only when the list has no
		// footer yet.
		footVG = (ViewGroup) inflater.inflate(R.layout.myctrip_qrscan_history_foot_layout, null);

		historyListView = (SlideDelListView)view(contentView, R.id.history_listview);
		historyListView.setOnItemClickListener(this);
		
		// Runs before the menu buttons are looked up, so it may only touch views already assigned
		// above: editButton, nodataVG, footVG and historyListView.
		loadScanHistoryListView(0);

		menuLayout = (ViewGroup) view(contentView, R.id.menu_layout);
		deleteButton = (Button) view(contentView, R.id.delete_button);
		clearButton = (Button) view(contentView, R.id.clear_button);
		deleteButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onSlide(View view, int status) {

		// Collapses the previously open row when a different row reports a slide, so at most one
		// row shows its delete area.
		if (lastSlideViewWithStatusOn != null && lastSlideViewWithStatusOn != view) {
			lastSlideViewWithStatusOn.shrink();
		}

		// status 2: the item is slid open
		if (status == 2) {
			lastSlideViewWithStatusOn = (SlideDelView) view;
		}
	}

	@Override
	public void onClick(View v) {

		int vId = v.getId();
		if (vId == R.id.edit_button) {// 编辑模式

			CtripActionLogUtil.logCode("c_qrcode_edit");
			switchTitleBarState(true);

		} else if (vId == R.id.cancel_button) {

			CtripActionLogUtil.logCode("c_qrcode_edit_cancel");
			switchTitleBarState(false);

		} else if (vId == R.id.back_button) {

			CtripActionLogUtil.logCode("c_back");
			parent.finish();

		} else if (vId == R.id.delete_button) {

			// The selection lives on the current adapter; with nothing checked, a toast is shown
			// instead of deleting.
			HistoryListAdapter adapter = (HistoryListAdapter) historyListView.getAdapter();
			List<ScanInfo> scanInfoList = adapter.deledScanInfoList;
			if (scanInfoList != null && scanInfoList.size() > 0) {
				CtripActionLogUtil.logCode("c_qrcode_del");
				removeScanInfoList();
			} else {
				Toast.makeText(parent, "请选择需要删除的记录", Toast.LENGTH_SHORT).show();
			}

		} else if (vId == R.id.clear_button) {

			CtripActionLogUtil.logCode("c_qrcode_clear");
			clearScanInfoList();

		}

	}

	@Override
	public void onPositiveBtnClick(String tag) {

		if (QRCODE_RECORD_DELETE_DIALOG.equals(tag)) {
			CtripActionLogUtil.logCode("c_qrcode_del_confirm");
			// Removes the record stored in adapter.deledScanInfo, which the row's delete area set
			// just before opening this dialog.
			removeScanInfo();
		} else if (QRCODE_RECORD_JUMP_DIALOG.equals(tag)) {
			if (!TextUtils.isEmpty(externalUrl)) {
				UriUtis.jump4SchemeHTTP(getActivity(), externalUrl);
			}
		}
	}

	@Override
	public void onNegtiveBtnClick(String tag) {
		if (QRCODE_RECORD_DELETE_DIALOG.equals(tag)) {
			// Dropping the pending record on cancel means a later confirm cannot remove a record
			// the user backed out of.
			CtripActionLogUtil.logCode("c_qrcode_del_cancel");
			((HistoryListAdapter) historyListView.getAdapter()).deledScanInfo = null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores rapid repeat taps so one record is not opened twice.
		if (CheckDoubleClick.isFastDoubleClick())
			return;

		// Only rows the adapter built as SlideDelView are handled; tapping a row that is slid open
		// just collapses it and consumes the tap.
		if(!(view instanceof SlideDelView))return;
			
			SlideDelView delView = (SlideDelView)view;
			if(2==delView.getStatus())
			{
				delView.shrink();
				return;
			}
		
		// This parent is the AdapterView parameter, which shadows the activity field of the same
		// name.
		HistoryListAdapter adapter = (HistoryListAdapter) parent.getAdapter();
		ScanInfo scanInfo = (ScanInfo) adapter.getItem(position);
		jumpFromQRcode(scanInfo, true);
	}
	
	
	/**
	 * Classifies the code with UriUtis and dispatches on its type; isHistory only controls whether
	 * the opened url is logged as a history jump. The path is lowercased only for the check, and
	 * the code that is opened keeps its case.
	 */
	private void  jumpFromQRcode(ScanInfo info, boolean isHistory) {

		String qrcode = info.qrCode;
		UriType uriType = UriUtis.obtainUriTypeFromQrcode(qrcode);
		String path = Uri.parse(qrcode.toLowerCase()).getPath();
		boolean addParam = uriType == UriType.INNER_HTTP && path != null && path.contains("/qr/scan/normal");
		
		if(addParam){
			JSONObject json = new JSONObject();
			
			try {
				json.put("buildId", ctrip.android.basebusiness.env.Package.getPackageBuildID());
				json.put("versionCode", CtripMarketManager.getGrayReleaseVersion());
				json.put("versionName", H5UtilPlugin.getAppVersion(getContext()));
				json.put("cid", ClientID.getClientID());
				json.put("auth", User.getUserAuth());
				
				// Base64 output can hold characters such as '+', '/' and '=', hence Uri.encode.
				// For example "…/qr/scan/normal?a=1" becomes
				// "…/qr/scan/normal?a=1&param=<encoded>", and without a '?' the separator is '?'.
				// Nothing is appended if any put throws.
				qrcode += (qrcode.contains("?") ? "&" : "?") + "param=" + Uri.encode(Base64.encodeToString(json.toString().getBytes(), Base64.NO_WRAP));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		switch (uriType)
		{
			case INNER://内部CtripUri
				
				if(!qrcode.startsWith("ctrip://")){
					String value = CtripURLUtil.getValueMap(Uri.parse(qrcode)).get("app_open_url");
					try {
						qrcode = new String(Base64.decode(value, Base64.DEFAULT), "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}
				}
				
				if(isHistory)
				{
					HashMap<String, Object> map = new HashMap<String,Object>();
					map.put("url", qrcode);
					CtripActionLogUtil.logCode("c_qrcode_history_goto_url", map);
				}
				
				LogUtil.d(TAG, "INNER:" + qrcode);
				UriUtis.jump4SchemeCtrip(qrcode);
				break;
			case INNER_HTTP://内部HTTP
				// Logs and records the stored code without the appended param, while the jump
				// below uses the extended code.
				LogUtil.d(TAG, "INNER_HTTP:" + info.qrCode);
				
				if(isHistory)
				{
					HashMap<String, Object> map = new HashMap<String,Object>();
					map.put("url", info.qrCode);
					CtripActionLogUtil.logCode("c_qrcode_history_goto_url", map);
				}
				
				UriUtis.jump4SchemeHTTP(getActivity(), qrcode);
				break;
			case EXTERNAL_HTTP://外部HTTP
				// External links and unrecognized content open the scan dialog with a type string
				// that selects how the content is presented.
				showJumpDialog(info,"dialog_type_uri");
				break;
			case ILLEGAL://非法处理
				showJumpDialog(info,"dialog_type_plain");
				break;
			case CRN:
				CtripH5Manager.openUrl(getActivity(), qrcode, "");
			default:// 默认
				break;
		}
	}

	private void removeScanInfo() {
		HistoryListAdapter adapter = (HistoryListAdapter) historyListView.getAdapter();
		ScanInfo deledScanInfo = adapter.deledScanInfo;
		if (deledScanInfo != null) {
			try {
				QRScanHistoryHelper.getInstance().removeQRScanInfo(deledScanInfo);
				// Reloads, then selects the row just above the deleted one; the index comes from
				// the old adapter's data before it is replaced. For example, deleting the record
				// at index 5 selects row 4.
				loadScanHistoryListView(adapter.data.indexOf(deledScanInfo) - 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void removeScanInfoList() {
		HistoryListAdapter adapter = (HistoryListAdapter) historyListView.getAdapter();
		List<ScanInfo> scanInfoList = adapter.deledScanInfoList;
		if (scanInfoList != null) {
			try {
				if(scanInfoList.size()>0)
				{
					// Bulk removal is followed by a reload and by leaving edit mode, which also
					// empties the selection on the new adapter.
					QRScanHistoryHelper.getInstance().removeQRScanInfo(scanInfoList);
					loadScanHistoryListView(-1);
					switchTitleBarState(false);
					Toast.makeText(parent, "删除成功", Toast.LENGTH_SHORT).show();
				}
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void clearScanInfoList() {
		try {
			// Clears all stored records, then reloads and leaves edit mode, which leaves the empty
			// view showing.
			QRScanHistoryHelper.getInstance().clearQRScanInfo();
			loadScanHistoryListView(-1);
			switchTitleBarState(false);
			Toast.makeText(parent, "清空成功", Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each call installs a new adapter, which discards the pending single deletion and the checked
	 * set held by the old one. A null history is replaced by an empty ScanHistory before its list
	 * is used. On IOException the old adapter is left in place, but the screen switches to the
	 * empty state and a failure toast appears.
	 */
	private void loadScanHistoryListView(int postion) {
		try {
			ScanHistory scanHistory = QRScanHistoryHelper.getInstance().getQRScanHistory();
			if (scanHistory == null) {
				scanHistory = new ScanHistory();
			}
			historyListView.setAdapter(new HistoryListAdapter(parent, scanHistory.list));
			historyListView.setSelection(postion);
			
			boolean hasContent = scanHistory.list.size()>0;
			editButton.setEnabled(hasContent);
			updateNodataView(hasContent);
			updateFootView(hasContent);
			
		} catch (IOException e) {
			e.printStackTrace();
			editButton.setEnabled(false);
			updateNodataView(false);
			updateFootView(false);
			Toast.makeText(parent, "加载失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Edit button and list are visible together, and the empty-data view only when there is no
	 * content.
	 */
	private void updateNodataView(boolean havaContent) {

		editButton.setVisibility(havaContent?View.VISIBLE:View.GONE);
		nodataVG.setVisibility(havaContent?View.GONE:View.VISIBLE);
		historyListView.setVisibility(havaContent?View.VISIBLE:View.GONE);
	
	}
	
	private void updateFootView(boolean havaContent) {

		if(havaContent)
		{
			// Load runs after every change, so this check stops the same footer being added again.
			if(historyListView.getFooterViewsCount()==0)historyListView.addFooterView(footVG);
		}
		else
		{
			historyListView.removeFooterView(footVG);
		}
	}

	/**
	 * In edit mode, sliding is disabled and item clicks are detached, so a tap on a row toggles
	 * its checkbox through the adapter's content listener instead of opening the code. Leaving
	 * edit mode restores both. Either way the checked set is emptied and the list redrawn, so
	 * getView applies the new canEditable value to every visible row.
	 */
	private void switchTitleBarState(boolean isEditing) {

		canEditable = isEditing;
		if(canEditable)
		{
			editButton.setVisibility(View.GONE);
			backButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			menuLayout.setVisibility(View.VISIBLE);
			// Resets the label without a count; the checkbox listener adds the count once rows are
			// checked.
			deleteButton.setText("删除");
			// 禁用侧滑，清空集合
			historyListView.setCanSlide(false);
			historyListView.setOnItemClickListener(null);
		}
		else
		{
			// The edit button returns only if the last load found content, since that load set its
			// enabled state.
			editButton.setVisibility(editButton.isEnabled()?View.VISIBLE:View.GONE);
			backButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			menuLayout.setVisibility(View.GONE);
			// 启用侧滑
			historyListView.setCanSlide(true);
			historyListView.setOnItemClickListener(this);
		}
		HistoryListAdapter historyListAdapter = (HistoryListAdapter) historyListView.getAdapter();
		historyListAdapter.clearDelList();
		historyListAdapter.notifyDataSetChanged();
	}

	/**
	 * Registers this fragment as the dialog handler, so button presses come back to
	 * onPositiveBtnClick or onNegtiveBtnClick with Tag.
	 */
	private void showExcuteDialog(CtripDialogType dialogType, String Tag, String title, String message, String postiveText, String negativeText) {
		CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModelBuilder(dialogType, Tag);
		builder.setBackable(true).setSpaceable(true);
		builder.setDialogTitle(title).setDialogContext(message);
		builder.setPostiveText(postiveText);
		builder.setNegativeText(negativeText);
		builder.setGravity(Gravity.CENTER);
		CtripDialogManager.showDialogFragment(getActivity().getSupportFragmentManager(), builder.creat(), this, null);
	}

	/**
	 * Hands the whole record to QRScanDialogFragment, flagged as coming from history, with the
	 * type chosen by jumpFromQRcode.
	 */
	private void showJumpDialog(ScanInfo info,String dialogType) {

		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_qrcode_content", info);
		bundle.putBoolean("IS_FROM_HISTORY", true);
		QRScanDialogFragment dialogFragment = new QRScanDialogFragment(bundle);
		dialogFragment.setDialogType(dialogType);
		dialogFragment.show(getFragmentManager());
	}

	private View view(View parent, int viewId) {
		return parent.findViewById(viewId);
	}

	/**
	 * Binds ScanInfo records to slide-to-delete rows and holds the deletion state: one record
	 * awaiting dialog confirmation and the set checked in edit mode.
	 */
	private class HistoryListAdapter extends BaseAdapter {

		Context context;
		List<ScanInfo> data;
		LayoutInflater inflater;
		ScanInfo deledScanInfo;
		List<ScanInfo> deledScanInfoList = new ArrayList<ScanInfo>();

		public HistoryListAdapter(Context context, List<ScanInfo> data) {
			this.context = context;
			this.data = data;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are positions, so they are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are the SlideDelView instances created below, so the cast holds for
			// views this adapter returned.
			SlideDelView slideView = (SlideDelView) convertView;
			ViewHolder holder;
			if (slideView == null) {
				slideView = new SlideDelView(QRScanHistoryFragment.this.parent);
				View view = inflater.inflate(R.layout.myctrip_qr_scan_history_item, null);
				slideView.setContentView(view);
				holder = new ViewHolder(slideView);
				slideView.setTag(holder);
				slideView.setOnSlideListener(QRScanHistoryFragment.this);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			// Collapses a recycled row so that a delete area left open for an earlier record does
			// not show on this one.
			slideView.shrink();
			
			final ScanInfo info = data.get(position);
			if (canEditable) {
				holder.isDelete.setVisibility(View.VISIBLE);
				// The old listener is removed before the checked state is restored; otherwise
				// setChecked would fire it and add or remove the record previously bound to this
				// recycled row.
				holder.isDelete.setOnCheckedChangeListener(null);
				holder.isDelete.setChecked(deledScanInfoList.contains(info));
				holder.isDelete.setOnCheckedChangeListener(new OnCheckedChangeListener() 
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						
						if (isChecked)
						{
							deledScanInfoList.add(info);
						} else
						{
							deledScanInfoList.remove(info);
						}
						// Shows the selection size on the delete button, for example "删除 (3)"
						// after three rows are checked.
						deleteButton.setText(String.format("删除 (%d)", deledScanInfoList.size()));
					}
				});
				
				final CheckBox checkBox = holder.isDelete;
				// Makes a tap anywhere on the row content toggle the checkbox, which in turn runs
				// the listener above.
				holder.contentVG.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						checkBox.setChecked(!checkBox.isChecked());
					}
				});
			} else {
				holder.isDelete.setVisibility(View.GONE);
				holder.isDelete.setChecked(false);
				holder.isDelete.setOnCheckedChangeListener(null);
				holder.contentVG.setOnClickListener(null);
				holder.contentVG.setClickable(false);
				holder.contentVG.clearFocus();
			}
			
			// An empty page title is hidden as INVISIBLE rather than GONE, so the row keeps its
			// layout.
			if (TextUtils.isEmpty(info.tile)) {
				holder.urlTitle.setText("");
				holder.urlTitle.setVisibility(View.INVISIBLE);
			} else {
				holder.urlTitle.setText(info.tile);
				holder.urlTitle.setVisibility(View.VISIBLE);
			}

			holder.title.setText(info.qrCode);
			// A non-positive timestamp is shown as blank instead of a relative day.
			holder.datetime.setText(info.datetime > 0 ? calculateDateRange(info.datetime) : "");
			// Storing the record before showing the dialog lets onPositiveBtnClick find it through
			// removeScanInfo.
			holder.deleteHolder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					deledScanInfo = info;
					showExcuteDialog(CtripDialogType.EXCUTE, QRCODE_RECORD_DELETE_DIALOG, "", "确定删除记录?", "确认", "取消");
				}
			});
			return slideView;
		}

		public void clearDelList() {
			deledScanInfoList.clear();
		}

		/**
		 * Measures against midnight at the start of today. A scan at 10:00 today gives a negative
		 * delta, "今天"; one at 15:00 yesterday gives 9 hours, "昨天"; one 2 days and 1 hour before
		 * midnight gives 176400000 ms, 176400000 / 86400000 = 2, plus 1, "3天前".
		 */
		private String calculateDateRange(long datetime) {
			String rangeText;
			Calendar calendar = CtripTime.getCurrentCalendar();
			calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);

			// milliseconds between the start of today and the scan time
			long deltaTime = calendar.getTimeInMillis() - datetime;
			if (deltaTime <= 0)
			{
				rangeText = "今天";
			}
			else if (deltaTime > 0 && deltaTime <= 86400000L)
			{
				rangeText = "昨天";
			}
			else
			{
				rangeText = String.valueOf((int) (deltaTime / 86400000L) + 1) + "天前";
			}
			return rangeText;
		}

		/**
		 * Caches the row's child views once per created row, so rebinding a recycled row skips
		 * findViewById.
		 */
		class ViewHolder {
			public CheckBox isDelete;
			public TextView urlTitle;
			public TextView title;
			public TextView datetime;
			public ViewGroup deleteHolder,contentVG;

			ViewHolder(View view) {
				isDelete = (CheckBox) view.findViewById(R.id.isdelete);
				urlTitle = (TextView) view.findViewById(R.id.urltitle);
				title = (TextView) view.findViewById(R.id.title);
				datetime = (TextView) view.findViewById(R.id.date_tv);
				deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
				contentVG = (ViewGroup) view.findViewById(R.id.content_vg);
			}
		}
	}
}
