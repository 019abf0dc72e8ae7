/*
 * Pager adapter with a single page, the home fragment, which is created on first request and
 * cached until the pager destroys it.
 */
package ctrip.android.publicproduct.home.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import ctrip.android.publicproduct.home.view.fragment.CtripHomeIndexFragment;

/**
 * 管理主页pager fragment适配器
 *
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    private Fragment mHomeFragment;
    public static final int PAGE_INDEX_HOME = 0;
    public static final int PAGE_INDEX_USER = 1;
    public static final int PAGE_INDEX_MAX = 1;


    public HomePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        // Only one page is reported, so the pager asks only for PAGE_INDEX_HOME.
        return 1;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment mFragment = null;
        switch (position) {
            case PAGE_INDEX_HOME:

                if (mHomeFragment == null) mHomeFragment = new CtripHomeIndexFragment();
                mFragment = mHomeFragment;
                break;
        }
        // Any position other than PAGE_INDEX_HOME returns null.
        return mFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Destroying the home page only drops the cached reference, so the next getItem call
        // builds a new CtripHomeIndexFragment; other positions go to the superclass.
        switch (position) {
            case PAGE_INDEX_HOME:

                mHomeFragment = null;
                break;
            default:
                super.destroyItem(container, position, object);
        }
    }
}
