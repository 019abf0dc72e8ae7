/*
 * Debug screen that embeds a CRN fragment for a fixed flight page. Its buttons open two pages in
 * their own activities or launch CRNDebugActivityV2. onCreate shows a loading indicator and calls
 * renderUI, which each new intent also calls to rebuild the fragment. The fragment reports back
 * through the display and error listeners, which remove the indicator or hand the error to the
 * layout. Activity results are forwarded to the current fragment.
 */
package ctrip.android.debug.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.bus.Bus;
import ctrip.android.debug.R;
import ctrip.android.reactnative.CRNBaseFragment;
import ctrip.android.reactnative.CRNURL;
import ctrip.base.ui.loadinglayout.CtripLoadingLayout;

public class CRNDebugActivity extends CtripBaseActivity
    implements CRNBaseFragment.OnLoadRNErrorListener, CRNBaseFragment.OnReactViewDisplayListener, View.OnClickListener {

    /**
     * Set by every renderUI call, which onCreate makes, so it is assigned before any activity
     * result can arrive.
     */
    private CRNBaseFragment mCRNBaseFragment;
    private CtripLoadingLayout mLoadingLayout;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.debug_crn_base_activity);

        mLoadingLayout = (CtripLoadingLayout) findViewById(R.id.promotion_loading_content);

        findViewById(R.id.rnBtn1).setOnClickListener(this);
        findViewById(R.id.rnBtn2).setOnClickListener(this);
        findViewById(R.id.rnBtn3).setOnClickListener(this);

        // The indicator is shown before the fragment is added, so it covers loading until
        // reactViewDisplayed removes it.
        mLoadingLayout.showProcess();

        renderUI();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        renderUI();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rnBtn1) {
            CRNURL crnURL = new CRNURL("/rn_flight_usecar/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes&mock=true");
            // Both buttons start a separate activity through the bus. The second URL opens another
            // module and has no mock flag.
            Bus.callData(this, "reactnative/START_CRN_ACTIVITY", crnURL);
        } else if (v.getId() == R.id.rnBtn2) {
            CRNURL crnURL = new CRNURL("/rn_myhotel/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes");
            Bus.callData(this, "reactnative/START_CRN_ACTIVITY", crnURL);
        } else if (v.getId() == R.id.rnBtn3) {
            Intent i = new Intent(this,CRNDebugActivityV2.class);
            startActivity(i);
        }
    }

    private void renderUI() {
        // Looking it up by the class-name tag finds an instance restored with the activity or one
        // added by an earlier renderUI call.
        mCRNBaseFragment = (CRNBaseFragment) getSupportFragmentManager().findFragmentByTag(CRNBaseFragment.class.getName());


        // An added instance is removed here and then re-added by the transaction below.
        if (mCRNBaseFragment != null && mCRNBaseFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(mCRNBaseFragment).commitAllowingStateLoss();
        }

        // Listeners are set on both a new instance and a reused one.
        if (mCRNBaseFragment == null) {
            mCRNBaseFragment = new CRNBaseFragment();
        }
        mCRNBaseFragment.setLoadRNErrorListener(this);
        mCRNBaseFragment.setReactViewDisplayListener(this);

        // Any exception from setArguments is swallowed, and the fragment keeps its earlier
        // arguments.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("CRNURLKey", "/rn_flight_usecar/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes&mock=true");
            mCRNBaseFragment.setArguments(bundle);
        }catch (Exception e){}


        // commitAllowingStateLoss lets this run even after state has been saved, as can happen
        // around onNewIntent. The cost is that the transaction may not survive a restore.
        getSupportFragmentManager().beginTransaction().add(R.id.debugRNContainer, mCRNBaseFragment, CRNBaseFragment.class.getName()).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("CRNBase", "onDestory CRNDebugActivity");
    }

    @Override
    public void reactViewDisplayed() {
        if (mLoadingLayout != null) {
            mLoadingLayout.removeProcess();
        }
    }

    @Override
    public void onErrorBrokeCallback(int errcode, String errdesc) {
        if (mLoadingLayout != null) {
            // Called for every error code. errcode and errdesc are not used.
            mLoadingLayout.getErrorViewVisible();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the embedded fragment receives results for requests started from within it.
        mCRNBaseFragment.onActivityResult(requestCode,resultCode,data);
    }
}
