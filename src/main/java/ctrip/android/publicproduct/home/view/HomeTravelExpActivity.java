/*
 * Reads destination and location parameters from the launching intent and passes them to a single
 * HomeTravelExpFragment, which becomes the screen's content under that fragment's TAG. The fields
 * only carry the extras into the fragment factory.
 */
package ctrip.android.publicproduct.home.view;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.publicproduct.home.view.fragment.HomeTravelExpFragment;

public class HomeTravelExpActivity extends CtripBaseActivity {

    private long mSpotID;
    private int mSaleCityID;
    private long mDesCityID;
    private String mDesCityName;
    private int mCountryID;
    private String mCountryName;
    /**
     * Defaults to 1 both here and as the extra's fallback, so the fragment gets 1 whether the
     * intent is null or simply lacks cityStatus.
     */
    private int mCityStatus = 1;
    private boolean mLocationSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (null != intent) {
            mSpotID = intent.getLongExtra("spotID", 0);
            mSaleCityID = intent.getIntExtra("saleCityID", 0);
            mDesCityID = intent.getLongExtra("desCityID", 0);
            mDesCityName = intent.getStringExtra("desCityName");
            mCountryID = intent.getIntExtra("countryID", 0);
            mCountryName = intent.getStringExtra("countryName");
            mCityStatus = intent.getIntExtra("cityStatus", 1);
            mLocationSuccess = intent.getBooleanExtra("locationSuccess", false);
        }
        // Built even when the intent is null, in which case every numeric argument is 0 and both
        // names are null.
        HomeTravelExpFragment travelExpFragment = HomeTravelExpFragment.newInstance(mSpotID, mSaleCityID,
                mDesCityID, mDesCityName, mCountryID, mCountryName, mCityStatus, mLocationSuccess);
        // fragment初始化
        if (null != getSupportFragmentManager()) {
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), travelExpFragment,
                    HomeTravelExpFragment.TAG);
        }
    }
}
