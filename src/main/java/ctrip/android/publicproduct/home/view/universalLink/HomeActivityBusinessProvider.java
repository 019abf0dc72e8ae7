/*
 * Registers every base activity with the UniversalLink singleton once the activity is created, and
 * times that call under the "initUniversal" tick; the create and resume hooks do nothing.
 */
package ctrip.android.publicproduct.home.view.universalLink;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.Tick;
import ctrip.base.component.CtripActivityBusinessProvider;

public class HomeActivityBusinessProvider implements CtripActivityBusinessProvider {
    @Override
    public void onCreate(CtripBaseActivity ctripBaseActivity, Bundle bundle) {

    }

    @Override
    public void onActivityCreated(CtripBaseActivity ctripBaseActivity, Bundle bundle) {
        Tick.start("initUniversal");
        UniversalLink.getInstance().addActivity(ctripBaseActivity);
        Tick.end();
    }

    @Override
    public void onActivityResumed(CtripBaseActivity ctripBaseActivity) {

    }
}
