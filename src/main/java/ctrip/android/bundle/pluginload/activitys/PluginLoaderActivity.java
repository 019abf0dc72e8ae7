/*
 * Screen that offers a plugin download, shows its progress and handles failure and exit. Intent
 * extras supply the plugin's name, display name, total size and already-downloaded size. setView
 * fills the info layout with a "load now" or "continue" prompt, and pluginLoad switches to the
 * progress layout and asks the PluginLoaderManager singleton to download. The activity registers
 * itself as LoaderBaseListener to receive size, success and failure callbacks. isPluginLoading
 * tracks whether a download is under way so the back key can cancel it and ask whether to exit or
 * start over.
 */
package ctrip.android.bundle.pluginload.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.ui.text.CtripTitleView;
import ctrip.android.bundle.pluginload.loader.LoaderBaseListener;
import ctrip.android.bundle.pluginload.loader.PluginLoaderManager;
import ctrip.android.bundle.pluginload.views.CtripRCNumberProcessBar;
import ctrip.android.bundle.pluginload.views.LoaderAlertDialog;
import ctrip.android.pluginloader.R;
import ctrip.android.view.gif.GifImageView;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.NetworkStateUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 *  插件下载过程页面
 */
public class PluginLoaderActivity extends CtripBaseActivity implements LoaderBaseListener {

    private static final String TAG = "PluginLoaderActivity";

    /**
     * Keys for the intent extras read in onCreate; the total size is read as an int and the
     * current size as a long.
     */
    public static final String PARAM_PLUGIN_NAME = "PARAM_PLUGIN_NAME";
    public static final String PARAM_PLUGIN_NAME_CN = "PARAM_PLUGIN_NAME_CN";
    public static final String PARAM_PLUGIN_CUR_SIZE = "PARAM_PLUGIN_CUR_SIZE";
    public static final String PARAM_PLUGIN_TOTAL_SIZE = "PARAM_PLUGIN_TOTAL_SIZE";
    PluginLoaderManager mPluginloaderManager;
    private String mPluginName;
    private String mPluginName_cn;
    private int mPluginTotalSize;
    private long mPluginCurSize;
    /**
     * Set true when a download starts or is reattached, and false on failure, success or no
     * network; onKeyDown branches on it.
     */
    private boolean isPluginLoading = false;

    private CtripTitleView mPlugin_title;


    private LinearLayout mPlugin_load_info_layout;
    private LinearLayout mPlugin_load_process_layout;


    private TextView mTv_load_info_line1;
    private TextView mTv_load_info_line2;


    private GifImageView mPluginLoadStateView;


    private Button mBtn_load;
    private Button mBtn_reload;
    private TextView mTv_network_state;


    private CtripRCNumberProcessBar mPlugin_process;

    /**
     * Every back press logs a cancel event with the display name. When nothing is loading the
     * default back handling runs; otherwise the key is consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (KeyEvent.KEYCODE_BACK == keyCode) {

            Map<String, Object> dic = new HashMap<String, Object>();
            dic.put("pluginName", mPluginName_cn);
            LogUtil.logCode("c_tool_cancel", dic);

            if (!isPluginLoading)
                return super.onKeyDown(keyCode, event);

            // The download is cancelled before the dialog appears, so choosing to continue starts
            // a new download through onNegtiveBtnClick rather than resuming.
            mPluginloaderManager.cancalDownloadPlugin();// 取消下载

            showExitDialog();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 显示退出弹窗
     */
    private void showExitDialog() {

        Log.i("PluginLoaderActivity", "showExitDialog call");

        LoaderAlertDialog tipDialog = new LoaderAlertDialog(PluginLoaderActivity.this);
        // The message is the display name followed by the exit tip, and the two listeners call
        // onPositiveBtnClick and onNegtiveBtnClick in that order.
        tipDialog.show(mPluginName_cn + getResources().getString(R.string.plugin_load_exit_tips), getResources().getString(R.string.plugin_back), getResources().getString(R.string.plugin_btn_load_continue_title),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPositiveBtnClick();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onNegtiveBtnClick();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plugin_loader);

        // initView must follow setContentView because the lookups need the inflated layout, and
        // onStart's setView relies on the fields it fills.
        initView();

        mPluginloaderManager = PluginLoaderManager.getInstance();

        LogUtil.v(TAG, "onCreate()");

        Intent intent = getIntent();
        // Missing extras leave names null and sizes 0, which makes setView show the fresh "load
        // now" prompt.
        if (intent != null) {

            mPluginName = intent.getStringExtra(PARAM_PLUGIN_NAME);
            mPluginName_cn = intent.getStringExtra(PARAM_PLUGIN_NAME_CN);
            mPluginTotalSize = intent.getIntExtra(PARAM_PLUGIN_TOTAL_SIZE, 0);
            mPluginCurSize = intent.getLongExtra(PARAM_PLUGIN_CUR_SIZE, 0);
        }

        Map<String, Object> dic = new HashMap<String, Object>();
        dic.put("pluginName", mPluginName_cn);
        LogUtil.logCode("c_tool_times", dic);

    }

