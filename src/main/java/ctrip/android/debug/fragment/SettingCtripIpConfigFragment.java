/*
 * A debug screen that lets a tester point the app at a server environment and edit the main and
 * payment service IP and port, the push server address and the message header version.
 * onCreateView reads the saved values from the "SystemParams" preferences, copies them into the
 * static CtripConfig fields and fills the edit fields. The preset buttons in clickListener only
 * refill those fields, change a few CtripConfig values and save the network type through Env.
 * Nothing is written to "SystemParams" until saveIpAndPort runs from the title-bar button or the
 * save button. Push settings go to "test_push_config" and push is restarted on a worker thread,
 * while clearing downloaded web packages runs in DeleteTask.
 */
package ctrip.android.debug.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.bus.Bus;
import ctrip.android.debug.R;
import ctrip.android.pkg.PackageDBUtil;
import ctrip.android.pkg.util.PackageUtil;
import ctrip.android.pushsdk.PushSDK;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.config.CtripConfig;
import ctrip.business.database.UserSettingUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.threadUtils.TaskController;

public class SettingCtripIpConfigFragment extends CtripBaseFragment {

	public static final String TAG = "SettingCtripIpConfigFragment";

	/**
	 * Holds the chat host picked by the last preset button; it is read only by saveCTChatConfig,
	 * which passes it over Bus as "chat/switchHost".
	 */
	private String chatServerHost = "im.travel.example";

	/**
	 * The bundle becomes the fragment's arguments, so the framework keeps it when it recreates the
	 * fragment.
	 */
	public static SettingCtripIpConfigFragment newInstance(Bundle bundle) {
		SettingCtripIpConfigFragment settingctripipconfigfragment = new SettingCtripIpConfigFragment();
		settingctripipconfigfragment.setArguments(bundle);
		return settingctripipconfigfragment;
	}

	/** 双服务器 服务host的缓存*/
	public static final SharedPreferences sysParamSettings = FoundationContextHolder.getApplication().getSharedPreferences("SystemParams", 0);

	/**
	 * One editor shared by the whole class and created once at class load, which needs
	 * FoundationContextHolder to hold the application by then. Both save methods put values on it
	 * and then commit, so a commit also writes any puts still pending from the other method.
	 */
	public static final SharedPreferences.Editor sysParamEditor = sysParamSettings.edit();

	public static final SharedPreferences h5SettingSharedPrefs = FoundationContextHolder.getApplication().getSharedPreferences("H5SettingConfig",Context.MODE_PRIVATE);

	public static final SharedPreferences.Editor h5SettingSharedPrefsEditor = h5SettingSharedPrefs.edit();

	/**
	 * Start as the values read from preferences in onCreateView; saveIpAndPort replaces them with
	 * the trimmed field text before saving.
	 */
	String ipAddress, ipPort ,paymentIpAddress, paymentIpPort;

	private CheckBox pushEnableLog;
	private EditText pushServerIP , pushServerPort ;
	private EditText show_testIP_content;
	private EditText show_payment_testIP_content;
	private EditText show_testport_content;
	private EditText show_payment_testport_content;
	private TextView tx_currentEnvironment;
	private CtripTitleView titlebar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout_* attributes on the layout's root are not applied against
		// the container.
		View view = inflater.inflate(R.layout.common_set_setconfiginfo_layout, null);
		titlebar = (CtripTitleView)view.findViewById(R.id.title_view);
		titlebar.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {

			@Override
			public void onTitleClick(View view) {

			}

			@Override
			public void onLogoClick(View view) {

			}

			@Override
			public void onButtonClick(View view) {
				// The title-bar button saves exactly as the save_serverIPAndPort button does.
				saveIpAndPort();
			}
		});
		//开发环境
		Button show_develop_Button = (Button) view.findViewById(R.id.show_develop_Button);
		show_develop_Button.setOnClickListener(clickListener);

		//测试环境
		Button show_test_Button = (Button) view.findViewById(R.id.show_test_Button);
		show_test_Button.setOnClickListener(clickListener);
		//个性化环境
		Button show_recproduct_Button = (Button) view.findViewById(R.id.show_recproduct_Button);
		show_recproduct_Button.setOnClickListener(clickListener);
		//生产环境
		Button show_product_Button = (Button) view.findViewById(R.id.show_product_Button);
		show_product_Button.setOnClickListener(clickListener);
		//堡垒环境
		Button show_fortress_button = (Button) view.findViewById(R.id.show_fortress_button);
		show_fortress_button.setOnClickListener(clickListener);

		Button clean_increment_info = (Button) view.findViewById(R.id.clean_increment_info);
		clean_increment_info.setOnClickListener(clickListener);

		view.findViewById(R.id.save_push_server).setOnClickListener(clickListener);

