package ctrip.android.reactnative;

import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;

import java.io.Serializable;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.foundation.util.LogUtil;

/**
 * The CRN container: shows the page of the CRNURL passed as the "ComponentName" extra in a
 * CRNBaseFragment. An extra that is no CRN URL closes the activity.
 */
public class CRNBaseActivity extends CtripBaseActivity {

    public static final String INTENT_COMPONENT_NAME = "ComponentName";

    public interface PermissionResultListener {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    private CRNBaseFragment mCRNBaseFragment;
    private PermissionResultListener mPermissionResultListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable extra = getIntent().getSerializableExtra(INTENT_COMPONENT_NAME);
        if (!(extra instanceof CRNURL) || !CRNURL.isCRNURL(((CRNURL) extra).getUrl())) {
            LogUtil.e("CRNBaseActivity", "not a CRN URL: " + extra);
            finish();
            return;
        }
        CRNURL crnurl = (CRNURL) extra;
        setContentView(CRNConfig.getUiConfig().getCRNActivityLayoutResId());

        mCRNBaseFragment = (CRNBaseFragment) getSupportFragmentManager().findFragmentByTag(CRNBaseFragment.class.getName());
        if (mCRNBaseFragment == null) {
            mCRNBaseFragment = new CRNBaseFragment();
            Bundle bundle = new Bundle();
            bundle.putString(CRNBaseFragment.CRNURL_KEY, crnurl.getUrl());
            bundle.putString(CRNBaseFragment.CRN_INIT_PARAMS_KEY, crnurl.initParams);
            mCRNBaseFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.crn_page_container, mCRNBaseFragment, CRNBaseFragment.class.getName())
                    .commitAllowingStateLoss();
        }
    }

    public CRNBaseFragment getCRNBaseFragment() {
        return mCRNBaseFragment;
    }

    public ReactInstanceManager getReactInstanceManager() {
        return mCRNBaseFragment == null ? null : mCRNBaseFragment.getReactInstanceManager();
    }

    public boolean isJSLoaded() {
        return mCRNBaseFragment != null && mCRNBaseFragment.isJSLoaded();
    }

    public void showLoading(String tips, boolean needOffset, boolean needBack, float extOffset) {
        if (mCRNBaseFragment != null) {
            mCRNBaseFragment.showLoading(tips, needOffset, needBack, extOffset);
        }
    }

    public void hideLoading() {
        if (mCRNBaseFragment != null) {
            mCRNBaseFragment.hideLoading();
        }
    }

    /** Turns the swipe-back gesture of the page on or off. */
    public void setDragBackEnable(boolean enable) {
        isSlideSwitch = enable;
    }

    public void setPermissionResultListener(PermissionResultListener listener) {
        mPermissionResultListener = listener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mPermissionResultListener != null) {
            mPermissionResultListener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        if (mCRNBaseFragment != null) {
            mCRNBaseFragment.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