    @Override
    protected void onStart() {

        super.onStart();

        // A current size above zero selects the resume prompt; for example, 0 bytes gives the
        // full-size estimate and a "load now" button.
        setView(mPluginCurSize > 0 ? true : false);

        // When a download task is already running, the activity only registers as a listener and
        // shows the progress layout; it starts no second download.
        if (mPluginloaderManager != null && mPluginloaderManager.isDownLoadTaskRunning()) {

            mPluginloaderManager.addDownLoadPluginListener(this);
            isPluginLoading = true;
            // 插件信息页面
            mPlugin_load_info_layout.setVisibility(View.GONE);
            // 插件下载页面
            mPlugin_load_process_layout.setVisibility(View.VISIBLE);
            // 加载按钮
            mBtn_load.setVisibility(View.GONE);

            mTv_network_state.setVisibility(View.GONE);

            setProgressBar((int) mPluginCurSize, mPluginTotalSize);

            mBtn_reload.setVisibility(View.GONE);
            return;
        }
    }

    /**
     * Divides by 1048576, rounding up to two decimals, and falls back to kilobytes below 1. For
     * example, 1536000 bytes gives 1.4648… and then "1.47M"; 500 bytes gives "0.49K"; 1048575
     * bytes rounds up to "1.0M"; 0 gives "0.0K".
     */
    public static String bytes2MBorKB(long bytes) {

        BigDecimal filesize = new BigDecimal(bytes);
        String returnValue = null;

        BigDecimal megabyte = new BigDecimal(1024 * 1024);

        float returnValueFloat = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();

        if (returnValueFloat >= 1.0) {
            returnValue = returnValueFloat + "M";
        } else {

            BigDecimal kilobyte = new BigDecimal(1024);
            returnValueFloat = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
            returnValue = returnValueFloat + "K";
        }

        return returnValue;
    }

    private void setView(boolean flag) {

        LogUtil.v(TAG, "setView() mPluginName_cn = " + mPluginName_cn);

        mPlugin_title.setTitleText(mPluginName_cn);
        mPlugin_load_info_layout.setVisibility(View.VISIBLE);
        mPlugin_load_process_layout.setVisibility(View.GONE);

        String sStringFormat = getResources().getString(R.string.plugin_load_plugin_info_line1);
        String sFinalString = String.format(sStringFormat, mPluginName_cn);
        mTv_load_info_line1.setText(sFinalString);

        if (!flag) {

            mTv_load_info_line2.setText("预计需要" + bytes2MBorKB(mPluginTotalSize) + "流量，建议在wifi下进行");

            mBtn_load.setVisibility(View.VISIBLE);
            mBtn_load.setText(getResources().getString(R.string.plugin_btn_load_now_title));
        } else {

            mTv_load_info_line2.setText("还需加载" + bytes2MBorKB(mPluginTotalSize - mPluginCurSize) + "流量，建议在wifi下进行");

            setProgressBar((int) (mPluginCurSize), mPluginTotalSize);
            mBtn_load.setVisibility(View.VISIBLE);
            mBtn_load.setText(getResources().getString(R.string.plugin_btn_load_continue_title));
        }
    }


    //点击加载插件
    public void pluginLoad(View v) {

        // 无网络连接
        if (!NetworkStateUtil.checkNetworkState()) {

            isPluginLoading = false;
            setDownloadFailView();

        } else {
            // Switches to the progress layout and shows the stored current size before the manager
            // sends its first size callback.
            isPluginLoading = true;

            // 插件信息页面
            mPlugin_load_info_layout.setVisibility(View.GONE);
            // 插件下载页面
            mPlugin_load_process_layout.setVisibility(View.VISIBLE);
            // 加载按钮
            mBtn_load.setVisibility(View.GONE);

            mTv_network_state.setVisibility(View.GONE);

            setProgressBar((int) mPluginCurSize, mPluginTotalSize);

            mBtn_reload.setVisibility(View.GONE);

            // 开始下载插件
            mPluginloaderManager.downLoadPlugin(PluginLoaderActivity.this, mPluginName, 0, this);

        }
    }