//        getting ip and port string from system param settings
		ipAddress = sysParamSettings.getString("androidPhoneEnvIP", CtripConfig.SERVER_IP_TEST);
		// Writing the stored values back into CtripConfig makes a saved address take effect each
		// time this screen opens. When nothing is stored, the default is CtripConfig's own value,
		// so the assignment changes nothing.
		CtripConfig.SERVER_IP_TEST = ipAddress;
		// The port is stored as an int and turned into a String only for the edit field, so the
		// parseInt on the next line cannot fail.
		ipPort = String.valueOf(sysParamSettings.getInt("androidPhoneEnvPort", CtripConfig.PORT_TEST));
		CtripConfig.PORT_TEST = Integer.parseInt(ipPort);
		paymentIpAddress = sysParamSettings.getString("iphone_payment_server_Ip", CtripConfig.PAYMENT_IP_TEST);
		CtripConfig.PAYMENT_IP_TEST = paymentIpAddress;
		paymentIpPort = String.valueOf(sysParamSettings.getInt("iphone_payment_server_Port", CtripConfig.PAYMENT_PORT_TEST));
		CtripConfig.PAYMENT_PORT_TEST = Integer.parseInt(paymentIpPort);
//手动输入主服务ip
		show_testIP_content = (EditText) view.findViewById(R.id.show_testIP_content);
		// Hint and text hold the same value, so if the field is cleared the hint still shows the
		// value in use.
		show_testIP_content.setHint(ipAddress);
		show_testIP_content.setText(ipAddress);
		//手动输入主服务端口
		show_testport_content = (EditText) view.findViewById(R.id.show_testport_content);
		show_testport_content.setHint(ipPort);
		show_testport_content.setText(ipPort);
		//输入支付服务ip
		show_payment_testIP_content = (EditText) view.findViewById(R.id.show_payment_testIP_content);
		show_payment_testIP_content.setHint(paymentIpAddress);
		show_payment_testIP_content.setText(paymentIpAddress);
		//输入支付服务端口
		show_payment_testport_content = (EditText) view.findViewById(R.id.show_payment_testport_content);
		show_payment_testport_content.setHint(paymentIpPort);
		show_payment_testport_content.setText(paymentIpPort);

		pushServerIP = (EditText)view.findViewById(R.id.push_server_ip);
		pushServerPort = (EditText)view.findViewById(R.id.push_server_port);
		pushEnableLog= (CheckBox)view.findViewById(R.id.checkBox_enableLog);

		//显示当前配置的环境变量
		tx_currentEnvironment = (TextView)view.findViewById(R.id.current_environment);
		tx_currentEnvironment.setText(Env.getNetworkEnvType().getName());

		SharedPreferences sp = FoundationContextHolder.getApplication().getSharedPreferences("test_push_config",0);

		// Defaults when nothing is stored are log on, an empty IP and port "8080". These are the
		// same keys the save_push_server branch writes.
		boolean isEnableLog = sp.getBoolean("test_push_EnableLog", true);
		String pushIP = sp.getString("test_push_ip","");
		String pushPort = sp.getString("test_push_port","8080");

		pushServerIP.setText(pushIP);
		pushServerPort.setText(pushPort);
		pushEnableLog.setChecked(isEnableLog);



		// IP and Port
		StringBuilder sb = new StringBuilder(" ");
		// The builder starts with a space, so host "h" and port "443" display as " h 443".
		sb.append(ipAddress).append(" ").append(ipPort);

		TextView showIPAndPort = (TextView) view.findViewById(R.id.show_serverIPAndPort);
		showIPAndPort.setText(sb.toString());

		StringBuilder sb2 = new StringBuilder(" ");
		sb2.append(paymentIpAddress).append(" ").append(paymentIpPort);

		TextView showpaymentIPAndPort = (TextView) view.findViewById(R.id.show_paymentserverIPAndPort);
		showpaymentIPAndPort.setText(sb2.toString());

		// Both buttons go through clickListener, which dispatches on the view id.
		view.findViewById(R.id.save_serverIPAndPort).setOnClickListener(clickListener);
		view.findViewById(R.id.save_serverHead).setOnClickListener(clickListener);
		return view;
	}

	static final String PORT1 = "8001";
	static final String PORT2 = "8002";
	static final String PORT3 = "7001";

	/**
	 * An empty or null IP or port leaves that stored value and its CtripConfig field as they were.
	 * commit runs in every case.
	 */
	private void saveSystemEnvironmentSet(String ipAddress, String ipPort) {
		if (!StringUtil.emptyOrNull(ipAddress)) {
			sysParamEditor.putString("androidPhoneEnvIP", ipAddress);
			// --------update the CtripConfig--------
			CtripConfig.SERVER_IP_TEST = ipAddress;
			// ---------end update the CtripConfig------------
		}
		if (!StringUtil.emptyOrNull(ipPort)) {
			// A non-numeric port is skipped, so the previous port stays stored and in CtripConfig.
			// --------update the CtripConfig--------
			try {
				sysParamEditor.putInt("androidPhoneEnvPort", Integer.parseInt(ipPort));
				CtripConfig.PORT_TEST = Integer.valueOf(ipPort);
			} catch (Exception e) {
			}
			// --------end update the CtripConfig--------
		}
		sysParamEditor.commit();

	}

	/**
	 * The preference writes read the fields paymentIpAddress and paymentIpPort, while CtripConfig
	 * gets the arguments. saveIpAndPort passes those same fields, so both receive the same values.
	 * A non-numeric port throws at the first parseInt, so neither the stored port nor CtripConfig
	 * changes.
	 */
	private void savePaymentSystemEnvironmentSet(String ipAddress, String ipPort) {
		if (!StringUtil.emptyOrNull(ipAddress)) {
			sysParamEditor.putString("iphone_payment_server_Ip", paymentIpAddress);
			CtripConfig.PAYMENT_IP_TEST = ipAddress;

		}
		if (!StringUtil.emptyOrNull(ipPort)) {
			try {
				sysParamEditor.putInt("iphone_payment_server_Port", Integer.parseInt(paymentIpPort));
				CtripConfig.PAYMENT_PORT_TEST = Integer.parseInt(ipPort);
			} catch (NumberFormatException e) {
			}
		}
		sysParamEditor.commit();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			// Only the save_serverHead branch reads or writes these "ConfigSetting" preferences.
			SharedPreferences settings = FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", FoundationContextHolder.getApplication().MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();

			int id = view.getId();
			// Preset branches fill the four edit fields and change the label, chat host and Env at
			// once. The IP and port reach "SystemParams" and CtripConfig only when saveIpAndPort
			// runs later. This branch also saves the rec environment as "UAT".
			if (id == R.id.show_test_Button) {
				// 测试环境
				show_testIP_content.setHint("10.2.29.231");
				show_testIP_content.setText("10.2.29.231");
				show_testport_content.setHint("443");
				show_testport_content.setText("443");
				show_payment_testIP_content.setHint("10.2.30.15");
				show_payment_testIP_content.setText("10.2.30.15");
				show_payment_testport_content.setHint("443");
				show_payment_testport_content.setText("443");
				chatServerHost = "im.uat.corp.example";
				// Unlike the IP and port, the user-info URL prefix changes immediately. The
				// fortress branch does not set it, so after that preset it keeps whatever the last
				// preset set.
				CtripConfig.USER_INFO_URL_PREFIX="http://gateway.m.uat.corp.example/restapi/soa2/10397/";
				tx_currentEnvironment.setText("UAT");
				Env.saveNetworkEnv(Env.eNetworkEnvType.UAT);
				Env.saveRecEnvType("UAT");

			} else if (id == R.id.show_recproduct_Button) {
				tx_currentEnvironment.setText("个性化");
				// This branch changes only the label and the rec environment, leaving the fields,
				// the network type and the chat host as they were.
				Env.saveRecEnvType("PRO");

			} else if (id == R.id.show_product_Button) {
				// 生产环境
				show_testIP_content.setHint(R.string.system_productiphint);
				show_testIP_content.setText(R.string.system_productiphint);
				show_testport_content.setHint(R.string.system_porthint);
				show_testport_content.setText(R.string.system_porthint);
				show_payment_testIP_content.setHint("203.0.113.21");
				show_payment_testIP_content.setText("203.0.113.21");
				show_payment_testport_content.setHint("443");
				show_payment_testport_content.setText("443");
				chatServerHost = "im.travel.example";
				CtripConfig.USER_INFO_URL_PREFIX="http://m.travel.example/restapi/soa2/10397/";
				tx_currentEnvironment.setText("生产");
				Env.saveNetworkEnv(Env.eNetworkEnvType.PRD);

			} else if (id == R.id.show_develop_Button) {
				// 开发环境
				show_testIP_content.setHint("10.2.240.118");
				show_testIP_content.setText("10.2.240.118");
				show_testport_content.setHint("443");
				show_testport_content.setText("443");
				show_payment_testIP_content.setHint("10.3.2.86");
				show_payment_testIP_content.setText("10.3.2.86");
				show_payment_testport_content.setHint("443");
				show_payment_testport_content.setText("443");
				chatServerHost = "im.fat19.corp.example";
				CtripConfig.USER_INFO_URL_PREFIX="http://gateway.m.fws.corp.example/restapi/soa2/10397/";
				tx_currentEnvironment.setText("FAT");
				Env.saveNetworkEnv(Env.eNetworkEnvType.FAT);
			} else if (id == R.id.show_fortress_button) {
				// 堡垒环境
				show_testIP_content.setHint(R.string.system_fortress_ip_hint);
				show_testIP_content.setText(R.string.system_fortress_ip_hint);
				show_testport_content.setHint(R.string.system_fortress_port_hint);
				show_testport_content.setText(R.string.system_fortress_port_hint);
				show_payment_testIP_content.setHint("203.0.113.66");
				show_payment_testIP_content.setText("203.0.113.66");
				show_payment_testport_content.setHint("443");
				show_payment_testport_content.setText("443");
				chatServerHost = "im.fat19.corp.example";
				tx_currentEnvironment.setText("堡垒");
				Env.saveNetworkEnv(Env.eNetworkEnvType.BAOLEI);

			} else if (id == R.id.show_ip_port_btn) {
				// The values come from CtripConfig, so the toast shows the addresses in effect,
				// not unsaved edits in the fields.
				String ipPort = "主服务IP："+CtripConfig.SERVER_IP_TEST+",主服务端口："+CtripConfig.PORT_TEST+",\n 支付服务IP："+CtripConfig.PAYMENT_IP_TEST+",支付主服务端口："+CtripConfig.PAYMENT_PORT_TEST;
				Toast.makeText(getActivity(), ipPort, Toast.LENGTH_SHORT).show();

			} else if (id == R.id.save_push_server) {
				final String pushIP = pushServerIP.getText().toString().trim();
				final String pushPort = pushServerPort.getText().toString().trim();
				final boolean enableLog = pushEnableLog.isChecked();

				final Context context = FoundationContextHolder.getApplication();
				StringBuilder sb = new StringBuilder();
				// Push is stopped before its config is rewritten and started again by the runnable
				// below.
				PushSDK.getInstance(context).stopPush();
				SharedPreferences sp = context.getSharedPreferences("test_push_config",0);
				SharedPreferences.Editor pushconfig = sp.edit();

				if(TextUtils.isEmpty(pushIP)){
					// An empty IP removes every key in "test_push_config", so the port and log
					// checkbox are ignored. The next time the screen opens it shows the defaults:
					// empty IP, "8080", log on.
					pushconfig.clear();
					sb.append("清除推送ip设置，使用CtripBaseApplication默认设置。重启app生效。");
				}else{
					pushconfig.putString("test_push_ip",pushIP);
					pushconfig.putString("test_push_port",pushPort);
					pushconfig.putBoolean("test_push_EnableLog",enableLog);
					sb.append("推送server:").append(pushIP).append("/").append(pushPort).append("。重启app生效。");
				}
				// commit writes synchronously, so the runnable below reads nothing stale from
				// these preferences.
				pushconfig.commit();

				Toast.makeText(FoundationContextHolder.getApplication().getApplicationContext(),sb.toString(),Toast.LENGTH_SHORT).show();

				//不重启app在这里重置
				//先sleep再初始化
				TaskController.get().executeRunnableOnThread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						PushSDK.getInstance(context).enableLog(enableLog);
						// If the port does not parse as an int, the server config is left as it
						// is and push is still restarted. The IP is passed through even when
						// empty.
						try {
							PushSDK.getInstance(context).setServerConfig(pushIP,Integer.parseInt(pushPort));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						PushSDK.getInstance(context).startPush();
					}
				});


				goBack();

			} else if (id == R.id.save_serverIPAndPort) {
				saveIpAndPort();

			} else if (id == R.id.save_serverHead) {
				// Toggles the OldHeadVersion flag, which starts as false. When it is true, the
				// flag is cleared and VERSION comes from the user setting. Otherwise the flag is
				// set and VERSION becomes the package versionName.
				boolean oldVersion = settings.getBoolean("OldHeadVersion", false);
				if (oldVersion == true) {
					editor.putBoolean("OldHeadVersion", false);
					editor.commit();
					CtripConfig.VERSION = UserSettingUtil.getUserSetting(UserSettingUtil.OPTION_CTRIP_WIRELESS_VERSION);
				}else{
					editor.putBoolean("OldHeadVersion", true);
					editor.commit();
					PackageManager manager = FoundationContextHolder.getApplication().getPackageManager();
					PackageInfo info = null;
					try {
						info = manager.getPackageInfo(
								FoundationContextHolder.getApplication().getPackageName(), 0);
						// If getPackageInfo throws, the flag is already committed as true but
						// VERSION keeps its previous value, and the toast shows that value.
						String versionName = info.versionName;
						CtripConfig.VERSION = versionName;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				Toast.makeText(getActivity(), "当前服务报文头版本号更新为：" + CtripConfig.VERSION, Toast.LENGTH_SHORT).show();

			} else if (id == R.id.clean_increment_info) {
				deleteDir();
			}
		}
	};

	/**
	 * The fields are trimmed before saving. A port field of "abc" is not stored, but the toast
	 * still shows "abc", because it prints the field text rather than what was saved.
	 */
	private void saveIpAndPort() {

		ipAddress = show_testIP_content.getText().toString().trim();
		ipPort = show_testport_content.getText().toString().trim();

		paymentIpAddress = show_payment_testIP_content.getText().toString().trim();
		paymentIpPort = show_payment_testport_content.getText().toString().trim();


		saveSystemEnvironmentSet(ipAddress, ipPort);
		// The main service is saved before the payment service, and each method commits on the
		// shared editor.
		savePaymentSystemEnvironmentSet(paymentIpAddress, paymentIpPort);

		StringBuilder sb = new StringBuilder(" ");
		sb.append("主服务:").append(ipAddress).append(" ").append(ipPort).append("\n");
		sb.append("支付主服务:").append(paymentIpAddress).append(" ").append(paymentIpPort);

		Toast.makeText(FoundationContextHolder.getApplication().getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT).show();

		goBack();
	}



	private void saveCTChatConfig() {
		// Bus routes the host to whatever handles "chat/switchHost", using the application context
		// instead of the fragment's activity.
		Bus.callData(FoundationContextHolder.getApplication().getApplicationContext(), "chat/switchHost", chatServerHost);
	}

	private DeleteTask deleteTask;

	/**
	 * 删除文件夹和文件夹里面的文件
	 */
	public void deleteDir() {
		// An AsyncTask can execute only once, so each call builds a new task. cancel(true) asks
		// the earlier task to stop and interrupts its thread if it is running.
		if (deleteTask != null) {
			deleteTask.cancel(true);
		}
		deleteTask = new DeleteTask();
		deleteTask.execute();
	}

	class DeleteTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			//清空本地h5包下载历史纪录
			PackageDBUtil.deleteH5History();
			FileUtil.delDir(PackageUtil.webappWorkDir.getPath());
			FileUtil.delDir(PackageUtil.webAppDownloadDir.getPath());
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			// Runs on the main thread after doInBackground returns. AsyncTask skips it for a
			// cancelled task, so a replaced task shows no toast.
			Toast.makeText(FoundationContextHolder.getApplication(),"增量信息已经清空，重启App之后会重新更新",Toast.LENGTH_LONG).show();
		}
	}
}
