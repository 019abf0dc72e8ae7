/*
 * Maps a hybrid page URL to a per-page sandbox folder under wb_cache in the hybrid webapp
 * directory, and builds file paths inside that folder. getSandboxNameByPageURL derives the sandbox
 * name and creates the folders on disk as a side effect; each path builder calls it first. The two
 * builders that take caller-supplied paths pass their result through pathWithinDir, so ".."
 * segments cannot lead outside the sandbox. A PackageFilePath instance only pairs an absolute path
 * with a webapp-relative one.
 */
package ctrip.android.pkg;

import ctrip.android.pkg.util.PackageUtil;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

public class PackageFilePath {

    private String absoluteFilePath;
    private String relativeWebappPath;

    /**
     * The base path is joined with no separator, so it is expected to end with one; the other
     * builders here join it the same way.
     */
    private static void makeWBCacheDirIfNeed() {
        String tmpPath = "wb_cache" + File.separator;
        String cacheDirPath = PackageUtil.getHybridWebappAbsolutePath()
                + tmpPath;
        File dir = new File(cacheDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Returns filePath unchanged only if its canonical form is dirPath itself or lies below it,
     * else null, also on IOException. Example: dir /w/wb_cache/a with file /w/wb_cache/a/../b/x
     * resolves to /w/wb_cache/b/x and gives null. Appending the separator stops /w/wb_cache/ab
     * from matching /w/wb_cache/a.
     */
    private static String pathWithinDir(String dirPath, String filePath) {
        try {
            String dir = new File(dirPath).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            if (target.equals(dir) || target.startsWith(dir + File.separator)) {
                return filePath;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty or null name creates nothing, so a page with no sandbox name gets no folder.
     */
    private static void makeSandboxDirIfNeed(String sandboxName) {
        if (!StringUtil.emptyOrNull(sandboxName)) {
            String tmpPath = "wb_cache" + File.separator + sandboxName + File.separator;
            String absulotePath = PackageUtil.getHybridWebappAbsolutePath() + tmpPath;
            File file = new File(absulotePath);
            if (file != null && !file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Yields null for an empty URL or an empty base path, "" when a remote URL fails to parse, the
     * URI host (possibly null) for remote pages, or the first segment after the base path for
     * local ones.
     */
    public static String getSandboxNameByPageURL(String currentPageUrl) {
        String sandboxName = null;

        if (StringUtil.emptyOrNull(currentPageUrl)) {
            return sandboxName;
        }

        String baseWebappPath = PackageUtil.getHybridWebappAbsolutePath();
        if (StringUtil.emptyOrNull(baseWebappPath)) {
            return sandboxName;
        }

        makeWBCacheDirIfNeed();
        sandboxName = "";
        if (currentPageUrl.contains(baseWebappPath)) {
            int position = currentPageUrl.indexOf(baseWebappPath);
            String temp = currentPageUrl.substring(position + baseWebappPath.length());
            if (temp != null) {
                // A lone "/" is kept here, then cut to "" by the next step.
                if (temp.startsWith("/") && temp.length() >= 2) {
                    temp = temp.substring(1);
                }
                if (temp.contains("/")) {
                    temp = temp.substring(0, temp.indexOf("/"));
                }
            }
            sandboxName = temp;
        } else {
            URI uri = null;
            try {
                uri = URI.create(currentPageUrl);
            } catch (Exception e) {
            }

            if (uri != null) {
                String host = uri.getHost();
                sandboxName = host;
            }
        }

        makeSandboxDirIfNeed(sandboxName);

        return sandboxName;
    }

    /**
     * The file name is the MD5 of the download URL, so one URL always maps to one file per
     * sandbox. A "" sandbox name passes the null check.
     */
    public static PackageFilePath getFilePathWithCurrentPage(String currentPageUrl, String downloadUrl, String suffix) {
        PackageFilePath path = null;
        if (StringUtil.emptyOrNull(currentPageUrl) || StringUtil.emptyOrNull(downloadUrl)) {
            return path;
        }

        makeWBCacheDirIfNeed();
        String sandboxName = getSandboxNameByPageURL(currentPageUrl);
        if (sandboxName != null) {
            String md5Name = StringUtil.getMD5(downloadUrl.getBytes());
            String suffixPart = StringUtil.emptyOrNull(suffix) ? "": ("." + suffix);
            String tmpPath = "wb_cache" + File.separator + sandboxName + File.separator + md5Name + suffixPart;
            String absulotePath = PackageUtil.getHybridWebappAbsolutePath() + tmpPath;
            String relativePath = ".." + File.separator + tmpPath;
            path = new PackageFilePath(absulotePath, relativePath);
        }

        return path;
    }

    /**
     * Accepts only a relativePath containing wb_cache whose following part starts with the page's
     * sandbox name. Example: sandbox "shop", relativePath "/wb_cache/shop/img/a.png" gives base +
     * "wb_cache/shop/img/a.png", with the leading separator dropped from the stored relative path.
     */
    public static PackageFilePath getFilePathWithCurrentPage(String currentPageUrl, String relativePath) {
        PackageFilePath path = null;
        if (StringUtil.emptyOrNull(currentPageUrl) || StringUtil.emptyOrNull(relativePath)) {
            return path;
        }

        makeWBCacheDirIfNeed();
        String sandboxName = getSandboxNameByPageURL(currentPageUrl);
        boolean isContain = relativePath.contains("wb_cache");
        if (isContain && sandboxName != null) {
            String inSandboxName = relativePath.substring(relativePath.indexOf("wb_cache") + "wb_cache".length());
            if (inSandboxName.startsWith(File.separator)) {
                inSandboxName = inSandboxName.substring(1);
            }
            if (inSandboxName.startsWith(sandboxName)) {
                String absPath;
                String baseWebappPath = PackageUtil.getHybridWebappAbsolutePath();

                if (relativePath.startsWith(File.separator)) {
                    relativePath = relativePath.substring(1);
                }
                absPath = baseWebappPath  + "wb_cache" + File.separator + inSandboxName;
                // startsWith is a plain prefix test, so a name like "shopx" passes it; the
                // canonical check rejects that and any ".." escape.
                absPath = pathWithinDir(baseWebappPath + "wb_cache" + File.separator + sandboxName, absPath);
                if (absPath != null) {
                    path = new PackageFilePath(absPath, relativePath);
                }
            }
        }

        return path;
    }

    /**
     * Returns null if the URL is empty, if fileName and relativeFilePath are both empty, or if no
     * sandbox name is found.
     */
    public static String getAbsoluteFilePath(String currentPageUrl, String fileName, String relativeFilePath) {
        String absolutePath = null;
        if (StringUtil.emptyOrNull(currentPageUrl) || (StringUtil.emptyOrNull(fileName) && StringUtil.emptyOrNull(relativeFilePath))) {
            return absolutePath;
        }
        makeWBCacheDirIfNeed();

        String baseWebappPath = PackageUtil.getHybridWebappAbsolutePath();
        //如果路径以common开头 则用common路径为新沙盒
        if (relativeFilePath != null && relativeFilePath.startsWith("common/")) {
            absolutePath = baseWebappPath + "wb_cache" + File.separator + relativeFilePath + File.separator + fileName;
            absolutePath = pathWithinDir(baseWebappPath + "wb_cache" + File.separator + "common", absolutePath);
        } else {
            String sandBoxName = getSandboxNameByPageURL(currentPageUrl);
            if (!StringUtil.emptyOrNull(sandBoxName)) {
                // Keeps what follows the first occurrence of the sandbox name and ignores
                // fileName. Example: sandbox "shop" and "wb_cache/shop/img/a.png" give base +
                // "wb_cache/shop/img/a.png".
                if (relativeFilePath != null && relativeFilePath.contains(sandBoxName)) {
                    int index = relativeFilePath.indexOf(sandBoxName) + sandBoxName.length();
                    String subPath = relativeFilePath.substring(index);
                    absolutePath = baseWebappPath + "wb_cache" + File.separator + sandBoxName + subPath;
                } else {
                    absolutePath = baseWebappPath + "wb_cache" + File.separator + sandBoxName + File.separator + fileName;
                }
                absolutePath = pathWithinDir(baseWebappPath + "wb_cache" + File.separator + sandBoxName, absolutePath);
            }
        }

        return absolutePath;
    }

    /**
     * Local file URLs are cut at the webapp work directory name and others at their host. If that
     * marker is empty, missing, or the URL fails to parse, the URL comes back whole.
     */
    public static String getRelativeFilePath(String pageUrl) {
        String relativeURLString = null;
        if (StringUtil.emptyOrNull(pageUrl)) {
            return relativeURLString;
        }
        relativeURLString = pageUrl;

        String flagString = "";

        if (relativeURLString.startsWith("file")) {
            flagString = PackageUtil.webappWorkDirName;
        } else {
            try {
                URI urid = new URI(pageUrl);
                flagString = urid.getHost();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }

        if (StringUtil.emptyOrNull(flagString)) {
            return relativeURLString;
        }

        int index = relativeURLString.indexOf(flagString);
        if (index > 0) {
            relativeURLString = relativeURLString.substring(index);
        }

        return relativeURLString;
    }

    /**
     * Stores both paths as given with no checks; the static builders return null rather than build
     * an instance from invalid input.
     */
    public PackageFilePath(String aPath, String rPath) {
        this.absoluteFilePath = aPath;
        this.relativeWebappPath = rPath;
    }

    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }

    public String getRelativeWebappPath() {
        return relativeWebappPath;
    }
}
