package ctrip.android.pkg;

import java.util.ArrayList;

/**
 * Answer of a package list request: the packages listed, or the error.
 */
public interface PackageRequestListener {
    void onPackageRequestCallback(ArrayList<PackageModel> pkgList, Error error);
}
