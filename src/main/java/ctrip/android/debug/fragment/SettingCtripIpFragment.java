/*
 * Builds a debug settings screen whose switches and entries change runtime test settings or open
 * other debug screens. onCreateView inflates the layout, sets each switch from a stored value, and
 * sends almost every switch to one shared change listener and every entry to one shared click
 * listener, both of which pick their action by view id. Switch states live in static fields, the
 * CtripConfig static flags or shared preferences, so a rebuilt view shows what was chosen earlier
 * in the same process. The title button handler saves a test server address and port into the
 * "SystemParams" preferences and CtripConfig, then closes the keep-alive connections. The click
 * entries push other setting fragments into this fragment's container, start activities, or show
 * dialogs and toasts with device and login identifiers.
 */
package ctrip.android.debug.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.ui.switchview.CtripSettingSwitchBar;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bundle.hotpatch.HotPatchManager;
import ctrip.android.bus.Bus;
import ctrip.android.crunner.performance.utils.NetFlowUtil;
import ctrip.android.debug.R;
import ctrip.android.debug.activity.LottieActivity;
import ctrip.android.pushsdkv2.utils.StorageUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.LocalGeneratedClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.test.CollectBackFlowPerformance;
import ctrip.android.test.CollectPerformance;
import ctrip.android.test.KeyIndicatorsTask;
import ctrip.android.test.PerformanceTask;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.debug.ABTestingListSettingActivity;
import ctrip.android.view.h5.debug.H5TestActivity;
import ctrip.android.view.h5.debug.TourLogActivity;
import ctrip.base.component.CtripBaseFragment;
import ctrip.base.component.dialog.CtripDialogExchangeModel;
import ctrip.base.component.dialog.CtripDialogManager;
import ctrip.base.component.dialog.CtripDialogType;
import ctrip.base.ui.gallery.Gallery;
import ctrip.base.ui.gallery.GalleryActivityTest;
import ctrip.base.ui.gallery.ImageItem;
import ctrip.business.comm.KeepAliveManager;
import ctrip.business.config.CtripConfig;
import ctrip.business.notification.innernotify.InAppNotificationUtil;
import ctrip.business.notification.innernotify.InnerNotifyModel;
import ctrip.business.notification.innernotify.InnerNotifyType;
import ctrip.business.pic.picupload.ImagePicker;
import ctrip.business.pic.picupload.ImagePickerCallback;
import ctrip.business.sotp.CtripAppHttpSotpManager;
import ctrip.business.ubt.CtripActionLogUtil;
import ctrip.android.login.util.WeChatUtil;
import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Hosts every debug entry on one page; each sub-screen it opens is added into the same container
 * id that this fragment occupies.
 */
public class SettingCtripIpFragment extends CtripBaseFragment {

    public static final String TAG = "SettingCtripIpFragment";
    private CtripTitleView titlebar;
    private Context myContext;
    private EditText show_testIP_content;
    private EditText show_testport_content;
    private ProgressDialog pd;
    /**
     * Hold the trimmed address and port read by the title button handler, so they keep the most
     * recently saved values.
     */
    String ipAddress;
    String ipPort;
    /**
     * Preferences file "ConfigSetting", assigned in onCreateView; only the "RecEntrance" key is
     * read and written here.
     */
    private SharedPreferences mSettings;
    private CtripSettingSwitchBar mCreditSwitchBar;
    private CtripSettingSwitchBar mCallOutBar;
    private CtripSettingSwitchBar mWxWakeUpSelectBar;
    private CtripSettingSwitchBar mLocalRecEntranceSwitchBar;
    private CtripSettingSwitchBar mHotelDetailSwitchBt;
    private TextView mPerformanceDataView;

