/*
 * Hosts the public city list screen. It reads the selection type from the launching intent's
 * extras and falls back to mExtraData when that key is missing. It then builds a
 * HomeCityListForPublic fragment, passes it the intent's extras as arguments, and installs it
 * through the fragment exchange controller.
 */
package ctrip.android.publicproduct.citylist;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.publicproduct.citylist.list.HomeCityListForPublic;
import ctrip.android.publicproduct.citylist.list.HomeCityListFragment;

public class HomeCityListActivity extends CtripBaseActivity {
    private HomeCityListFragment mListFragmentV2 = null;
    private int mType;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getIntent().getExtras();
        mType = bundle.getInt("SELECT_CITY_TYPE", -1);
        // -1 is the default for a missing key, so mExtraData is read only when the extras carry no
        // type.
        if (mType == -1 && this.mExtraData != null) {
            mType = this.mExtraData.getInt("SELECT_CITY_TYPE", -1);
        }

        mListFragmentV2 = new HomeCityListForPublic();
        // HomeCityListFragment.onCreate reads SELECT_CITY_TYPE, SELECT_CITY_SINGLE and the other
        // selection keys from these arguments.
        mListFragmentV2.setArguments(bundle);

        if (mListFragmentV2 != null) {
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(),
                    mListFragmentV2, mListFragmentV2.getTagName());
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
