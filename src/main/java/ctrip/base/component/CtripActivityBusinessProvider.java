/*
 * Declares three lifecycle hooks, each receiving a CtripBaseActivity, two of them also receiving
 * the saved-instance Bundle.
 */
package ctrip.base.component;

import android.os.Bundle;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

public interface CtripActivityBusinessProvider {

    void onActivityCreated(CtripBaseActivity activity,Bundle savedInstanceState);
    void onActivityResumed(CtripBaseActivity activity);
    void onCreate(CtripBaseActivity activity,Bundle savedInstanceState);
}