    /**
     * Mirrors the consume_test switch so that a newly built view shows whether performance
     * collection was left on.
     */
    private static boolean ismCollectDataOpen = false; //性能测试使用
    /**
     * Mirrors the consume_flow_test switch in the same way for the traffic collector.
     */
    private static boolean ismCollectFlowDataOpen = false; //流量测试
    /**
     * Set once the periodic performance task is scheduled; nothing in this class clears it, so the
     * entry stays disabled for later views in the same process.
     */
    public static boolean mCollectDataOpen = false; //防止关页面之后重复收集数据

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            pd.dismiss();
        }
    };

    /**
     * Static state of the check_call_out switch, written by the shared listener and read back when
     * the view is rebuilt.
     */
    public static boolean callOut = false;
    // 系统参数存储
    public static final SharedPreferences sysParamSettings = FoundationContextHolder.getContext().getSharedPreferences(
            "SystemParams", Context.MODE_PRIVATE);
    /**
     * One editor shared by every instance and created at class load, so FoundationContextHolder
     * must already hold a context before this class is first touched; saveSystemEnvironmentSet
     * writes through it.
     */
    public static final SharedPreferences.Editor sysParamEditor = sysParamSettings.edit();

    /**
     * Static state of the wx_wake_up_call_out switch, kept in step with the WeChatUtil parameters
     * set or cleared by the shared listener.
     */
    public static boolean isShowWxWakeUp = false;

    /**
     * Attaches the given bundle as the fragment arguments; nothing else is configured here.
     */
    public static SettingCtripIpFragment newInstance(Bundle bundle) {
        SettingCtripIpFragment fragment = new SettingCtripIpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Wires up every row; the order of rows does not matter except that mSettings must be loaded
     * before the RecEntrance switch reads from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Application context is kept so it outlives the hosting activity.
        myContext = FoundationContextHolder.getContext().getApplicationContext();
        // Must run before the local_rec_entrance_switch row below, which reads "RecEntrance" from
        // this file.
        mSettings = FoundationContextHolder.getApplication().getSharedPreferences("ConfigSetting", Context.MODE_PRIVATE);
        // Inflating with a null root means the root layout parameters from the XML are not applied
        // against the container.
        View view = inflater.inflate(R.layout.common_set_ipaddress_layout, null);
        titlebar = (CtripTitleView) view.findViewById(R.id.title_view);
        titlebar.setTitleButtonVisibility(View.GONE);
        titlebar.setOnTitleClickListener(new CtripTitleView.OnTitleClickListener() {

            @Override
            public void onTitleClick(View v) {

            }

            @Override
            public void onLogoClick(View v) {

            }

            @Override
            public void onButtonClick(View v) {
                // save new IP address and port
                ipAddress = show_testIP_content.getText().toString().trim();
                // Both values are trimmed, so input made only of spaces becomes empty and
                // saveSystemEnvironmentSet skips it.
                ipPort = show_testport_content.getText().toString().trim();

                // Persists first, so CtripConfig already holds the new address and port before any
                // connection is closed and reopened.
                saveSystemEnvironmentSet(ipAddress, ipPort);

                // Runs after the save, so any connection opened after this call is made once the
                // new values are in place.
                KeepAliveManager.getInstance().closeAll();

                // The toast shows a leading space, the address, a space and the port, e.g. address
                // "abc" and port "80" give " abc 80".
                StringBuilder sb = new StringBuilder(" ");
                sb.append(ipAddress).append(" ");
                sb.append(ipPort);
                Toast.makeText(FoundationContextHolder.getContext().getApplicationContext(), sb.toString(), Toast.LENGTH_SHORT)
                        .show();
                // Leaves the page once the values have been applied.
                dismissSelf();
            }
        });
        View baseMapBt = view.findViewById(R.id.show_base_map);
        baseMapBt.setOnClickListener(clickListener);

        CtripSettingSwitchBar actionLogBt = (CtripSettingSwitchBar) view.findViewById(R.id.show_action_log_switch);
        actionLogBt.setOnCheckdChangeListener(mSettingItemChangedListener);
        // Initial state comes from the static CtripConfig flag, which the shared listener also
        // writes.
        actionLogBt.setSwitchChecked(CtripConfig.IS_ACTIONLOG_SHOW);
        // image loader https switch
        CtripSettingSwitchBar imgHttpsSwitch = (CtripSettingSwitchBar) view
                .findViewById(R.id.imageloader_https_switch);
        imgHttpsSwitch.setOnCheckdChangeListener(mSettingItemChangedListener);
        // Defaults to true when the "imageloader_https_switch" key has never been stored.
        imgHttpsSwitch.setSwitchChecked(SharedPreferenceUtil.getBoolean("imageloader_https_switch", true));

        CtripSettingSwitchBar actionPagelogBt = (CtripSettingSwitchBar) view.findViewById(R.id.show_page_action_Toast);
        // No initial state is set here, so this switch starts with whatever the layout gives it.
        actionPagelogBt.setOnCheckdChangeListener(mSettingItemChangedListener);

        //性能测试
        CtripSettingSwitchBar consume_test = (CtripSettingSwitchBar) view.findViewById(R.id.consume_test);
        // Restores the switch from the static flag, so reopening the page does not show collection
        // as off while it is still running.
        if (ismCollectDataOpen) {
            consume_test.setSwitchChecked(true);
        } else {
            consume_test.setSwitchChecked(false);
        }
        // The listener is attached after the state is set.
        consume_test.setOnCheckdChangeListener(mSettingItemChangedListener);

        CtripSettingSwitchBar consume_flow_test = (CtripSettingSwitchBar) view.findViewById(R.id.consume_flow_test);
        // Same restore step for the traffic collection switch.
        if (ismCollectFlowDataOpen) {
            consume_flow_test.setSwitchChecked(true);
        } else {
            consume_flow_test.setSwitchChecked(false);
        }
        // The listener is attached after the state is set, as for consume_test.
        consume_flow_test.setOnCheckdChangeListener(mSettingItemChangedListener);

        // Opens the IM settings fragment.
        View im_page_bt = view.findViewById(R.id.im_page);
        im_page_bt.setOnClickListener(clickListener);

        // Opens the location mock settings fragment.
        View location_mock = view.findViewById(R.id.show_location_mock);
        location_mock.setOnClickListener(clickListener);

        // Opens the H5 test activity; the next row opens the navigation bar settings fragment.
        View h5Bt = view.findViewById(R.id.h5_debug);
        h5Bt.setOnClickListener(clickListener);
        View navbarBt = view.findViewById(R.id.navbar_debug);
        navbarBt.setOnClickListener(clickListener);

        // Opens the React Native settings fragment.
        View RNBt = view.findViewById(R.id.RN_debug);
        RNBt.setOnClickListener(clickListener);

        // Opens the remote log settings fragment.
        View remoteLogBt = view.findViewById(R.id.remote_log_debug);
        remoteLogBt.setOnClickListener(clickListener);

        // These rows all route to the shared click listener, which chooses its action by the view
        // id.
        view.findViewById(R.id.tour_log).setOnClickListener(clickListener);
        view.findViewById(R.id.train_config).setOnClickListener(clickListener);
        view.findViewById(R.id.flight_config).setOnClickListener(clickListener);
        view.findViewById(R.id.gs_config).setOnClickListener(clickListener);
        view.findViewById(R.id.enable_crash).setOnClickListener(clickListener);
        imageView = (ImageView) view.findViewById(R.id.selectImg);
        // Attached to the shared listener, whose branch for this id takes no action.
        mCreditSwitchBar = (CtripSettingSwitchBar) view.findViewById(R.id.show_credit_type);
        mCreditSwitchBar.setOnCheckdChangeListener(mSettingItemChangedListener);

        // Opens the database update settings fragment.
        view.findViewById(R.id.show_db_update).setOnClickListener(clickListener);

        mLocalRecEntranceSwitchBar = (CtripSettingSwitchBar) view.findViewById(R.id.local_rec_entrance_switch);
        mLocalRecEntranceSwitchBar.setOnCheckdChangeListener(mSettingItemChangedListener);
        // Defaults to false when "RecEntrance" has not been stored yet.
        mLocalRecEntranceSwitchBar.setSwitchChecked(mSettings.getBoolean("RecEntrance", false));

        // client id
        view.findViewById(R.id.show_client_id).setOnClickListener(clickListener);

        // Opens the server address configuration fragment.
        view.findViewById(R.id.show_serveripset_set).setOnClickListener(clickListener);

        // pay test
        view.findViewById(R.id.show_pay_test).setOnClickListener(clickListener);
        // Shows the stored authorization code; the next row opens the VoIP configuration fragment.
        view.findViewById(R.id.show_authcode).setOnClickListener(clickListener);
        view.findViewById(R.id.btn_voip_config).setOnClickListener(clickListener);

        mCallOutBar = (CtripSettingSwitchBar) view.findViewById(R.id.check_call_out);
        mCallOutBar.setOnCheckdChangeListener(mSettingItemChangedListener);
        // Restores the switch from the static callOut flag.
        mCallOutBar.setSwitchChecked(callOut);

        mWxWakeUpSelectBar = (CtripSettingSwitchBar)view.findViewById(R.id.wx_wake_up_call_out);
        mWxWakeUpSelectBar.setOnCheckdChangeListener(mSettingItemChangedListener);
        // Restores the switch from the static isShowWxWakeUp flag.
        mWxWakeUpSelectBar.setSwitchChecked(isShowWxWakeUp);

        // Opens a fixed app URI through an ACTION_VIEW intent.
        view.findViewById(R.id.show_chat_latest).setOnClickListener(clickListener);

        view.findViewById(R.id.show_translator_act).setOnClickListener(clickListener);

        view.findViewById(R.id.show_Identify_dialog_act).setOnClickListener(clickListener);

        view.findViewById(R.id.show_Identify_dialog_img).setOnClickListener(clickListener);

        // Triggers the hot patch test.
        view.findViewById(R.id.show_hotfix_act).setOnClickListener(clickListener);

        // Shows a toast of collected key indicators.
        view.findViewById(R.id.show_key_act).setOnClickListener(clickListener);

        // Calls the hotel tool entrance through Bus.
        view.findViewById(R.id.hotel_setting_entrance).setOnClickListener(clickListener);

        // Label of the one-shot performance collection entry.
        mPerformanceDataView = (TextView) view.findViewById(R.id.collect_performance_data);
        //防止每次跳页面都要重新收集数据
        if (mCollectDataOpen) {
            mPerformanceDataView.setText("性能数据收集(已开启)");
            // No click listener is attached in this branch either, so tapping the label has no
            // effect after collection has started.
            mPerformanceDataView.setClickable(false);
        } else {
            mPerformanceDataView.setOnClickListener(clickListener);
        }
        view.findViewById(R.id.abtest_setting).setOnClickListener(clickListener);
        CtripSettingSwitchBar sotpABTestSwitch = (CtripSettingSwitchBar) view.findViewById(R.id.sotp_abtest_setting);
        // State is read from CtripAppHttpSotpManager on every build rather than from a local flag.
        sotpABTestSwitch.setSwitchChecked(CtripAppHttpSotpManager.isHttpToTcpEnabled());
        sotpABTestSwitch.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // changeSotpSetting flips the stored value instead of setting it, so it is called
                // only when the requested state differs from the current one; otherwise a repeated
                // event would undo the change.
                if (isChecked != CtripAppHttpSotpManager.isHttpToTcpEnabled()) {
                    changeSotpSetting();
                }
            }
        });

        // Opens a bundled HTML demo page in the H5 container; the next row opens another bundled
        // page.
        view.findViewById(R.id.history_demo).setOnClickListener(clickListener);

        view.findViewById(R.id.qunarBind).setOnClickListener(clickListener);
        // Opens the bundle download settings fragment.
        view.findViewById(R.id.tv_download_bundle).setOnClickListener(clickListener);

        // Starts the config test activity; the next row opens the calendar settings fragment.
        view.findViewById(R.id.tv_config).setOnClickListener(clickListener);
        view.findViewById(R.id.tv_calendar).setOnClickListener(clickListener);

        // Starts LottieActivity.
        view.findViewById(R.id.tv_lottie).setOnClickListener(clickListener);

        return view;
    }

    /**
     * Empty or null values leave the stored setting and CtripConfig unchanged; the address and
     * port are handled on their own.
     */
    private void saveSystemEnvironmentSet(String ipAddress, String ipPort) {
        // An address is stored in preferences and in CtripConfig.SERVER_IP_TEST only when it is
        // non-empty.
        if (!StringUtil.emptyOrNull(ipAddress)) {
            sysParamEditor.putString("androidPhoneEnvIP", ipAddress);
            CtripConfig.SERVER_IP_TEST = ipAddress;
        }
        if (!StringUtil.emptyOrNull(ipPort)) {
            // A port that is not an integer, e.g. "80x", throws in parseInt before anything is
            // written, so the old port stays while a valid address is still saved.
            try {
                sysParamEditor.putInt("androidPhoneEnvPort", Integer.parseInt(ipPort));
                CtripConfig.PORT_TEST = Integer.valueOf(ipPort);
            } catch (Exception e) {
            }

        }
        // Always commits, even when both values were skipped; commit writes synchronously and its
        // result is ignored.
        sysParamEditor.commit();
    }

    /**
     * Shared by most switches; it finds which switch fired from the id of the button's direct
     * parent, so each switch bar must be the immediate ViewGroup parent of its CompoundButton,
     * carrying the layout id checked below.
     */
    private CompoundButton.OnCheckedChangeListener mSettingItemChangedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ViewGroup vg = (ViewGroup) buttonView.getParent();
            int resId = vg.getId();
            if (resId == R.id.check_call_out) {
                // Only the static flag changes; the switch is rebuilt from it the next time the
                // view is created.
                callOut = isChecked;
            } else if(resId == R.id.wx_wake_up_call_out) {
                isShowWxWakeUp = isChecked;

                // Turning the switch on sets the WeChatUtil parameters and turning it off clears
                // them, so the flag and those parameters match.
                if(isChecked) {
                    WeChatUtil.setWeChatParam();
                } else {
                    WeChatUtil.clearWeChatParam();
                }
            }else if (resId == R.id.show_credit_type) {
                // the credit switch has no action
            }
            else if (resId == R.id.local_rec_entrance_switch) {
                // Commits synchronously so the value is on disk before the next view reads it.
                mSettings.edit().putBoolean("RecEntrance", isChecked).commit();
            } else if (resId == R.id.show_action_log_switch) {
                //设置是否显示ubt日志
                CtripConfig.IS_ACTIONLOG_SHOW = isChecked;
            } else if (resId == R.id.show_page_action_Toast) {
                //设置是否显示页面ubt操作日志
                CtripConfig.IS_ACTIONLOG_SHOW_PAGE = isChecked;
            } else if(resId == R.id.sotp_abtest_setting){
                changeSotpSetting();
            }else if (resId == R.id.show_page_action_Toast) {
                //设置是否显示页面ubt操作日志
                CtripConfig.IS_ACTIONLOG_SHOW_PAGE = isChecked;
            } else if (resId == R.id.consume_test) {
                //性能测试
                CollectPerformance.getInstance().collectPerformanceData(isChecked);
                // The flag is updated after the collector call, so a rebuilt view shows the state
                // just requested.
                ismCollectDataOpen = isChecked;

            } else if (resId == R.id.consume_flow_test) {
                // Starts or stops the traffic collector and records the state for the next view.
                CollectBackFlowPerformance.getInstance().collectPerformanceData(isChecked);
                ismCollectFlowDataOpen = isChecked;
            } else if (resId == R.id.imageloader_https_switch) {
                // Stores the choice read at the next build; the default when the key is absent is
                // true.
                SharedPreferenceUtil.putBoolean("imageloader_https_switch", isChecked);
                LogUtil.e("imageloader_https_switch", "imageloader_https_switch====>" + isChecked);
            }
        }
    };

    /**
     * Toggles the HTTP-to-TCP setting held in memory by editing the first mobile config model
     * whose category is "MobileHttpToTcpSW"; with no such model nothing changes.
     */
    private void changeSotpSetting(){
        List<CtripMobileConfigManager.CtripMobileConfigModel> rstLists = CtripMobileConfigManager.getMobileConfigList();
        for (CtripMobileConfigManager.CtripMobileConfigModel model : rstLists) {
            if(!model.configCategory.equals("MobileHttpToTcpSW"))
                continue;
            try {
                // configContent is parsed as JSON; a parse failure is printed and the model is
                // left as it was.
                JSONObject jsonData = new JSONObject(model.configContent);
                if(jsonData != null) {
                    // A missing key reads as false, so it becomes true; e.g.
                    // {"IsHttpToTcpEnable":true} becomes {"IsHttpToTcpEnable":false}.
                    boolean SotpIsOpen = jsonData.optBoolean("IsHttpToTcpEnable", false);
                    jsonData.put("IsHttpToTcpEnable", !SotpIsOpen);
                    // The edited JSON is serialized back into the same model object, changing the
                    // in-memory list returned by getMobileConfigList.
                    model.configContent = jsonData.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only the first matching model is toggled, whether or not its JSON parsed.
            break;
        }
    }

    /**
     * Handles every entry row; each branch opens one debug screen or shows one set of values,
     * picked by the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.show_base_map) {
                // the base map entry has no action
            } else if (id == R.id.tv_config) {
                Intent intent = new Intent(getContext(), ConfigTestActivity.class);
                startActivity(intent);
            }
            else if (id == R.id.im_page) {
                SettingIMFragment imFragment = new SettingIMFragment();
                // The null check skips the push when the fragment has no fragment manager, for
                // example after it has been detached.
                if (getFragmentManager() != null) {
                    // The new fragment is added into this fragment's own container id under its
                    // tag.
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), imFragment, getId(),
                            SettingIMFragment.TAG);
                }

            } else if (id == R.id.show_location_mock) {
                SettingLocationMockFragment fragment = new SettingLocationMockFragment();
                if (getFragmentManager() != null) {
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, getId(),
                            "SettingLocationMockFragment");
                }
            } else if (id == R.id.h5_debug) {
                // Built on the application context, while startActivity runs through this
                // fragment.
                Intent intent = new Intent(getActivity().getApplicationContext(), H5TestActivity.class);
                startActivity(intent);
            } else if (id == R.id.navbar_debug) {
                if (getFragmentManager() != null) {
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), new SettingNavBarFragment(), getId(),
                            SettingNavBarFragment.TAG);
                }
            } else if (id == R.id.tour_log) {
                Intent intent = new Intent(getActivity().getApplicationContext(), TourLogActivity.class);
                startActivity(intent);
            } else if (id == R.id.RN_debug) {
                if (getFragmentManager() != null) {
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), new SettingReactNativeFragment(), getId(),
                            "SettingReactNativeFragment");
                }
            } else if (id == R.id.show_db_update) {
                SettingDbUpdateFragment fragment = new SettingDbUpdateFragment();
                if (getFragmentManager() != null) {
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, getId(),
                            "SettingDbUpdateFragment");
                }
            } else if (id == R.id.show_client_id) {
                // Logs the click before collecting the identifiers.
                CtripActionLogUtil.logCode("ClickCode");
                String clientid = ClientID.getClientID();

                final String createBy = LocalGeneratedClientID.getLocalGeneratedClientID();
                String token = StorageUtil.getPushToken(FoundationContextHolder.getContext());
                CtripDialogExchangeModel dialog = null;
                CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = null;

                builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE, "info");
                // The dialog text lists the client id, the locally generated id and the push
                // token, each on its own line, with a single confirm button.
                builder.setDialogTitle("info")
                        .setDialogContext("client_id:" + clientid
                                + "\n client_token:\n" + createBy + "\n device_token:\n" + token)
                        .setSingleText("确定").creat();
                dialog = new CtripDialogExchangeModel(builder);
                // Passes this fragment to the dialog manager and casts the host activity, so the
                // host must be a CtripBaseActivity.
                CtripDialogManager.showDialogFragment(getFragmentManager(), dialog, SettingCtripIpFragment.this,
                        (CtripBaseActivity) getActivity());

            } else if (id == R.id.show_serveripset_set) {
                SettingCtripIpConfigFragment fragment = new SettingCtripIpConfigFragment();
                if (getFragmentManager() != null) {
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, getId(),
                            "SettingCtripIpConfigFragment");
                }
            } else if (id == R.id.show_pay_test) {
                // Starts the payment test screen through a Bus route instead of a direct class
                // reference.
                Bus.callData(getActivity(), "payment/startTestActivity");
            } else if (id == R.id.show_authcode) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FoundationContextHolder
                        .getContext());
                // Reads "WxAuthCode" from the default shared preferences, with an empty default.
                String authcode = preferences.getString("WxAuthCode", "");
                // An empty or missing code shows a toast asking the user to log in through
                // third-party authorization instead of a dialog.
                if (!StringUtil.emptyOrNull(authcode)) {
                    CtripDialogExchangeModel dialog = null;
                    CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = null;

                    builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(CtripDialogType.EXCUTE,
                            "authCode");
                    builder.setDialogTitle("authCode").setDialogContext("authCode:" + authcode).setSingleText("确定")
                            .creat();
                    dialog = new CtripDialogExchangeModel(builder);
                    CtripDialogManager.showDialogFragment(getFragmentManager(), dialog, SettingCtripIpFragment.this,
                            (CtripBaseActivity) getActivity());
                } else {
                    CommonUtil.showToast("请使用第三方授权登录");
                }
            } else if (id == R.id.btn_voip_config) {
                SettingVoipConfigFragment fragment = new SettingVoipConfigFragment();
                CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, getId(),
                        "SettingVoipConfigFragment");
            } else if (id == R.id.train_config) {
                try {
                    // The activity class name is fetched from Bus at runtime; a null result or an
                    // unknown class throws, which is caught and printed, so nothing opens.
                    Intent intent = new Intent(FoundationContextHolder.context, Class.forName((String) Bus.callData(
                            getActivity(), "train_part/setting")));
                    startActivityForResult(intent, Activity.RESULT_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (id == R.id.flight_config) {
                SettingFlightConfigFragment fragment = new SettingFlightConfigFragment();
                CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, getId(),
                        "SettingFlightConfigFragment");
            } else if (id == R.id.gs_config) {
                SettingGSFragment fragment = new SettingGSFragment();
                CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, getId(),
                        SettingGSFragment.TAG);
            } else if (id == R.id.show_chat_latest) {
                // Opens a fixed in-app URI through ACTION_VIEW; whichever activity is registered
                // for that scheme receives it.
                String testSchema = "ctrip://wireless/h5?url=Y3RyaXA6Ly93aXJlbGVzcy9jaGF0X21lc3NhZ2U=&type=3";
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(testSchema));
                startActivity(intent);
            } else if (id == R.id.show_translator_act) {
                // Builds an in-app notification with fixed test values and an empty URL, then
                // broadcasts it.
                InnerNotifyModel model = new InnerNotifyModel();
                model.titleType = InnerNotifyType.IM_SINGLE_MESSAGE;
                model.title = "test";
                model.body = "testbody";
                model.url = "";
                InAppNotificationUtil.sendOpenIdentifyBroadcast(model);
            } else if (id == R.id.show_Identify_dialog_img) {
                //延迟3秒
                try{
                    Thread.sleep(3000);
                }catch (Exception e){}

                ImagePicker imagePicker = new ImagePicker(getActivity());
                imagePicker.openImageUpload(9, 200, false, true, "", 1, "im", true, false, new ImagePickerCallback() {
                    @Override
                    public void onPickSuccess(ArrayList<ImagePicker.ImageInfo> picInfoList) {
                        // Logs the remote path of only the first picked image.
                        LogUtil.d("image_test", "remote path = " + picInfoList.get(0).servicePath);
                    }

                    @Override
                    public void onPickCancel() {

                    }
                });
            } else if (id == R.id.show_Identify_dialog_act) {
                // Builds four items in two groups of two; within each group itemIdInGroup runs 0
                // and 1 and groupCount is 2.
                ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
                ImageItem imageItem = new ImageItem();
                imageItem.largeUrl = "https://img-test.example/images/sample_a.jpg";
                imageItem.smallUrl = "https://img-test.example/images/sample_a.jpg";
                imageItem.groupCount = 2;
                imageItem.groupId = 1;
                imageItem.itemIdInGroup = 0;
                imageItem.description = "test1";
                imageItems.add(imageItem);

                imageItem = new ImageItem();
                imageItem.largeUrl = "https://img1.example/images/sample_b.jpg";
                imageItem.smallUrl = "https://img1.example/images/sample_b.jpg";
                imageItem.groupCount = 2;
                imageItem.groupId = 1;
                imageItem.itemIdInGroup = 1;
                imageItem.description = "test2";
                imageItems.add(imageItem);

                // test second group
                imageItem = new ImageItem();
                imageItem.largeUrl = "https://img2.example/images/sample_c.jpg";
                imageItem.smallUrl = "https://img2.example/images/sample_c.jpg";
                imageItem.groupCount = 2;
                imageItem.groupId = 2;
                imageItem.itemIdInGroup = 0;
                imageItem.description = "test3";
                imageItems.add(imageItem);

                imageItem = new ImageItem();
                imageItem.largeUrl = "https://img2.example/images/sample_c.jpg";
                imageItem.smallUrl = "https://img2.example/images/sample_c.jpg";
                imageItem.groupCount = 2;
                imageItem.groupId = 2;
                imageItem.itemIdInGroup = 1;
                imageItem.description = "test4";
                imageItems.add(imageItem);

                // Logs the host of the last item's small URL.
                LogUtil.d("URITEST", Uri.parse(imageItem.smallUrl).getHost().toString());

                // Shows the list through Gallery first, then passes the same list to the test
                // activity.
                Gallery.showSmallImages(getActivity(), imageItems);

                Intent intent = new Intent(getActivity(), GalleryActivityTest.class);
                // putParcelableArrayListExtra needs ArrayList of Parcelable, so ImageItem must be
                // Parcelable for this to compile.
                intent.putParcelableArrayListExtra("gallery_images", imageItems);
                startActivity(intent);
            } else if (id == R.id.show_hotfix_act) {
                HotPatchManager.getInstance().testHotfix(FoundationContextHolder.getContext()
                        .getApplicationContext());
            } else if (id == R.id.show_key_act) {
                KeyIndicatorsTask keyIndicatorsTask = new KeyIndicatorsTask();
                // optString gives "" and optBoolean gives false for keys missing from the
                // collected JSON, so every line below still prints.
                JSONObject jsonObject = keyIndicatorsTask.collectKeyIndicators();

                StringBuilder sb = new StringBuilder();
                sb.append("clientId:" + jsonObject.optString("clientId") + "\n");
                sb.append("sourceId:" + jsonObject.optString("sourceId") + "\n");
                sb.append("telephone:" + jsonObject.optString("telephone") + "\n");
                sb.append("allianceid:" + jsonObject.optString("allianceid") + "\n");
                sb.append("ouid:" + jsonObject.optString("ouid") + "\n");
                sb.append("sid:" + jsonObject.optString("sid") + "\n");
                sb.append("hasUBTInited:" + jsonObject.optBoolean("hasUBTInited") + "\n");

                // Shown as a short toast, so a long list may be cut off.
                Toast.makeText(FoundationContextHolder.getContext().getApplicationContext(),
                        sb.toString(), Toast.LENGTH_SHORT).show();
            } else if (id == R.id.abtest_setting) {
                Intent intent = new Intent(FoundationContextHolder.context, ABTestingListSettingActivity.class);
                startActivity(intent);
            } else if (id == R.id.collect_performance_data) {
                // Marked as started before scheduling, so a view built later disables this entry.
                mCollectDataOpen = true;
                mPerformanceDataView.setText("性能数据收集(已开启)");
                mPerformanceDataView.setClickable(false);
                // Sets the traffic baseline before the first run.
                NetFlowUtil.initNetValue();
                ScheduledThreadPoolExecutor executor_pooler = new ScheduledThreadPoolExecutor(2);
                // With a fixed delay the first run starts after 10 seconds and each later run
                // starts 30 seconds after the previous one ends; e.g. a 2 second run at 10 s means
                // the next starts at 42 s.
                executor_pooler.scheduleWithFixedDelay(new PerformanceTask(), 10, 30, TimeUnit
                        .SECONDS);

            } else if (id == R.id.enable_crash) {
                // Opens the crash settings fragment.
                SettingCrashFragment settingCrashFragment = new SettingCrashFragment();
                if (getFragmentManager() != null) {
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), settingCrashFragment, getId(),
                            SettingCrashFragment.TAG);
                }
            } else if (id == R.id.history_demo) {
                // Loads a bundled asset page in the H5 container, with the given title.
                String URL = "file:///android_asset/history_demo.html";
                CtripH5Manager.goToH5Container(getActivity(), URL, "History Params Demo");
            } else if(id == R.id.qunarBind){
                String mclHybridDemoURL = "file:///android_asset/mcl_hybrid_demo.html";
                CtripH5Manager.goToH5Container(getActivity(), mclHybridDemoURL, "去哪儿账号测试");
            } else if(id == R.id.hotel_setting_entrance){
                // Calls the hotel tool entrance through Bus, passing a plain Object as its
                // argument.
                Bus.callData(getActivity(), "hotel_tool/hotel_entrance", new Object());
            } else if (id == R.id.remote_log_debug) {
                // Opens the remote log settings fragment.
                SettingRemoteLogFragment fragment = new SettingRemoteLogFragment();
                if (getFragmentManager() != null) {
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), fragment, getId(),
                            "SettingRemoteLogFragment");
                }
            } else if (id == R.id.tv_download_bundle) {
                // Opens the bundle download settings fragment.
                SettingDownLoadBundleFragment settingDownLoadBundleFragment = new SettingDownLoadBundleFragment();
                if (getFragmentManager() != null) {
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), settingDownLoadBundleFragment, getId(),
                            "SettingDownLoadBundleFragment");
                }
            }else if (id == R.id.tv_calendar) {
                // Opens the calendar settings fragment.
                SettingCalendarFragment settingCalendarFragment = new SettingCalendarFragment();
                if (getFragmentManager() != null) {
                    CtripFragmentExchangeController.addFragment(getFragmentManager(), settingCalendarFragment, getId(),
                            SettingCalendarFragment.TAG);
                }
            }
            else if (id == R.id.tv_lottie) {
                // Starts LottieActivity using the fragment's context.
                Intent intent = new Intent(getContext(), LottieActivity.class);
                startActivity(intent);
            }
        }
    };

    private ImageView imageView;

    private void showProgressDialog() {
        Toast.makeText(getActivity(), "该功能不再支持！", Toast.LENGTH_LONG);
    }
}