    private void initView() {

        // Each cast must match the view type in activity_plugin_loader, or onCreate throws
        // ClassCastException.
        mTv_network_state = (TextView) findViewById(R.id.tv_network_state);

        mPlugin_title = (CtripTitleView) findViewById(R.id.plguin_title);

        mPlugin_load_info_layout = (LinearLayout) findViewById(R.id.plugin_load_info_layout);

        mPlugin_load_process_layout = (LinearLayout) findViewById(R.id.plugin_load_process_layout);

        mTv_load_info_line1 = (TextView) findViewById(R.id.tv_load_info_line1);

        mTv_load_info_line2 = (TextView) findViewById(R.id.tv_load_info_line2);

        mPluginLoadStateView = (GifImageView) findViewById(R.id.gif_iv_load);

        mBtn_load = (Button) findViewById(R.id.btn_load);
        mBtn_reload = (Button) findViewById(R.id.btn_reload);

        mPlugin_process = (CtripRCNumberProcessBar) findViewById(R.id.plugin_process);
    }

    /**
     * 处理进度条显示
     *
     * @param progress 当前下载大小
     * @param max      文件总大小
     */
    private void setProgressBar(final int progress, final int max) {

        if (mPlugin_process != null) {

            mPlugin_process.setVisibility(View.VISIBLE);

            // The percentage truncates toward zero, for example 300 of 1200 gives 25. The zero
            // check avoids the infinity or NaN that float division by a zero max would produce.
            if (max == 0 || progress == 0)
                mPlugin_process.setProgress(0);
            else
                mPlugin_process.setProgress((int) ((progress / (float) max) * 100));
        }
    }

    @Override
    public void onDownloadSize(int size, int totalSize) {

        // Progress is shown from the callback's own numbers; mPluginCurSize is not updated here.
        LogUtil.v(TAG, "onDownloadSize(), size = " + size + "totalSize = " + totalSize);

        setProgressBar(size, totalSize);
    }

    @Override
    public void onDownloadSucess() {

        LogUtil.v(TAG, "onDownloadSucess()");
        // The flag is cleared before finish so nothing treats the closing screen as still loading.
        isPluginLoading = false;

        PluginLoaderActivity.this.finish();
    }

    @Override
    public void onDownLoadFail() {

        // After a failure, back leaves the screen normally because the flag is cleared.
        setDownloadFailView();
        isPluginLoading = false;

        LogUtil.v(TAG, "onDownLoadFail()");
    }

    /**
     * Stays inside the progress layout but hides the bar, and shows the network-state text, an
     * unstable-network image and a retry button.
     */
    private void setDownloadFailView() {

        // 插件信息页面
        mPlugin_load_info_layout.setVisibility(View.GONE);
        // 插件下载页面
        mPlugin_load_process_layout.setVisibility(View.VISIBLE);

        mPlugin_process.setVisibility(View.GONE);

        mTv_network_state.setVisibility(View.VISIBLE);

        // 网络状态图标
        mPluginLoadStateView.setVisibility(View.VISIBLE);
        mPluginLoadStateView.setImageResource(R.drawable.common_network_unstable02);

        mBtn_reload.setVisibility(View.VISIBLE);

        mBtn_reload.setText("重试");
    }

    // 退出加载页面
    public void onPositiveBtnClick() {

        // The download was already cancelled in onKeyDown, so this only logs the exit event and
        // closes the screen.
        Map<String, Object> dic = new HashMap<String, Object>();
        dic.put("pluginName", mPluginName_cn);
        LogUtil.logCode("c_tool_load_cancel", dic);

        this.finish();
    }

    // 从头重下
    public void onNegtiveBtnClick() {

        LogUtil.v(TAG, "onNegtiveBtnClick()");

        // Restarts the download with the same arguments as pluginLoad, but skips the network check
        // and layout switch because the progress layout is already showing.
        isPluginLoading = true;
        mPluginloaderManager.downLoadPlugin(PluginLoaderActivity.this, mPluginName, 0, this);
    }
}
