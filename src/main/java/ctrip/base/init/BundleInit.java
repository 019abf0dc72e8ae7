package ctrip.base.init;

import android.app.Application;

import ctrip.android.bus.BusManager;
import ctrip.business.bus.BusInit;

/**
 * Sets up the Bus of the older start path; the bundles themselves are started by
 * CtripBaseApplication.
 */
public class BundleInit {

    public static void intBusAndBundle(Application application) {
        BusManager.init(new BusInit());
    }
}
