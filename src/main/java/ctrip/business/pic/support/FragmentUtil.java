package ctrip.business.pic.support;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

/**
 * Fragment pages of the picture chooser: they sit in the activity's content frame, and the top
 * one is removed by popping the back stack, or closes the activity when it is the only one.
 */
public class FragmentUtil {

    public static void setContentView(FragmentActivity activity) {
        if (activity.findViewById(android.R.id.content) == null) {
            activity.setContentView(new FrameLayout(activity));
        }
    }

    public static void removeTopFragment(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStackImmediate();
        } else {
            activity.finish();
        }
    }
}
