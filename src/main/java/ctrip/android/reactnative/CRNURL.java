package ctrip.android.reactnative;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.CtripURLUtil;

/**
 * A CRN page address: "/<product>/<file>?CRNModuleName=<module>&CRNType=1&..." for a page of an
 * installed package, or an http(s) address of a bundle. Passed to CRNBaseActivity as the
 * "ComponentName" extra.
 */
public class CRNURL implements Serializable {

    public static final String RN_BUNDLE_FILE_NAME = "index.android.bundle";

    private final String urlStr;

    /** Initial properties handed to the JS module (START_CRN_CONTAINER's second parameter). */
    public String initParams;

    public CRNURL(String url) {
        this.urlStr = url == null ? "" : url.trim();
    }

    public static boolean isCRNURL(String url) {
        return CtripURLUtil.isCRNURL(url);
    }

    /** The folder in which the installed packages live, without a trailing separator. */
    public static String getRNBundleWorkPath() {
        String path = PackageUtil.getHybridWebappAbsolutePath();
        if (path != null && path.endsWith(File.separator)) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /**
     * The product (package) name of a page address or of a file inside the work folder: the first
     * path segment after the work folder, or of a relative address. Null when there is none.
     */
    public static String getProductName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String path = url;
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        String workPath = getRNBundleWorkPath();
        if (!TextUtils.isEmpty(workPath) && path.startsWith(workPath)) {
            path = path.substring(workPath.length());
        } else if (CtripURLUtil.isOnlineHTTPURL(url)) {
            return null;
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        for (String segment : path.split("/")) {
            if (!TextUtils.isEmpty(segment)) {
                return segment;
            }
        }
        return null;
    }

    public String getUrl() {
        return urlStr;
    }

    public boolean isOnlineURL() {
        return CtripURLUtil.isOnlineHTTPURL(urlStr);
    }

    public String getProductName() {
        return getProductName(urlStr);
    }

    public String getModuleName() {
        return getQueryValue("CRNModuleName");
    }

    /** The address with the work folder put before a relative path, as the package manager takes it. */
    public String getAbsoluteURL() {
        if (isOnlineURL() || urlStr.startsWith("file://")) {
            return urlStr;
        }
        return "file://" + getRNBundleWorkPath() + (urlStr.startsWith("/") ? "" : "/") + urlStr;
    }

    /** The JS bundle of the page's package. */
    public String getBundleFilePath() {
        String productName = getProductName();
        if (TextUtils.isEmpty(productName)) {
            return null;
        }
        return getRNBundleWorkPath() + File.separator + productName + File.separator + RN_BUNDLE_FILE_NAME;
    }

    /** "CRNAnimation=bottom" asks for a page sliding in from the bottom. */
    public boolean isSlidingFromBottom() {
        return "bottom".equalsIgnoreCase(getQueryValue("CRNAnimation"));
    }

    /** "CRNAnimation=none" opens the page without animation. */
    public boolean disableAnimation() {
        return "none".equalsIgnoreCase(getQueryValue("CRNAnimation"));
    }

    private String getQueryValue(String key) {
        int query = urlStr.indexOf('?');
        if (query < 0) {
            return null;
        }
        String[] pairs = urlStr.substring(query + 1).split("&");
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            if (name.equalsIgnoreCase(key)) {
                return eq >= 0 ? Uri.decode(pair.substring(eq + 1)) : "";
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return urlStr;
    }
}
