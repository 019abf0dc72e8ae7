/*
 * Same CRN debug screen as CRNDebugActivity, embedding the mock flight page in a fragment that
 * renderUI rebuilds on creation and on each new intent. The loading indicator stays until the
 * fragment's display callback removes it, and the error callback hands failures to the layout. Its
 * first button adds hidedefaultloading=YES to the launched URL, and its third button opens another
 * instance of this same activity.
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

public class CRNDebugActivityV2 extends CtripBaseActivity
    implements CRNBaseFragment.OnLoadRNErrorListener, CRNBaseFragment.OnReactViewDisplayListener, View.OnClickListener {

    /**
     * Assigned by every renderUI call, which onCreate makes, so it is present by the time
     * onActivityResult runs.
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

        // Shown before the fragment is added and removed only by reactViewDisplayed.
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
            // Unlike the embedded fragment's URL, this launch adds hidedefaultloading=YES.
            CRNURL crnURL = new CRNURL("/rn_flight_usecar/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes&mock=true&hidedefaultloading=YES");
            Bus.callData(this, "reactnative/START_CRN_ACTIVITY", crnURL);
        } else if (v.getId() == R.id.rnBtn2) {
            CRNURL crnURL = new CRNURL("/rn_myhotel/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes");
            Bus.callData(this, "reactnative/START_CRN_ACTIVITY", crnURL);
        } else if (v.getId() == R.id.rnBtn3) {
            // Starts another copy of this same activity, each running its own fragment, unless the
            // manifest launch mode says otherwise.
            Intent i = new Intent(this,CRNDebugActivityV2.class);
            startActivity(i);
        }
    }

    private void renderUI() {
        // The class-name tag finds a fragment restored with the activity or left by an earlier
        // renderUI call.
        mCRNBaseFragment = (CRNBaseFragment) getSupportFragmentManager().findFragmentByTag(CRNBaseFragment.class.getName());


        // An added instance is removed before being added again in a separate transaction.
        if (mCRNBaseFragment != null && mCRNBaseFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().remove(mCRNBaseFragment).commitAllowingStateLoss();
        }

        // Both a new and a restored fragment get this activity as its listener.
        if (mCRNBaseFragment == null) {
            mCRNBaseFragment = new CRNBaseFragment();
        }
        mCRNBaseFragment.setLoadRNErrorListener(this);
        mCRNBaseFragment.setReactViewDisplayListener(this);

        // An exception from setArguments is swallowed, and the earlier arguments stay in place.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("CRNURLKey", "/rn_flight_usecar/_crn_config?CRNModuleName=CtripApp&CRNType=1&inavbarhidden=1&ishidenavbar=yes&mock=true");
            mCRNBaseFragment.setArguments(bundle);
        }catch (Exception e){}


        // Allowing state loss lets this commit run after state is saved, at the risk of the
        // transaction not surviving a restore.
        getSupportFragmentManager().beginTransaction().add(R.id.debugRNContainer, mCRNBaseFragment, CRNBaseFragment.class.getName()).commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("CRNBase", "onDestory CRNDebugActivityV2");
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
            // Used for every error; the code and description are not read.
            mLoadingLayout.getErrorViewVisible();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on so the embedded fragment sees replies to requests started inside it.
        mCRNBaseFragment.onActivityResult(requestCode,resultCode,data);
    }
}
