package ctrip.android.basebusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import ctrip.android.basebusiness.pagedata.CacheBean;
import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.business.ThreadStateEnum;
import ctrip.business.ThreadStateManager;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 所有页面的基类：保存页面数据、页面code、对话框tag，生命周期转给ActivityShadow
 */
public class CtripBaseActivity extends FragmentActivity {

    private static Class<? extends ActivityShadow> activityShadowClz;

    public static String PageDescription = "";

    public String PageCode = "";

    /**
     * 是否允许侧滑返回
     */
    public boolean isSlideSwitch = true;

    public CacheBean mViewData;

    public Bundle mExtraData;

    public Bundle savedInstanceState;

    private String activityID;

    private ActivityShadow activityShadow;

    private final ArrayList<String> dialogFragmentTags = new ArrayList<String>();

    private final HashMap<String, String> serverMap = new HashMap<String, String>();

    public static void setActivityShadowClz(Class<? extends ActivityShadow> clz) {
        activityShadowClz = clz;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        if (activityShadowClz != null) {
            try {
                activityShadow = activityShadowClz.newInstance();
            } catch (Exception e) {
                LogUtil.e("CtripBaseActivity", "create ActivityShadow fail", e);
            }
        }
        ActivityStack.push(this);
        if (activityShadow != null) {
            activityShadow.onCreate(this, savedInstanceState);
            activityShadow.onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (activityShadow != null) {
            activityShadow.onActivityStarted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (activityShadow != null) {
            activityShadow.onResume(this);
            activityShadow.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (activityShadow != null) {
            activityShadow.onPause(this);
            activityShadow.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (activityShadow != null) {
            activityShadow.onActivityStopped(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (activityShadow != null) {
            activityShadow.onSaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
        if (activityShadow != null) {
            activityShadow.onActivityDestroyed(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (activityShadow != null && activityShadow.onKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (activityShadow != null) {
            activityShadow.onCreateOptionsMenu(this, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (activityShadow != null) {
            activityShadow.onPrepareOptionsMenu(this, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        if (activityShadow != null) {
            activityShadow.onOptionsMenuClosed(this, menu);
        }
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (activityShadow != null) {
            activityShadow.onOptionsItemSelected(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activityShadow != null) {
            activityShadow.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        if (activityShadow != null) {
            activityShadow.onFinish(this);
        }
        super.finish();
    }

    /**
     * 关闭当前页面
     */
    public void finishCurrentActivity() {
        finish();
    }

    /**
     * 离开页面前让页面上的Fragment保存用户输入
     */
    public void saveUserRecord() {
        if (activityShadow != null) {
            activityShadow.saveUserRecord(this);
        }
    }

    public void goHome(int pageIndex) {
        if (activityShadow != null) {
            activityShadow.goHome(this, pageIndex);
        }
    }

    public String getPageCode() {
        return PageCode;
    }

    public void setPageCode(String pageCode) {
        PageCode = pageCode;
    }

    /**
     * 页面埋点附带的信息，子类可覆盖
     */
    public Map<String, Object> getPageInfo() {
        return new HashMap<String, Object>();
    }

    public String getActivityID() {
        return activityID;
    }

    void setActivityID(String activityID) {
        this.activityID = activityID;
    }

    /**
     * 当前页面显示中的对话框tag，返回键按后进先出关闭
     */
    public ArrayList<String> getDialogFragmentTags() {
        if (activityShadow != null) {
            return activityShadow.getDialogFragmentTags();
        }
        return dialogFragmentTags;
    }

    /**
     * 恢复服务时按token取回页面上的回调，子类覆盖
     */
    public ArrayList<BaseServerInterface> getServerInterfaces(String token) {
        return null;
    }

    /**
     * 同一会话只保留最新的请求：该会话之前的请求被标记为取消
     */
    public void cancelOtherSession(String session, String token) {
        String oldToken = serverMap.get(session);
        if (!StringUtil.emptyOrNull(oldToken)) {
            ThreadStateManager.setThreadState(oldToken, ThreadStateEnum.cancel);
        }
        serverMap.put(session, token);
    }

    public Object supportBaseDataByType(int type) {
        if (activityShadow != null) {
            return activityShadow.supportBaseDataByType(type);
        }
        return null;
    }
}
