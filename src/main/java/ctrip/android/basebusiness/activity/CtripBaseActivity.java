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

    protected ActivityShadow mActivityShadow;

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
                mActivityShadow = activityShadowClz.newInstance();
            } catch (Exception e) {
                LogUtil.e("CtripBaseActivity", "create ActivityShadow fail", e);
            }
        }
        ActivityStack.push(this);
        if (mActivityShadow != null) {
            mActivityShadow.onCreate(this, savedInstanceState);
            mActivityShadow.onActivityCreated(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mActivityShadow != null) {
            mActivityShadow.onActivityStarted(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mActivityShadow != null) {
            mActivityShadow.onResume(this);
            mActivityShadow.onActivityResumed(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mActivityShadow != null) {
            mActivityShadow.onPause(this);
            mActivityShadow.onActivityPaused(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mActivityShadow != null) {
            mActivityShadow.onActivityStopped(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mActivityShadow != null) {
            mActivityShadow.onSaveInstanceState(this, outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.remove(this);
        if (mActivityShadow != null) {
            mActivityShadow.onActivityDestroyed(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mActivityShadow != null && mActivityShadow.onKeyDown(this, keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mActivityShadow != null) {
            mActivityShadow.onCreateOptionsMenu(this, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (mActivityShadow != null) {
            mActivityShadow.onPrepareOptionsMenu(this, menu);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        if (mActivityShadow != null) {
            mActivityShadow.onOptionsMenuClosed(this, menu);
        }
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mActivityShadow != null) {
            mActivityShadow.onOptionsItemSelected(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityShadow != null) {
            mActivityShadow.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        if (mActivityShadow != null) {
            mActivityShadow.onFinish(this);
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
        if (mActivityShadow != null) {
            mActivityShadow.saveUserRecord(this);
        }
    }

    public void goHome(int pageIndex) {
        if (mActivityShadow != null) {
            mActivityShadow.goHome(this, pageIndex);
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
        if (mActivityShadow != null) {
            return mActivityShadow.getDialogFragmentTags();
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
        if (mActivityShadow != null) {
            return mActivityShadow.supportBaseDataByType(type);
        }
        return null;
    }
}
