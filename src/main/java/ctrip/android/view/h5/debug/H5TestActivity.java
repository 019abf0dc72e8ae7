/*
 * Builds a debug screen of buttons and switches that open test pages and tools, toggle diagnostic
 * settings and show client identifiers. onCreate looks up each view and binds it either to a small
 * inner listener class or to the activity's own onClick, which dispatches on view id. State shared
 * across clicks lives in fields: clientId and clientToken are filled by the client-id dialog and
 * read back by the copy action, and mRNFromSdcard mirrors a preference that updateTestRNSdcardText
 * loads before onClick flips it. Two switches write through to a mobile-config entry and to a
 * shared preference.
 */
package ctrip.android.view.h5.debug;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Toast;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.debug.FileBrowser;
import ctrip.android.basebusiness.env.Env;
import ctrip.android.basebusiness.ui.switchview.CtripSettingSwitchBar;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.bus.Bus;
import ctrip.android.pkg.PackageInfoManager;
import ctrip.android.pushsdk.PushSDK;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.service.clientinfo.LocalGeneratedClientID;
import ctrip.android.service.mobileconfig.CtripMobileConfigManager;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.android.view.h5.url.H5URL;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.R;
import ctrip.business.sotp.CtripAppHttpSotpManager;
import ctrip.foundation.sp.SharedPreferenceUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class H5TestActivity extends CtripBaseActivity implements View.OnClickListener {
    private Button environmentButton;
    private Button pushLogButton;

    private String clientId;
    private String clientToken;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_acitvity_hybrid_function);

        Button SDButton = (Button) findViewById(R.id.updateLog);
        SDButton.setOnClickListener(new UpdateLogListener());

        Button deleteButton = (Button) findViewById(R.id.currentVersion);
        deleteButton.setOnClickListener(new CurrentVersionListener());

        Button testHybridButton = (Button) findViewById(R.id.testHybridApi);
        testHybridButton.setOnClickListener(new TestHybridApiListener());

        Button testHybridSKDButton = (Button) findViewById(R.id.testHySDK);
        testHybridSKDButton.setOnClickListener(new TestHySDKListener());

        environmentButton = (Button) findViewById(R.id.environment);
        // Outside the test environment the environment button is disabled and greyed out.
        if (!Env.isTestEnv()) {
            environmentButton.setEnabled(false);
            environmentButton.setTextColor(Color.parseColor("#cccccc"));
        }

        Button fileButton = (Button) findViewById(R.id.browseFile);
        fileButton.setOnClickListener(new BrowseFileListener());

        Button clearButton = (Button) findViewById(R.id.clearAppData);
        clearButton.setOnClickListener(new ClearAppDataListener());

        Button clearVersionButton = (Button) findViewById(R.id.clearVersion);
        clearVersionButton.setOnClickListener(new ClearVersionListener(H5TestActivity.this));

        Button testUrl = (Button) findViewById(R.id.testUrl);
        testUrl.setOnClickListener(new TestUrlListener());

        Button getClientId = ((Button) findViewById(R.id.clientId));
        getClientId.setOnClickListener(new ClientIdListener());

        Button webdavServerBtn = (Button) findViewById(R.id.webdavServer);
        webdavServerBtn.setOnClickListener(new WebDAVServerListener());

        Button NetWorkLevel = (Button) findViewById(R.id.NetWorkLevel);
        NetWorkLevel.setOnClickListener(new NetworkLevelListener(H5TestActivity.this));

        // Loads the stored SD-card flag so the button label and mRNFromSdcard match it before any
        // click.
        updateTestRNSdcardText();

        pushLogButton = (Button) findViewById(R.id.push_log);
        PushSDK sdk = PushSDK.getInstance(CtripBaseApplication.getInstance().getApplicationContext());
        // The label always describes the action a click will take, so it is the opposite of the
        // current push SDK logging state.
        if (sdk.getEnableLog())
            pushLogButton.setText("关闭推送日志");
        else
            pushLogButton.setText("打开推送日志");
        pushLogButton.setOnClickListener(this);

        Button openMcdButton = (Button) findViewById(R.id.openmcd);
        openMcdButton.setOnClickListener(this);

        CtripSettingSwitchBar switchBar = (CtripSettingSwitchBar) findViewById(R.id.sotp_abtest_setting);
        // The switch starts from the current HTTP-to-TCP state, so its first render does not stand
        // for a user change.
        switchBar.setSwitchChecked(CtripAppHttpSotpManager.isHttpToTcpEnabled());
        switchBar.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // changeSotpSetting flips the stored value rather than setting it, so it runs only
                // when the new switch position differs from the current state; otherwise a
                // matching state would be inverted.
                if (isChecked != CtripAppHttpSotpManager.isHttpToTcpEnabled()) {
                    changeSotpSetting();
                }
            }
        });

        CtripSettingSwitchBar switchBar01 = (CtripSettingSwitchBar) findViewById(R.id.voip_server_debug);
        // The switch reads as checked only when the stored voip_server_ip equals this exact
        // literal; any other value, including no entry, reads as unchecked.
        boolean b = StringUtil.equals(SharedPreferenceUtil.getString("voip_server_ip", ""), "203.0.113.124");
        switchBar01.setSwitchChecked(b);
        switchBar01.setOnCheckdChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking stores the literal address; unchecking stores an empty string, so the
                // switch is unchecked on the next visit.
                if (isChecked) {
                    SharedPreferenceUtil.putString("voip_server_ip", "203.0.113.124");
                } else {
                    SharedPreferenceUtil.putString("voip_server_ip", "");
                }
            }
        });
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientToken() {
        return clientToken;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    class UpdateLogListener implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(H5TestActivity.this, H5LogActivity.class);
            H5TestActivity.this.startActivity(intent);
        }
    }

    class CurrentVersionListener implements View.OnClickListener {
        public void onClick(View v) {
            CtripH5Manager.openUrl(H5TestActivity.this, "http://hybrid-test.example/htest/qunit/ssltest/ssa.html",
                    "增量更新数据");
        }
    }

    class TestHybridApiListener implements View.OnClickListener {
        public void onClick(View v) {
            String url = "http://hybrid-test.example/htest/qunit/m.html?disable_webview_cache_key=1";
            CtripH5Manager.openUrl(H5TestActivity.this, url, "Hybrid API测试");
        }
    }

    class TestHySDKListener implements View.OnClickListener {
        public void onClick(View v) {
            String url = "http://hybrid-test.example/htest/qunit/hy.html?disable_webview_cache_key=1";
            CtripH5Manager.openUrl(H5TestActivity.this, url, "Hybrid API测试");
        }
    }

    class BrowseFileListener implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(H5TestActivity.this, FileBrowser.class);
            H5TestActivity.this.startActivity(intent);
        }
    }

    /**
     * Deletion happens only from the dialog's positive button; the negative button has no listener
     * and just closes the dialog.
     */
    class ClearAppDataListener implements View.OnClickListener {

        public void onClick(View v) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(H5TestActivity.this);
            dialog.setTitle("提示");
            dialog.setMessage("确认删除App数据？删除之后App需要重启！");
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton("确认", new PositiveListener());
            dialog.show();
        }

    }

    /**
     * Shows the toast first, then asks PackageInfoManager for the newest packages; any exception
     * is printed and the click ends quietly.
     */
    class ClearVersionListener implements View.OnClickListener {
        private Activity activity;

        public ClearVersionListener(Activity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            try {
                Toast.makeText(activity, "不再提供该功能, 请正常使用增量功能", Toast.LENGTH_LONG).show();
                PackageInfoManager.requestAndDownloadNewestPackages();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class NetworkLevelListener implements View.OnClickListener {
        private Activity activity;

        public NetworkLevelListener(Activity activity) {
            this.activity = activity;
        }

        public void onClick(View v) {
            CommonUtil.showToast("Not Support!");
        }
    }

    /**
     * Runs after confirmation and recursively deletes the fixed app data directory through delete.
     */
    private class PositiveListener implements DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialogInterface, int i) {
            File file = new File("/data/data/ctrip.android.view");
            delete(file);
        }
    }

    /**
     * Removes a file, or a directory tree depth first, so children go before their parent. A null
     * listFiles result is handled like an empty directory.
     */
    private static void delete(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            // native libraries are kept
            for (File childFile : childFiles) {
                // Skipping a child leaves its parent non-empty, so the later File.delete on that
                // parent returns false and it stays. For example, a directory with children lib
                // and files loses files but keeps itself and lib.
                if (childFile.getName().endsWith("lib"))
                    continue;
                delete(childFile);
            }
            // Runs after every child has been handled, because File.delete removes only an empty
            // directory.
            file.delete();
        }
    }

    class TestUrlListener implements View.OnClickListener {

        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(H5TestActivity.this, H5Setting.class);
            H5TestActivity.this.startActivity(intent);
        }

    }

    /**
     * Fetches both identifiers on each click, so the dialog always shows current values. They are
     * kept in fields for CopyListener to read.
     */
    class ClientIdListener implements View.OnClickListener {
        public void onClick(View view) {
            clientId = ClientID.getClientID();
            clientToken = LocalGeneratedClientID.getLocalGeneratedClientID();
            setClientId(clientId);
            setClientToken(clientToken);
            AlertDialog.Builder builder = new AlertDialog.Builder(H5TestActivity.this);
            builder.setTitle("复制");
            builder.setMessage("client_id:" + clientId + " client_token:" + clientToken);
            builder.setNegativeButton("取消", null);
            builder.setPositiveButton("确认", new CopyListener());
            builder.show();
        }
    }

    /**
     * Copies the same text the dialog showed, rebuilt from the fields the client-id click stored.
     */
    private class CopyListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialogInterface, int i) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            cmb.setText("client_id:" + getClientId() + " client_token:" + getClientToken());
            CommonUtil.showToast("已复制");
        }
    }

    class WebDAVServerListener implements View.OnClickListener {
        public void onClick(View v) {
            // Calls the bus route by name with no callback, leaving page navigation to whatever
            // handles that route.
            Bus.asyncCallData(H5TestActivity.this, "webdav/enterWebdavConfigPage", null);
        }
    }

    /**
     * Name of the private preferences file and the key inside it that holds the
     * read-RN-from-SD-card flag.
     */
    public static final String RN_TEST_KEY = "test_rn_sdcard";
    public static final String RN_FROM_SDCARD_KEY = "rn_from_sdcard";

    /**
     * Cached copy of the preference, refreshed by updateTestRNSdcardText; onClick negates it to
     * get the value to store.
     */
    private boolean mRNFromSdcard;

    private void updateTestRNSdcardText() {
        SharedPreferences sp = getSharedPreferences(RN_TEST_KEY, Context.MODE_PRIVATE);
        mRNFromSdcard = sp.getBoolean(RN_FROM_SDCARD_KEY, false);
        Button test = (Button) findViewById(R.id.test_rn_sdcard);
        test.setText(mRNFromSdcard ? "正常DATA读RN" : "测试SDCARD读RN");
        // Setting the listener again on each refresh replaces the previous one, so repeated calls
        // are harmless.
        test.setOnClickListener(this);
    }

    /**
     * Handles the buttons bound to the activity itself by comparing view ids; a null view or an
     * unknown id does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.push_log) {
                final Toast toastnew = Toast.makeText(this, "toast new", Toast.LENGTH_LONG);
                toastnew.show();
                Context context = CtripBaseApplication.getInstance().getApplicationContext();
                PushSDK sdk = PushSDK.getInstance(context);
                // Toggles push SDK logging and sets the label to the opposite action, keeping it
                // consistent with onCreate.
                if (sdk.getEnableLog()) {
                    sdk.enableLog(false);
                    pushLogButton.setText("打开推送日志");
                } else {
                    sdk.enableLog(true);
                    pushLogButton.setText("关闭推送日志");
                }
            } else if (id == R.id.test_update) {
            } else if (id == R.id.test_rn_sdcard) {
                SharedPreferences sp = getSharedPreferences(RN_TEST_KEY, Context.MODE_PRIVATE);
                // Stores the negation of the cached flag. commit writes before returning, so the
                // re-read below loads the new value into mRNFromSdcard and the label.
                sp.edit().putBoolean(RN_FROM_SDCARD_KEY, mRNFromSdcard ? false : true).commit();
                updateTestRNSdcardText();
            } else if (id == R.id.openmcd) {
                String url = H5URL.getHybridModleFolderPath() + "mcd/index.html";
                CtripH5Manager.goToH5Container(this, url, "");
            }
        }
    }

    /**
     * Inverts IsHttpToTcpEnable inside the JSON of the first mobile-config entry whose category is
     * MobileHttpToTcpSW, and writes the result back into that entry's configContent.
     */
    private void changeSotpSetting() {
        List<CtripMobileConfigManager.CtripMobileConfigModel> rstLists = CtripMobileConfigManager.getMobileConfigList();

        for (CtripMobileConfigManager.CtripMobileConfigModel model : rstLists) {
            if (model.configCategory.equals("MobileHttpToTcpSW")) {
                try {
                    JSONObject jsonData = new JSONObject(model.configContent);
                    if (jsonData != null) {
                        // A missing key counts as false, so it becomes true. For example,
                        // {"IsHttpToTcpEnable":true} becomes {"IsHttpToTcpEnable":false}.
                        jsonData.put("IsHttpToTcpEnable", !jsonData.optBoolean("IsHttpToTcpEnable", false));
                        model.configContent = jsonData.toString();
                    }
                } catch (Exception e) {
                    // Unparseable content is printed and left unchanged.
                    e.printStackTrace();
                }
                // Stops after the first matching category, so any later entries with the same
                // category are never changed.
                break;
            }
        }
    }
}
