/*
 * Debug screen that lists fixed test actions followed by the channel names declared in the hybrid3
 * app.json, and dispatches on the text of the tapped row. The adapter builds that list, reading
 * app.json from assets in debug mode or through PackerUtils otherwise. The click listener maps the
 * fixed names to actions, such as resetting the message service, JS cores and cached render views
 * before initialising the manager again. It hands any other name to Hybridv3Manager as a channel.
 * A static Context set in onCreate is shared by the listener and the adapter's row views.
 */
package com.ctrip.jkcar.h5.hybrid3.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.jikecar.R;
import com.ctrip.jkcar.h5.CtripH5Manager;
import com.ctrip.jkcar.h5.H5URL;
import com.ctrip.jkcar.h5.hybrid3.Hybridv3Manager;
import com.ctrip.jkcar.h5.hybrid3.bridge.JSCoreHelper;
import com.ctrip.jkcar.h5.hybrid3.bridge.RenderHelper;
import com.ctrip.jkcar.h5.hybrid3.plugin.MessageExecService;
import com.ctrip.jkcar.h5.hybrid3.util.FileUtils;
import com.ctrip.jkcar.h5.hybrid3.util.Hybridv3LogUtils;
import com.ctrip.jkcar.h5.hybrid3.util.PackerUtils;

import ctrip.foundation.FoundationContextHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 测试用
 */
public class Hybridv3DebugActivity extends Hybridv3BaseActivity {
	/**
	 * Assigned in onCreate, so it holds the most recently created instance; getView and the click
	 * handler both use it.
	 */
	private static Context context;
	private static final String tag = "CtripHybrid3-Hybridv3DebugActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_activity_hybridv3_debug);
		context = this;

		// Set the adapter for the list view
		ListViewAdapter listViewAdapter = new ListViewAdapter();

		// Set listview
		ListView main_listview = (ListView) findViewById(R.id.main_listview);
		main_listview.setAdapter(listViewAdapter);
		main_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row text serves as the action key, because getView returns a bare TextView
				// showing the item string. An app.json channel spelled like a fixed entry, such as
				// reset, therefore runs that action instead of opening the channel.
				String channelName = ((TextView) view).getText().toString();

				Hybridv3LogUtils.log(tag, "channelName is:" + channelName);

				switch (channelName) {
				// The adapter's fixed entries do not include copyfile or jscore, so these cases
				// are reached only when app.json lists a channel with that name.
				case "copyfile":
					break;
				case "reset":
					// Reset order: stop message handling, drop the cached JS cores and render
					// views, then call forceInitHybrid3 and finally hybridv3Init on the manager.
					MessageExecService.getInstance().stop();
					
					JSCoreHelper.getInstance().clearJSCoreList();
					
					RenderHelper.getInstance().clearCacheRenderViewList();
					
					Hybridv3Manager.getInstance().forceInitHybrid3();
					
					Hybridv3Manager.getInstance().hybridv3Init();
					
					break;
				case "AboutDemoTest":
					String feedbackUrl = "myctrip/index.html#/webapp/myctrip/common/feedback";
					// The relative feedback path is prefixed with the hybrid module folder path
					// from H5URL.
					feedbackUrl = H5URL.getHybridModleFolderPath() + feedbackUrl;
					CtripH5Manager.goToH5Container(context, feedbackUrl, "", "", false, false, "");
					break;
				case "OpenUrl":
					String aboutUrl = H5URL.getHybridModuleURL("myctrip") + "index.html";
					int notice = 0;
					// for self define url
					String constructSelfUrl = String.format(aboutUrl + "#common/about?notice=%1$d", notice);
					CtripH5Manager.goToH5Container(context, constructSelfUrl, null);
					break;
				case "GoAbout":
					Hybridv3Manager.getInstance().handlePath("/about/common/about/index?HY3TYPE=1");
					break;
				case "jscore":

					long begintime = System.currentTimeMillis();

					// The first logged interval measures getJSCoreInstance; the second covers only
					// the Toast display between its two timestamps.
					JSCoreHelper.getInstance().getJSCoreInstance();

					long jscoretime = System.currentTimeMillis();

					Hybridv3LogUtils.log(tag, "get jscore time is:" + (jscoretime - begintime));

				      Toast.makeText(context, "CtripHybrid3-Hybridv3DebugActivity test jscore....", Toast.LENGTH_LONG).show();

					long testjstime = System.currentTimeMillis();

					Hybridv3LogUtils.log(tag, "run test js time is:" + (testjstime - jscoretime));
					
					break;


				default:
					// Any unmatched row, including ordinary app.json channels, is passed on as a
					// channel name.
					Hybridv3Manager.getInstance().gotoChannelByChannelName(channelName);
					break;
				}
			}
		});
	}

	/**
	 * 测试入口及app.json中各频道的列表
	 */
	class ListViewAdapter extends BaseAdapter {

		private ArrayList<String> items;

		public ListViewAdapter() {
			// Fixed entries come first, so positions 0 to 3 are reset, AboutDemoTest, OpenUrl and
			// GoAbout, and app.json channel k sits at position 4 + k.
			items = new ArrayList<String>();
			items.add("reset");
			items.add("AboutDemoTest");
			items.add("OpenUrl");
			items.add("GoAbout");

			// 追加app.json中的频道
			List<String> appChannels = getAppChannels();
			if (appChannels.size() >= 1) {
				for (int i = 0; i < appChannels.size(); i++) {
					items.add(appChannels.get(i));
				}
			}

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new TextView is built for every row and convertView is not reused; the click
			// handler depends on each row being a TextView.
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setTextSize(30);
			textView.setText(items.get(position));
			return textView;
		}

		/**
		 * Collects the strings of the channels array in app.json. A JSONException is printed and
		 * the list gathered so far, possibly empty, is returned.
		 */
		public List<String> getAppChannels() {
			List<String> appItemList = new ArrayList<String>();

			String appjson = "";
			try {
				// Debug mode reads the copy bundled in assets; otherwise the file comes from
				// PackerUtils under the hybrid3 path.
				if (Hybridv3Manager.getInstance().isDebugMode()) {
					appjson = FileUtils.readFromAssetsFile(FoundationContextHolder.context
							.getApplicationContext(), "hybrid/hybrid3/app.json");
				} else {
					appjson = PackerUtils.readPackerFile("hybrid3/app.json");
				}

				JSONObject appconfig = new JSONObject(appjson);

				JSONArray channels = appconfig.optJSONArray("channels");

				int channelCount = channels.length();

				if (channelCount >= 1) {
					for (int i = 0; i < channelCount; i++) {
						appItemList.add(channels.getString(i));
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			return appItemList;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Hybridv3LogUtils.log(tag, "Hybridv3DebugActivity onResume invoke.");
	}

}
