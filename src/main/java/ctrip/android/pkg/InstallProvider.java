/*
 * Base install hooks. Each default does nothing and returns an empty path, false or 0, so
 * subclasses override the ones they support.
 */
package ctrip.android.pkg;

import java.io.InputStream;

public abstract class InstallProvider {

	public String getBundleOriginalApkPath(String bundleName) {
		return "";
	}

	public boolean installBundle(String bundlePackageName, String fileName) {
		return false;
	}

    public int installHotfix(String hotFixModelName, InputStream inputStream) {
        return 0;
    }
}
